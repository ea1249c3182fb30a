package com.tornetro.android.activity.s;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.oauth.weibo.DialogError;
import com.tornetro.android.tech.oauth.weibo.RequestToken;
import com.tornetro.android.tech.oauth.weibo.Token;
import com.tornetro.android.tech.oauth.weibo.Weibo;
import com.tornetro.android.tech.oauth.weibo.WeiboDialogListener;
import com.tornetro.android.tech.oauth.weibo.WeiboException;
import com.tornetro.android.tech.oauth.weibo.WeiboParameters;
import com.tornetro.android.util.UserUtil;

import org.json.JSONObject;

/**
 * Links a Weibo account through the Weibo web login in a WebView (OAuth 1.0a), then routes back
 * by SCREEN_ID. The WebView reports to this screen as a WeiboDialogListener.
 */
public class S03_7Activity extends MeshBaseActivity implements WeiboDialogListener {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	/**
	 * Never loaded: the WebView stops at it and reads oauth_verifier from it.
	 */
	private static final String CALLBACK_URL = "oauth://s03_7";

	private Weibo mWeibo;
	private RequestToken mRequestToken;
	private WebView webView;
	private Bundle bund = new Bundle();
	private int screenID;
	private String isSignIn;
	private RelativeLayout topBar;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s03_1_2_3_4_7);
		GAUtil.sendTrackerView(this, "S03-7");
		// Without extras, bund stays an empty Bundle, which the back key and the callbacks write to.
		if(getIntent().getExtras()!=null){
			bund = getIntent().getExtras();
			screenID = bund.getInt("SCREEN_ID");
			isSignIn = bund.getString("is_SignIn");
		}
		topBar = (RelativeLayout) findViewById(R.id.s03_12347_bg_top);
		topBar.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.s03_12347_webview);
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();

		mWeibo = new Weibo(APP_KEY, APP_SECRET);
		getGlobalState().getRequestQueue().addRequest(new RequestUI("S03-7", this) {
			@Override
			public void execute() throws Exception {
				mRequestToken = mWeibo.getRequestToken(S03_7Activity.this, CALLBACK_URL);
			}

			@Override
			public void executeUI(Exception ex) {
				if (ex != null) {
					onWeiboException(new WeiboException(ex));
					return;
				}
				S03_1Activity.setUpWebView(webView, mWeibo.getAuthorizeUrl(mRequestToken), new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (!url.startsWith(CALLBACK_URL)) return false;
						Uri uri = Uri.parse(url);
						if (uri.getQueryParameter("oauth_verifier") == null) {
							onCancel();
						} else {
							Bundle values = new Bundle();
							values.putString("oauth_token", uri.getQueryParameter("oauth_token"));
							values.putString("oauth_verifier", uri.getQueryParameter("oauth_verifier"));
							onComplete(values);
						}
						return true;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						onError(new DialogError(description));
					}
				});
			}
		});
	}

	/**
	 * Trades the verifier for the access token and keeps the account, with its screen name, in
	 * tblWeibo.
	 */
	@Override
	public void onComplete(final Bundle values) {
		showProgress(getString(R.string.common_loading));
		getGlobalState().getRequestQueue().addRequest(new RequestUI("S03-7", this) {
			@Override
			public void execute() throws Exception {
				String verifier = values.getString("oauth_verifier");
				Token token = mWeibo.generateAccessToken(S03_7Activity.this, mRequestToken, verifier);
				JSONObject account = new JSONObject(mWeibo.request(S03_7Activity.this,
						Weibo.SERVER + "account/verify_credentials.json", new WeiboParameters(), "GET", token));
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				db.addWeiboUser(UserUtil.getInfoUserLogin(S03_7Activity.this).getUser_id(), token.getToken(),
						token.getSecret(), token.getUserId(), verifier, account.optString("screen_name"));
				db.close();
			}

			@Override
			public void executeUI(Exception ex) {
				dismissProgress();
				if (ex != null) {
					onWeiboException(new WeiboException(ex));
					return;
				}
				bund.putBoolean("link state", true);
				finishAc();
			}
		});
	}

	@Override
	public void onWeiboException(WeiboException e) {
		e.printStackTrace();
		Toast.makeText(this, "Can not connect weibo.Check your Internet connection.", Toast.LENGTH_LONG).show();
		onCancel();
	}

	@Override
	public void onError(DialogError e) {
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		onCancel();
	}

	@Override
	public void onCancel() {
		bund.putBoolean("link state", false);
		finishAc();
	}

	@Override
	public void onBackPressed() {
		onCancel();
	}

	public void finishAc() {
		switch (screenID) {
		case 303:
			Intent ii = new Intent(getApplicationContext(), S03Activity.class);
			ii.putExtra("is_SignIn", isSignIn);
			startActivity(ii);
			finish();
			break;
		case 106:
		case 307:
		case 313:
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
