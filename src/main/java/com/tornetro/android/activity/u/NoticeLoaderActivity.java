/*
 * Shows notices from a bundled HTML page in a WebView and connects that page to server requests.
 * The page calls the "js" bridge to ask for a page of notices or one notice's description, and
 * each of those two calls queues a request on the shared request queue. The request's execute
 * fetches JSON from the "User" API and hands it back to the page through execJs. In onCreate, the
 * new-notice count stored in preferences is read, reset to zero, and passed to the page once it
 * has finished loading.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.Constant;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.tech.multithread.RequestUI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeLoaderActivity extends MeshBaseActivity {
	protected static final String TAG = "NoticeLoader";
	
	private WebView webView;
	
	int pageIndex = 1;
	
	public static final String LIST_NOTICE_NEWS_METHOD = "listNoticeNews";
	public static final String GET_DESCRIPTION_BY_ID_METHOD = "getDescriptionNewsByID";
	// get user last activity time
	public static final String GET_LAST_ACTIVE_TIME_METHOD = "getUserLastActivityTime";
	// check notice status
	public static final String CHECK_NOTICE_STATUS_METHOD  = "checkNoticeStatus";
	
	/**
	 * Holds the most recently created instance for getInstance; it stays null until the first
	 * onCreate runs.
	 */
	private static NoticeLoaderActivity _NOTICE_LOADER_ACTIVITY;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notices);
        NoticeLoaderActivity._NOTICE_LOADER_ACTIVITY = this;
        
		//-->Get number new notices and clear its
		SharedPreferences settings = getSharedPreferences("File_RegisterID", 0);
		// The count is read before it is zeroed below, and it is final so the anonymous
		// WebViewClient can capture it.
		final int numNewNotice = settings.getInt("NUMBER_NEW_NOTICE", 0);
		//-->clear number new notices
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("NUMBER_NEW_NOTICE", 0);
		editor.commit();
		//<==Get number new notices
		
		webView = (WebView)findViewById(R.id.u23_noticesWebView);
		// Page scripts reach the JsInterface methods through the global name "js", for example
		// js.loadDescription(id).
		webView.addJavascriptInterface(new JsInterface(), "js");
	  	WebSettings s = webView.getSettings();
	  	s.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
	  	s.setAppCacheEnabled(false);
	    s.setJavaScriptEnabled(true);
	    webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
	    webView.setWebViewClient(new WebViewClient() {
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		super.onPageFinished(view, url);
	    		// Runs after the page has loaded, so setNumberNewNotice already exists when the
	    		// captured count is passed to it.
	    		execJs("setNumberNewNotice(" + numNewNotice + ")");
	    	}
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		boolean retval = false;
	    		// http and https links open in an external viewer, and returning true keeps the
	    		// WebView from loading them; any other URL, such as the local asset, stays in the
	    		// WebView.
	    		if ((url != null) && (url.startsWith("http://") || url.startsWith("https://"))) {
	      	      view.getContext().startActivity(
	      	    		  new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	      	      retval = true;
	      		}
	    		return retval;
	    	}
	    });
        webView.loadUrl("file:///android_asset/Notice/noticeloader.html");
    }
    
    public static NoticeLoaderActivity getInstance() {
        return NoticeLoaderActivity._NOTICE_LOADER_ACTIVITY;
    }
    
   
    
	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20 || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}
    
	/**
	 * The script text runs exactly as given, so callers must escape embedded data, as the request
	 * classes do with toJsString; runOnUiThread lets any thread call this.
	 */
	public void execJs(final String jsFunction) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + jsFunction);
			}
		});
	}
    
    public class JsInterface {
    	
    	@JavascriptInterface
    	public void log(String msg) {
    	}
    	
    	@JavascriptInterface
    	public void loadListNoticeNews(int pageIndex) {
    		// Passes the parent activity when this one is hosted inside another, and this activity
    		// otherwise.
    		NoticeListRequest listRequest = new NoticeListRequest(pageIndex,
    				(NoticeLoaderActivity.this.getParent() != null)? NoticeLoaderActivity.this.getParent(): NoticeLoaderActivity.this);
	  		getGlobalState().getRequestQueue().addRequest(listRequest); 
    	}
    	
    	@JavascriptInterface
    	public void loadDescription(int id) {
    		NoticeDescriptionRequest listRequest = new NoticeDescriptionRequest(id,
    				(NoticeLoaderActivity.this.getParent() != null)? NoticeLoaderActivity.this.getParent(): NoticeLoaderActivity.this);
	  		getGlobalState().getRequestQueue().addRequest(listRequest); 
    	}
    	
    	@JavascriptInterface
    	public void setLastTime(String lastTime) {
    		SharedPreferences settings = getSharedPreferences("File_RegisterID", 0);
    		SharedPreferences.Editor editor = settings.edit();
    		// Stores the page-supplied time text as LAST_TIME in the same preferences file that
    		// holds the notice count.
    		editor.putString("LAST_TIME", lastTime);
    		editor.commit();
    	}
    }
    
	class NoticeListRequest extends RequestUI {
		private static final String TAG = "NoticeListLoader";
		private Activity context;
		int pageIndex;

		public NoticeListRequest(int pIndex, Activity activity) {
			super(TAG, activity);
			context = activity;
			pageIndex = pIndex;
		}

		@Override
		public void execute() throws Exception {
			ApiConnect apiConnect = new ApiConnect(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page_index", Integer.toString(pageIndex)));
			params.add(new BasicNameValuePair("type_OS", Integer.toString(2)));
			params.add(new BasicNameValuePair("language_OS", Constant.LANGUAGE_OS));
			// The query sends page_index, type_OS 2 and the OS language; an empty result leaves
			// the page unchanged.
			String result = apiConnect.execGet(context, "User", LIST_NOTICE_NEWS_METHOD, params);
			if (result.length() > 0){
				// For page 2 this runs loadNotices(2, JSON.parse('...')), with the server text
				// escaped as a literal.
				execJs("loadNotices(" + pageIndex + ", JSON.parse(" + toJsString(result) + "))");
			}
		}

		/**
		 * Left empty, so a failed request gives the page no callback.
		 */
		@Override
		public void executeUI(Exception e) {

		}
	}
	
	class NoticeDescriptionRequest extends RequestUI {
		private static final String TAG = "NoticeDescriptionLoader";
		private Activity context;
		int id;
		
		public NoticeDescriptionRequest(int _id, Activity activity) {
			super(TAG, activity);
			context = activity;
			id = _id;
		}

		@Override
		public void execute() throws Exception {
			ApiConnect apiConnect = new ApiConnect(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The notice id selects which description the server returns.
			params.add(new BasicNameValuePair("notice_id", Integer.toString(id)));
			params.add(new BasicNameValuePair("type_OS", Integer.toString(2)));
			params.add(new BasicNameValuePair("language_OS", Constant.LANGUAGE_OS));
			String result = apiConnect.execGet(context, "User", GET_DESCRIPTION_BY_ID_METHOD, params);
			if (result.length() > 0)
				execJs("setDescription(" + id + ", JSON.parse(" + toJsString(result) + "))");
		}
		
		@Override
		public void executeUI(Exception e) {
			
		}
	}	
}
