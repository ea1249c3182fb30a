/*
 * Shows timeline entries from followed accounts in a pull-to-refresh list, sixteen per page.
 * TimeLineRequest fetches page 1 from the API. After each result is shown, LoadTmpdata fetches the
 * following page into the tmp buffer, and a later load-more drains that buffer instead of calling
 * the API. mListUser, mPageIndex and tmp are shared by the listeners and both request types, and
 * every request goes through the global request queue. Refresh clears the cached API entry, the
 * list and the page counter, then starts again from page 1.
 */
package com.tornetro.android.activity.f;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.TimelineAdapter;
import com.tornetro.android.cache.api.ApiCache;
import com.tornetro.android.cache.api.ApiService;
import com.tornetro.android.common.Constant;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class F01Activity extends MeshBaseActivity {

	private PullToRefreshListView mPTRTimeline;
	private ListView mListTimeline;
	private TimelineAdapter mTimelineAdapter;
	private MeshGroupActivity activityStack;
	
	private ArrayList<User> mListUser = new ArrayList<User>();
	/**
	 * Last page shown: starts at 1, grows on each load-more and goes back to 1 on refresh.
	 */
	private int mPageIndex;
	private String mUserId;
	
	boolean isEndResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f01_layout);
		
		mPTRTimeline = (PullToRefreshListView) findViewById(R.id.f01_pull_list_timeline);
		mListTimeline = mPTRTimeline.getRefreshableView();
		
		mUserId = UserUtil.getInfoUserLogin(this).getUser_id();
		mPageIndex = 1;
				
		// remove divider
		mListTimeline.setDivider(null);
		
		mPTRTimeline.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mPTRTimeline.setVisible(false);
				// Dropping the "timeline" cache entry forces page 1 to be fetched again, and
				// emptying mListUser makes the new request show its progress dialog.
				ApiCache.clearApiCache(F01Activity.this, "timeline");					
				mPageIndex = 1;
				mListUser.clear();
				mTimelineAdapter.notifyDataSetChanged();
				
				TimeLineRequest request = new TimeLineRequest("refresh", activityStack);
				getGlobalState().getRequestQueue().addRequest(request);
				
			}
		});
		
		mPTRTimeline.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			
			@Override
			public void onLoadmore() {
				// Advanced before queueing, so execute sees a value above 1 and reads from the
				// prefetch buffer.
				mPageIndex++;
				TimeLineRequest request = new TimeLineRequest("loadmore", activityStack);
				getGlobalState().getRequestQueue().addRequest(request);
			}
		});
		
		// Set after the listeners are attached, which is enough because they read the field only
		// when fired; this parent group activity is the Activity each request receives.
		activityStack = (MeshGroupActivity)getParent();
		
		TimeLineRequest request = new TimeLineRequest("f01", activityStack);
		getGlobalState().getRequestQueue().addRequest(request);
	}

	class TimeLineRequest extends RequestUI{
		
		private Activity context = null;
		private ArrayList<User> loaded = new ArrayList<User>();
		
		public TimeLineRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;
			
			// Progress shows only while the list is empty, that is on first load and after
			// refresh, never on load-more.
			if(mListUser.size() == 0)showProgress(context.getString(R.string.common_loading));
			mPTRTimeline.removeNoHit();
		}

		@Override
		public void execute() throws Exception {	
			// Only page 1 calls the API here; after one load-more, for example, mPageIndex is 2
			// and the rows come from tmp.
			if (mPageIndex == 1) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
				nameValuePairs.add(new BasicNameValuePair("page_index", mPageIndex+""));
				nameValuePairs.add(new BasicNameValuePair("user_per_page", "16"));
				
				ApiService api = new ApiService(context, Constant.API_ROOT);
				String result = api.getApiDataByPost("Follow/getTimelinePhotoOfUserFollowing?index="+mPageIndex, "timeline", nameValuePairs, false);
				JsonPaser js = new JsonPaser(getApplicationContext());
				
				if (mPageIndex == 1) {
					// Stamps the last-refresh time under key 16, which executeUI reads back and
					// passes to setTime.
					TimeUtil.setLastRefresh(getApplicationContext(), 16);
				}
				
				loaded.addAll(js.getTimelinePhotoOfUserFollowing(result));
			}else {
				// later pages come from the prefetched buffer
				if (tmp.size() > 0) {
					// When tmp is empty, nothing is added for this page.
					loaded.addAll(tmp);
					tmp.clear();
				}				
			}						
		}

		@Override
		public void executeUI(Exception ex) {
			// Rows gather in loaded first, so the shared list changes only here in executeUI.
			mListUser.addAll(loaded);
			dismissProgress();
			mPTRTimeline.onRefreshComplete();
			mPTRTimeline.setTime(TimeUtil.getLastRefresh(getApplicationContext(), 16));
			
			if (mListUser.size() == 0) {
				mPTRTimeline.setNoHit();
			}else{
				mPTRTimeline.removeNoHit();
			}
			
			// The adapter is built on the first result and wraps mListUser itself, so later
			// results only need notifyDataSetChanged.
			if (mTimelineAdapter == null) {
				mTimelineAdapter = new TimelineAdapter(F01Activity.this, mListUser);
				mListTimeline.setAdapter(mTimelineAdapter);
			}else {
				mTimelineAdapter.notifyDataSetChanged();	
			}		
		
			// prefetch the next page
			LoadTmpdata request = new LoadTmpdata("f01", F01Activity.this,
			                                   mPageIndex+1);
			// Prefetches mPageIndex+1: after page 1 appears, page 2 goes into tmp; after the first
			// load-more, page 3.
			getGlobalState().getRequestQueue().addRequest(request);	
			
		}
	}
	
	/**
	 * Prefetch buffer that LoadTmpdata replaces whole and TimeLineRequest empties after copying
	 * its rows out.
	 */
	private ArrayList<User> tmp = new ArrayList<User>();	
	
	class LoadTmpdata extends RequestUI{
		
		private Activity context;
		private int index;
		
		public LoadTmpdata(Object key, Activity activity, int index) {		
		  super(key, activity);
			this.index = index;
			this.context = activity;
			
		}

		@Override
		public void execute() throws Exception {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
			nameValuePairs.add(new BasicNameValuePair("page_index", index+""));
			nameValuePairs.add(new BasicNameValuePair("user_per_page", "16"));
			
			ApiService api = new ApiService(context, Constant.API_ROOT);
			String result = api.getApiDataByPost("Follow/getTimelinePhotoOfUserFollowing?index="+index, "timeline", nameValuePairs, false);
			JsonPaser js = new JsonPaser(getApplicationContext());
								
			// Assigns a new list instead of adding, so any rows an earlier prefetch left behind
			// are dropped.
			tmp = js.getTimelinePhotoOfUserFollowing(result);		
		}

		/**
		 * No UI work is needed; the prefetched rows wait in tmp for the next load-more.
		 */
		@Override
		public void executeUI(Exception ex) {
			
		}
		
	}


}
