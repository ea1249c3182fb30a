package com.tornetro.android.fragment.s;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.TabHostActivity;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.FragmentUtil;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

/**
 * Fragment version of S03_1Activity: links a Twitter account through the web login, keeps it in
 * tblTwitter, then goes on by SCREEN_ID (97 to S041, 303 back to S03).
 */
public class S031Fragment extends BaseFragment {

	private int screenID;
	private String isSignIn;
	private RequestToken mRequestToken;
	private WebView webView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(containerView == null){
			containerView = inflater.inflate(R.layout.s03_1_2_3_4_7, null, false);
			GAUtil.sendTrackerView(getActivity(), "S03-1");
			if(getActivity().getParent() != null)
				TabHostActivity.hideTabs();
			if (getArguments() != null) {
				screenID = getArguments().getInt("SCREEN_ID");
				isSignIn = getArguments().getString("is_SignIn");
			}
			containerView.findViewById(R.id.s03_12347_bg_top).setVisibility(View.GONE);
			webView = (WebView) containerView.findViewById(R.id.s03_12347_webview);
			CookieSyncManager.createInstance(mActivity);
			CookieManager.getInstance().removeAllCookie();

			if (S03_1Activity.openSession(mActivity.getApplicationContext())) {
				link(null);
				return;
			}
			getGlobalState().getRequestQueue().addRequest(new RequestUI("S031", mActivity) {
				@Override
				public void execute() throws Exception {
					mRequestToken = S03_1Activity.mTwitter.getOAuthRequestToken(S03_1Activity.CALLBACK_URL);
				}

				@Override
				public void executeUI(Exception ex) {
					if (ex != null) {
						failed();
						return;
					}
					S03_1Activity.setUpWebView(webView, mRequestToken.getAuthenticationURL(), new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							if (!url.startsWith(S03_1Activity.CALLBACK_URL)) return false;
							String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
							if (verifier != null) {
								link(verifier);
							} else {
								finishAc();
							}
							return true;
						}
					});
				}
			});
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		if(mActivity.getParent() != null){
			TabHostActivity.showTabs();
		}
	}

	private void link(final String verifier) {
		showProgress(getString(R.string.common_loading));
		getGlobalState().getRequestQueue().addRequest(new RequestUI("S031", mActivity) {
			@Override
			public void execute() throws Exception {
				S03_1Activity.linkAccount(mActivity, mRequestToken, verifier, true);
			}

			@Override
			public void executeUI(Exception ex) {
				dismissProgress();
				if (ex != null) {
					if (verifier == null && ex instanceof TwitterException
							&& ((TwitterException) ex).getStatusCode() == 401) {
						S03_1Activity.mSession.resetAccessToken();
						S03_1Activity.mAccessToken = null;
					}
					failed();
				} else {
					finishAc();
				}
			}
		});
	}

	private void failed() {
		Toast.makeText(mActivity, "Can not connect twitter.Check your Internet connection.", Toast.LENGTH_LONG).show();
		finishAc();
	}

	/**
	 * Other screen IDs stay on this screen.
	 */
	public void finishAc(){
		switch (screenID) {
		case 97:
			finishx();
			Bundle bundle = new Bundle();
			bundle.putString("ID_BUTTON", "btnTwit");
			FragmentUtil.navigateTo(getFgManager(), new S041Fragment(), null, bundle);
			break;
		case 303:
			finishx();
			Bundle ex = new Bundle();
			ex.putString("is_SignIn", isSignIn);
			FragmentUtil.navigateTo(getFgManager(), new S03Fragment(), null, ex);
			break;
		default:
			break;
		}
	}
}
