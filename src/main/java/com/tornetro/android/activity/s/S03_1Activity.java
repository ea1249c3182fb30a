package com.tornetro.android.activity.s;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.common.TabHostActivity;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Links a Twitter account through the Twitter web login in a WebView, then routes back by
 * SCREEN_ID. In sign-up (55, and 315 from 300) the token goes on to S01Activity instead.
 */
public class S03_1Activity extends MeshBaseActivity {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * Never loaded: the WebView stops at it and reads oauth_verifier from it.
	 */
	public static final String CALLBACK_URL = "oauth://s03_1";

	/**
	 * Shared with S031Fragment, which also uses the static helpers below; S03_6Dialog clears them when the account is unlinked.
	 */
	public static TwitterSession mSession;
	public static AccessToken mAccessToken;
	public static Twitter mTwitter;

	private RequestToken mRequestToken;
	private WebView webView;
	private Bundle bund = new Bundle();
	private int screenID;
	private int pre_screen_id;
	private String isSignIn;
	private RelativeLayout topBar;

	/**
	 * The access token of the last Twitter login, kept so a later link needs no new login.
	 */
	public static class TwitterSession {
		private final SharedPreferences prefs;

		public TwitterSession(Context context) {
			prefs = context.getSharedPreferences("twitter_session", Context.MODE_PRIVATE);
		}

		public AccessToken getAccessToken() {
			String token = prefs.getString("token", null);
			return token == null ? null : new AccessToken(token, prefs.getString("secret", null));
		}

		public void storeAccessToken(AccessToken accessToken) {
			prefs.edit().putString("token", accessToken.getToken())
					.putString("secret", accessToken.getTokenSecret()).commit();
		}

		public void resetAccessToken() {
			prefs.edit().clear().commit();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s03_1_2_3_4_7);
		GAUtil.sendTrackerView(this, "S03-1");
		if(getParent()!=null) TabHostActivity.hideTabs();
		// Without extras, bund stays an empty Bundle, which the back key and finishAc write to.
		if(getIntent().getExtras()!=null){
			bund = getIntent().getExtras();
			screenID = bund.getInt("SCREEN_ID");
			pre_screen_id = bund.getInt("pre_screen_id");
			isSignIn = bund.getString("is_SignIn");
		}
		topBar = (RelativeLayout) findViewById(R.id.s03_12347_bg_top);
		topBar.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.s03_12347_webview);
		// Cookies are cleared so the Twitter page asks for a login instead of reusing an account.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();

