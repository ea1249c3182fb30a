package com.tornetro.android.common;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.fragment.f.TimelineFragmentActivity;
import com.tornetro.android.fragment.m.MeshFragmentActivity;
import com.tornetro.android.fragment.m.UserFragmentActivity;
import com.tornetro.android.fragment.t.TrendFragmentActivity;
import com.tornetro.android.fragment.u.NoticeLoaderFragment;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.utils.ViewUtils;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Main screen: five tabs, Mesh, Timeline, the centre shot tab, Trend and You. The tab bar lies
 * over the bottom of the tab content. The shot tab is never selected: tapping it calls doShot().
 */
public abstract class TabHostActivity extends TabActivity {

	/**
	 * Tab bar of the running host, for showTabs and hideTabs.
	 */
	private static TabWidget sTabWidget;
	private TabWidget mTabWidget;

	/**
	 * savedInstanceState may be the launch extras: SCREEN_ID 30 (back from posting) opens the Mesh
	 * tab on TAG_NAME.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = new TabHost(this);
		tabHost.setId(android.R.id.tabhost);
		FrameLayout frame = new FrameLayout(this);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.tabcontent);
		frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mTabWidget = new TabWidget(this, null, 0, R.style.CustomTabWidget);
		mTabWidget.setId(android.R.id.tabs);
		frame.addView(mTabWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewUtils.convertDpiPixel(55, this), Gravity.BOTTOM));
		tabHost.addView(frame);
		// TabActivity finds the tab host in the new content and sets it up.
		setContentView(tabHost);
		sTabWidget = mTabWidget;

		Intent mesh = new Intent(this, MeshFragmentActivity.class);
		if (savedInstanceState != null && savedInstanceState.getInt("SCREEN_ID") == 30) {
			mesh.putExtra("TAG_NAME", savedInstanceState.getString("TAG_NAME"));
		}
		addTab(tabHost, "mesh", R.string.tab_mesh, mesh);
		addTab(tabHost, "timeline", R.string.tab_timeline, new Intent(this, TimelineFragmentActivity.class));
		// Set after addTab, this listener replaces the one that would select the tab.
		addTab(tabHost, "shot", R.string.tab_shot, null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShot();
			}
		});
		addTab(tabHost, "trend", R.string.tab_trend, new Intent(this, TrendFragmentActivity.class));
		addTab(tabHost, "you", R.string.tab_you, new Intent(this, UserFragmentActivity.class));

		// The start screen with a saved login: it offers the log an earlier crash left, and asks
		// for the badge how many notices are newer than the last one the notice page saw.
		ErrorReporter.getInstance().CheckErrorAndReport(this);
		((IMeshGlobalState) getApplication()).getRequestQueue().addRequest(new RequestUI("notices", this) {
			@Override
			public void execute() throws Exception {
				SharedPreferences prefs = getSharedPreferences("File_RegisterID", 0);
				String result = new ApiConnect(TabHostActivity.this).execGet(TabHostActivity.this, "User",
						NoticeLoaderFragment.CHECK_NOTICE_STATUS_METHOD, Arrays.<NameValuePair>asList(
								new BasicNameValuePair("last_time", prefs.getString("LAST_TIME", ""))));
				prefs.edit().putInt("NUMBER_NEW_NOTICE", new JSONObject(result).getInt("number_new_notice")).commit();
			}

			@Override
			public void executeUI(Exception ex) {
			}
		});
	}

	/**
	 * Adds a tab with a plain text indicator and returns the indicator. A null content gives an
	 * empty view (the shot tab).
	 */
	private View addTab(TabHost tabHost, String tag, int label, Intent content) {
		TextView indicator = new TextView(this, null, 0, R.style.CustomTabWidgetText);
		indicator.setText(label);
		indicator.setGravity(Gravity.CENTER);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(indicator);
		if (content != null) {
			spec.setContent(content);
		} else {
			spec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(TabHostActivity.this);
				}
			});
		}
		tabHost.addTab(spec);
		return indicator;
	}

	/**
	 * Camera or library pick behind the centre tab.
	 */
	public abstract void doShot();

	public static void showTabs() {
		if (sTabWidget != null) {
			sTabWidget.setVisibility(View.VISIBLE);
		}
	}

	public static void hideTabs() {
		if (sTabWidget != null) {
			sTabWidget.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (sTabWidget == mTabWidget) {
			sTabWidget = null;
		}
		super.onDestroy();
	}
}
