/*
 * Hosts an HTML notice page from the app assets in a WebView and connects it to the server in both
 * directions. The page calls the methods of JsInterface, exposed as "js", to ask for a page of
 * notices or one notice's description; each call queues a request whose execute does a GET and
 * sends the JSON reply back by running a JavaScript function through execJs. The unread-notice
 * count is read from preferences and reset to zero when the view is built, then handed to the page
 * after it loads.
 */
package com.tornetro.android.fragment.u;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.Constant;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeLoaderFragment extends BaseFragment {
		
	protected static final String TAG = "NoticeLoader";
	
	private RelativeLayout rlLayoutBottomNotices;
	private WebView webView;
	
	int pageIndex = 1;
	
	public static final String LIST_NOTICE_NEWS_METHOD = "listNoticeNews";
	
	public static final String GET_DESCRIPTION_BY_ID_METHOD = "getDescriptionNewsByID";
	
	public static final String CHECK_NOTICE_STATUS_METHOD = "checkNoticeStatus";
	
	public static final String GET_LAST_ACTIVE_TIME_METHOD = "getUserLastActivityTime";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.notices, null, false);
			// The count is read and then reset to 0 at once, so it is only passed to the page for
			// the view built here.
			SharedPreferences settings = getActivity().getSharedPreferences("File_RegisterID", 0);
			final int numNewNotice = settings.getInt("NUMBER_NEW_NOTICE", 0);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("NUMBER_NEW_NOTICE", 0);
			edit.commit();
			rlLayoutBottomNotices = (RelativeLayout) containerView.findViewById(R.id.layout_bottom_notices);
			// Inside BaseFragmentActivity the bottom gets 57dp of padding; inside
			// BaseFragmentActivityOutTab it gets none, and other hosts keep the layout's padding.
			if(getActivity() instanceof BaseFragmentActivity) {
				rlLayoutBottomNotices.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57.f, getActivity()));
			} else
			if(getActivity() instanceof BaseFragmentActivityOutTab) {
				rlLayoutBottomNotices.setPadding(0, 0, 0, 0);
			}
			this.webView = (WebView) containerView.findViewById(R.id.u23_noticesWebView);
			// The page reaches the methods of JsInterface as the global object js; only methods
			// marked @JavascriptInterface are visible to it.
			this.webView.addJavascriptInterface(new JsInterface(), "js");
			WebSettings webSettings = this.webView.getSettings();
			// Caching is off so each visit loads the asset page and its data fresh.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setAppCacheEnabled(false);
			webSettings.setJavaScriptEnabled(true);
			
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setHorizontalScrollbarOverlay(false);
			this.webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Runs on every finished load, so the page is given the count captured when
					// the view was built.
					execJs("setNumberNewNotice(" + numNewNotice + ")");
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// web links open in an external browser
					if ( (url != null) && (url.startsWith("http://") || url.startsWith("https://")) ) {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					} else {
						return false;
					}
				}
			});
			webView.loadUrl("file:///android_asset/Notice/noticeloader.html");
		}
	}
	
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}
	
	/**
	 * The script is logged, then run on the UI thread, because the requests call this from execute
	 * and WebView calls belong on the UI thread.
	 */
	public void execJs(final String js) {
		Log.d(TAG, "EXECUTING JS FUNCTION: " + js);
		getActivity().runOnUiThread(new Runnable(){
		    @Override
			public void run() {
		    	webView.loadUrl("javascript:" + js);
		    }
		});
	}
	
	public class JsInterface {
		
		@JavascriptInterface
		public void loadListNoticeNews(int pageIndex) {
			// Called from the page with the page number it wants; the reply comes back through
			// loadNotices with that same number.
			Log.d(TAG, "LOAD LIST NOTICE NEWS");
			NoticeListRequest noticeListRequest = new NoticeListRequest(pageIndex, getActivity());
			getGlobalState().getRequestQueue().addRequest(noticeListRequest);
		}
		
		@JavascriptInterface
		public void loadDescription(int id) {
			Log.d(TAG, "LOAD DESCRIPTION");
			NoticeDescriptionRequest noticeDescriptionRequest = new NoticeDescriptionRequest(id, getActivity());
			getGlobalState().getRequestQueue().addRequest(noticeDescriptionRequest);
		}
		
		@JavascriptInterface
		public void setLastTime(String lastTime) {
			// Stores the page's value under LAST_TIME in the same preferences file that holds the
			// notice count.
			SharedPreferences settings = getActivity().getSharedPreferences("File_RegisterID", 0);
		    SharedPreferences.Editor edit = settings.edit();
		   	edit.putString("LAST_TIME", lastTime);
		   	edit.commit();
		}
		
		@JavascriptInterface
		public void log(String m) {
			Log.d(TAG, "JS LOG " + m);
		}
	}
	
	class NoticeListRequest extends RequestUI {
		
		private static final String TAG = "NoticeListLoader";
		
		private Activity context;
		
		int pageIndex;
		
		public NoticeListRequest(int pageIndex, Activity context) {
			super(TAG, context);
			this.context = context;
			this.pageIndex = pageIndex;
		}
		
		@Override
		public void execute() throws Exception {
			try {
				ApiConnect apiConnect = new ApiConnect(context);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
				// The page number, an OS type of 2 and the language constant are sent as GET
				// parameters.
				nameValuePairs.add(new BasicNameValuePair("page_index", Integer.toString(pageIndex)));
				nameValuePairs.add(new BasicNameValuePair("type_OS", Integer.toString(2)));
				nameValuePairs.add(new BasicNameValuePair("language_OS", Constant.LANGUAGE_OS));
				String result = apiConnect.execGet(context, "User", LIST_NOTICE_NEWS_METHOD, nameValuePairs);
				// An empty reply sends nothing to the page, and any failure is only printed.
				if(result.length() > 0) {
					// The reply is passed as a quoted string and parsed by JSON.parse in the page,
					// so raw server text never runs as script.
					execJs("loadNotices(" + pageIndex + ", JSON.parse(" + toJsStringLiteral(result) + "))");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// Only logs the exception; Log.d rejects a null message, so the call is wrapped to
			// catch that case.
			if(ex != null) {
				try {
					Log.d(TAG, ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class NoticeDescriptionRequest extends RequestUI {
		
		private static final String TAG = "NoticeDescriptionLoader";
		
		private Activity context;
		
		int id;
		
		public NoticeDescriptionRequest(int id, Activity context) {
			super(TAG, context);
			this.context = context;
			this.id = id;
		}
		
		@Override
		public void execute() throws Exception {
			try {
				ApiConnect apiConnect = new ApiConnect(context);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
				nameValuePairs.add(new BasicNameValuePair("notice_id", Integer.toString(id)));
				nameValuePairs.add(new BasicNameValuePair("type_OS", Integer.toString(2)));
				nameValuePairs.add(new BasicNameValuePair("language_OS", Constant.LANGUAGE_OS));
				String result = apiConnect.execGet(context, "User", GET_DESCRIPTION_BY_ID_METHOD, nameValuePairs);
				if(result.length() > 0) {
					// The id is echoed back so the page can match the description to the notice it
					// asked for.
					execJs("setDescription(" + id + ", JSON.parse(" + toJsStringLiteral(result) + "))");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			if(ex != null) {
				try {
					Log.d(TAG, ex.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