		if (openSession(getApplicationContext())) {
			link(null);
			return;
		}
		getGlobalState().getRequestQueue().addRequest(new RequestUI("S03-1", this) {
			@Override
			public void execute() throws Exception {
				mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
			}

			@Override
			public void executeUI(Exception ex) {
				if (ex == null) {
					setUpWebView(webView, mRequestToken.getAuthenticationURL(), new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							if (!url.startsWith(CALLBACK_URL)) return false;
							// Twitter sends "denied" instead of a verifier when the user refuses.
							String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
							if (verifier != null) {
								link(verifier);
							} else {
								bund.putBoolean("link state", false);
								finishAc();
							}
							return true;
						}
					});
				} else {
					failed();
				}
			}
		});
	}

	/**
	 * Makes mSession and mTwitter; true when a token kept from an earlier login is used again.
	 */
	public static boolean openSession(Context context) {
		mSession = new TwitterSession(context);
		mAccessToken = mSession.getAccessToken();
		mTwitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(CONSUMER_KEY)
				.setOAuthConsumerSecret(CONSUMER_SECRET).build()).getInstance();
		if (mAccessToken != null) mTwitter.setOAuthAccessToken(mAccessToken);
		return mAccessToken != null;
	}

	@SuppressWarnings("deprecation")
	public static void setUpWebView(WebView webView, String url, WebViewClient client) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(client);
		webView.loadUrl(url);
		webView.requestFocus();
	}

	/**
	 * Off the UI thread: trades verifier for the access token (null keeps mAccessToken), reads the
	 * account, registers the link for a signed-in user and, when store is set, keeps it in
	 * tblTwitter.
	 */
	public static User linkAccount(Context context, RequestToken requestToken, String verifier, boolean store)
			throws Exception {
		if (verifier != null) {
			mAccessToken = mTwitter.getOAuthAccessToken(requestToken, verifier);
			mSession.storeAccessToken(mAccessToken);
		}
		User twUser = mTwitter.verifyCredentials();
		String userId = UserUtil.getInfoUserLogin(context).getUser_id();
		if (userId != null && userId.length() > 0) {
			List<NameValuePair> request = new ArrayList<NameValuePair>(6);
			request.add(new BasicNameValuePair("user_id", userId));
			request.add(new BasicNameValuePair("id", Long.toString(twUser.getId())));
			request.add(new BasicNameValuePair("type", "T"));
			request.add(new BasicNameValuePair("token", mAccessToken.getToken()));
			request.add(new BasicNameValuePair("secret", mAccessToken.getTokenSecret()));
			request.add(new BasicNameValuePair("is_cancel", "0"));
			new ApiConnect(context).execPost(context, "SignUp", "registerLinkToOtherServices", request);
		}
		if (store) {
			DatabaseHelper db = new DatabaseHelper(context);
			db.addTwitterUser(userId, mAccessToken.getToken(), mAccessToken.getTokenSecret(),
					Long.toString(twUser.getId()), twUser.getScreenName(), verifier);
			db.close();
		}
		return twUser;
	}

	private boolean isSignUp() {
		return screenID == 55 || (screenID == 315 && pre_screen_id == 300);
	}

	private void link(final String verifier) {
		showProgress(getString(R.string.common_loading));
		getGlobalState().getRequestQueue().addRequest(new RequestUI("S03-1", this) {
			private User twUser;

			@Override
			public void execute() throws Exception {
				twUser = linkAccount(S03_1Activity.this, mRequestToken, verifier, !isSignUp());
				if (screenID == 315 && pre_screen_id == 309) uploadImageProfile();
			}

			@Override
			public void executeUI(Exception ex) {
				dismissProgress();
				if (ex != null) {
					if (verifier == null && ex instanceof TwitterException
							&& ((TwitterException) ex).getStatusCode() == 401) {
						mSession.resetAccessToken();
						mAccessToken = null;
					}
					failed();
					return;
				}
				if (isSignUp()) {
					// Only for 315 are the incoming extras forwarded.
					Intent inten = new Intent(getApplicationContext(), S01Activity.class);
					if (screenID == 315) inten.putExtras(getIntent().getExtras());
					inten.putExtra("SCREEN_ID", 104);
					inten.putExtra("Twitter Token", mAccessToken.getToken());
					inten.putExtra("TokenSecret", mAccessToken.getTokenSecret());
					inten.putExtra("twitter_user_id", Long.toString(twUser.getId()));
					inten.putExtra("usernameSocial", twUser.getScreenName());
					inten.putExtra("about", twUser.getDescription());
					startActivity(inten);
				} else {
					bund.putBoolean("link state", true);
				}
				finishAc();
			}
		});
	}

	/**
	 * The Twitter profile picture becomes the new avatar (settings flow, 315 from 309). A failed
	 * upload leaves the link in place.
	 */
	private void uploadImageProfile() {
		try {
			String path = new SocialUntil(this).getImageProfile(mAccessToken.getToken(), mAccessToken.getTokenSecret());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, 100, bos);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("image", new ByteArrayBody(bos.toByteArray(), "avatar.jpg"));
			reqEntity.addPart("user_id", new StringBody(UserUtil.getInfoUserLogin(this).getUser_id()));
			new ApiConnect(this).execPostImg(this, "SignUp", "updateImageProfile", reqEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void failed() {
		Toast.makeText(this, "Can not connect twitter.Check your Internet connection.", Toast.LENGTH_LONG).show();
		bund.putBoolean("link state", false);
		finishAc();
	}

	@Override
	public void onBackPressed() {
		bund.putBoolean("link state", false);
		finishAc();
	}

	public void finishAc() {
		switch (screenID) {
		case 97:
			if (getParent() == null) {
				Intent s04Intent = new Intent(this, S041Activity.class);
				s04Intent.putExtra("ID_BUTTON", "btnTwit");
				startActivity(s04Intent);
				finish();
			} else {
				Intent s04Intent = new Intent();
				s04Intent.setClass(this, S041Activity.class);
				s04Intent.putExtra("ID_BUTTON", "btnTwit");
				MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
				activityStack.pop();
				activityStack.push("s041", s04Intent);
			}
			break;
		case 303:
			Intent ii = new Intent(getApplicationContext(), S03Activity.class);
			ii.putExtra("is_SignIn", isSignIn);
			startActivity(ii);
			finish();
			break;
		case 106:
		case 307:
		case 313:
		case 314:
		case 316:
			Intent in = getIntent();
			in.putExtras(bund);
			setResult(RESULT_OK, in);
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
