/*
 * Links the signed-in user's Flickr account through a WebView login. onCreate clears cookies, asks
 * FlickrLibrary for the authorisation page URL with write permission, and loads it.
 * MyWebViewClient checks each page start for the callback marker, exchanges the frob for a token,
 * and on success stores the account in DatabaseHelper. Every outcome, including the back key, sets
 * "link state" in bund and calls finishAc, which clears WebView data and routes by screenID.
 */
package com.tornetro.android.activity.s;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.oauth.FlickrLibrary;
import com.tornetro.android.util.UserUtil;

import java.io.IOException;

public class S03_3Activity extends MeshBaseActivity {

	/**
	 * Substring marker: any page URL containing it is treated as the login callback.
	 */
	public static final String CALLBACK_URL = "frob=";
	private final static String AUTO_PERM ="write";

	private WebView webView;
	private FlickrLibrary flickrLib;
	private Bundle bund = new Bundle();
	private int screenID;
	private RelativeLayout topBar;
	private String isSignIn;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s03_1_2_3_4_7);
		GAUtil.sendTrackerView(this, "S03-3");
		webView = (WebView) findViewById(R.id.s03_12347_webview);
		// Without extras, bund stays an empty Bundle, which the back key and callback handling write to.
		if(getIntent().getExtras()!=null){
			bund = getIntent().getExtras();
			screenID = bund.getInt("SCREEN_ID");
			isSignIn = getIntent().getExtras().getString("is_SignIn");
		}

		try {
			// Cookies are removed so the login page does not reuse an earlier session; a failure
			// here is only logged and loading continues.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}

		catch(Exception exception){

			exception.printStackTrace();
		}

		topBar = (RelativeLayout) findViewById(R.id.s03_12347_bg_top);
		topBar.setVisibility(View.GONE);
		flickrLib = new FlickrLibrary(getApplicationContext());

		String url = flickrLib.redirectAuthPage(AUTO_PERM);

		setUpWebView(url);


	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the link as failed and routes away; the key event is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			bund.putBoolean("link state", false);
			finishAc();
		}
		return super.onKeyDown(keyCode, event);
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			// The check runs on every page start, so a redirect such as one carrying frob=
			// triggers the token exchange before that page finishes loading.
			if(url.contains(CALLBACK_URL)){	
				try{
					// After getToken returns true, the save below reads flickrId, token and
					// userName from flickrLib.
					if(flickrLib.getToken(flickrLib.getFrob(url))){
						User tempUser = new User();
						tempUser = UserUtil.getInfoUserLogin(S03_3Activity.this);
						DatabaseHelper db = new DatabaseHelper(getApplicationContext());
						db.addFlickrUser(tempUser.getUser_id(), flickrLib.flickrId, flickrLib.token, flickrLib.userName);
						db.close();
						bund.putBoolean("link state", true);
					}else{
						bund.putBoolean("link state", false);
						Toast.makeText(view.getContext(), "Can not authentification. Try again.", Toast.LENGTH_LONG).show();					
					}

					finishAc();
				}catch (IOException e) {
					Toast.makeText(view.getContext(), "Can not connect flickr.Check your Internet connection.", Toast.LENGTH_LONG).show();
					bund.putBoolean("link state", false);
					finishAc();
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}
	}
	@SuppressWarnings("deprecation")
	private void setUpWebView(String url) {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// JavaScript is enabled for the login page, while caching and saved passwords are turned
		// off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
		webView.requestFocus();
	}

	/**
	 * Removes the WebView databases and clears history, form data and cache, so the next login
	 * starts empty.
	 */
	public void ClearCacheWebview(){
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
	}

	/**
	 * Clears WebView data first, then routes by screenID. 303 reopens S03Activity, 307, 313 and
	 * 106 return the intent with bund as RESULT_OK, 314 opens S07Activity with bund, and every
	 * other ID just finishes.
	 */
	public void finishAc() {
		ClearCacheWebview();
		switch (screenID) {
		
		case 303:			
			Intent ii = new Intent(getApplicationContext(),S03Activity.class);
			ii.putExtra("is_SignIn", isSignIn);
			startActivity(ii);
			finish();
			break;
			
		case 307:
			Intent in = getIntent();
			in.putExtras(bund);
			setResult(RESULT_OK, in);
			finish();
			break;
		case 313:
		case 106:
			Intent i = getIntent();
			i.putExtras(bund);
			setResult(RESULT_OK, i);
			finish();
			break;

		case 314:
			Intent inn = new Intent(this, S07Activity.class);
			inn.putExtras(bund);
			startActivity(inn);
			finish();
			break;
		default:			
			finish();
			break;
		}
	}

}
