/*
 * Shows trending tags in one pull-to-refresh list that switches between a hot feed and a weekly
 * feed. Each feed keeps its own cache, page counter and saved scroll position. Tab clicks copy the
 * matching cache into mList, the only list the adapter sees, and fetch page 1 only when that cache
 * is empty. Pull-to-refresh resets the current mode's counter and position, and load-more asks for
 * the next page. Both go through UserListDetailRequest, whose execute fetches and caches a page
 * and whose executeUI copies the cache into mList only if the user is still on that mode.
 */
package com.tornetro.android.activity.t;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.UserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.IntPair;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class T01Activity extends MeshBaseActivity{
	
	/**
	 * Mode values are stored in mMode and in each request, and executeUI adds 200 to them to pick
	 * the refresh-time key, so HOT reads key 200 and WEEKLY reads key 201.
	 */
	protected static final int HOT = 0;
	protected static final int WEEKLY = 1;
	private PullToRefreshListView mPTRListTrendTag;
	private ListView listTag;
	private Button mBtnHot;
	private Button mBtnWeekly;
	/**
	 * This is the mode on screen; it is read when a request is built and again in executeUI to
	 * decide whether the result is shown.
	 */
	private int mMode;
	private UserTitleAdapter mUserTitleAdapter;
	/**
	 * These per-mode caches keep loaded pages across tab switches, while mList is refilled from
	 * whichever cache matches mMode.
	 */
	private ArrayList<Tag> mListWeekly = new ArrayList<Tag>();
	private ArrayList<Tag> mListHot = new ArrayList<Tag>();
	private ArrayList<Tag> mList = new ArrayList<Tag>();
	/**
	 * Each holds the last page requested for its mode, with 0 meaning nothing loaded. execute
	 * increments it before the call and steps it back on an empty result, so after pages 1 and 2
	 * the next load-more asks for page 3.
	 */
	private int mPageIndexHot;
	private int mPageIndexWeekLy;
	private MeshGroupActivity activityStack;
	/**
	 * For each mode, num1 is the first visible position and num2 is its pixel offset from the top.
	 * setSelectionFromTop restores them when that tab is shown again.
	 */
	private IntPair listHotIndex = new IntPair(0, 0);
	private IntPair listWeeklyIndex = new IntPair(0, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t01_layout);
		GAUtil.sendTrackerView(this, "T01");
		mPTRListTrendTag = (PullToRefreshListView)findViewById(R.id.t01_pull_list_trend_tag);

		listTag = mPTRListTrendTag.getRefreshableView();
		listTag.setDivider(null);

		mBtnHot = (Button)findViewById(R.id.t01_btn_hot);
		mBtnWeekly = (Button)findViewById(R.id.t01_btn_weekly);
		// The parent is cast to MeshGroupActivity, so this activity must run inside one; the same
		// parent is passed to every request and used to push the detail screen.
		activityStack = (MeshGroupActivity) getParent();
		mPageIndexWeekLy = 0;
		mPageIndexHot = 0;
		mUserTitleAdapter = new UserTitleAdapter(this,mList,200);
		listTag.setAdapter(mUserTitleAdapter);
		
		setOnClick(mBtnHot);
		// Selecting the hot tab here sets the starting mode and starts the first fetch, because
		// the hot cache is empty on creation.
		btnHotClicked();
		setOnClick(mBtnWeekly);

		mPTRListTrendTag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() 
			{
				// Clearing the shown list first makes the request constructor see size 0 and show
				// the loading dialog.
				mList.clear();
				mUserTitleAdapter.notifyDataSetChanged();
				switch (mMode) 
				{
				case HOT:
					GAUtil.sendEvent(T01Activity.this, "T01", "Show Screen Hot", "Show Screen Hot", "Show Screen Hot");
					// Resetting the counter to 0 makes the next request ask for page 1, which
					// replaces the hot cache instead of appending to it; the saved scroll position
					// is reset as well.
					mPageIndexHot = 0;
					listHotIndex.num1=listHotIndex.num2=0;
					break;
				case WEEKLY:
					GAUtil.sendEvent(T01Activity.this, "T01", "Show Screen Weekly", "Show Screen Weekly", "Show Screen Weekly");
					mPageIndexWeekLy = 0;
					listWeeklyIndex.num1=listWeeklyIndex.num2=0;
					break;

				default:
					break;
				}
				getListTrend();
			}
		});

		mPTRListTrendTag.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				// Load-more continues from the current mode's counter, so the next page is
				// appended to that mode's cache.
				getListTrend();

			}
		});
		
		listTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				try 
				{
					// The detail screen is pushed onto the parent group under the name screenT02
					// rather than started directly.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),T02Activity.class);

					// List positions are one ahead of mList indexes, so position 3 shows mList
					// item 2. A click at position 0 asks for index -1, which throws and is caught
					// below, so nothing opens.
					String tagName = mList.get(position - 1).getTag_name();

					intent.putExtra("TAG_NAME", tagName);
					intent.putExtra("SCREEN_ID", 200);
					
					((MeshGroupActivity)getParent()).push("screenT02",intent);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});

	}

	private void setOnClick(View v){

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// One listener serves both buttons and dispatches on the view id, so any other id
				// is ignored.
				switch (v.getId()) {
				case R.id.t01_btn_hot:
					btnHotClicked();
					break;

				case R.id.t01_btn_weekly:
					btnWeeklyClicked();
					break;

				default:
					break;
				}
			}
		});
	}

	private void getListTrend()
	{
		// The request captures mMode when it is built, so a response that arrives after a tab
		// switch still updates the cache of the mode it was made for.
		UserListDetailRequest request = new UserListDetailRequest("t01",activityStack,mMode);
		getGlobalState().getRequestQueue().addRequest(request);
	}

	private void btnHotClicked()
	{
		dismissProgress();
		
		// The weekly tab is being left, so its scroll position is saved into the weekly slot
		// before the list is emptied.
		listWeeklyIndex.num1 = listTag.getFirstVisiblePosition();
		View v = listTag.getChildAt(0);
		// getChildAt(0) is null when no rows are drawn, so the offset falls back to 0.
		listWeeklyIndex.num2 = (v == null) ? 0 : v.getTop();
		
		mPTRListTrendTag.resetTotal();
		mBtnHot.setBackgroundResource(R.drawable.common_btn_top_active);
		mBtnWeekly.setBackgroundResource(R.drawable.common_btn_top);
		mBtnHot.setTextColor(Color.parseColor("#FF6300"));
		mBtnWeekly.setTextColor(Color.parseColor("#FFFFFF"));
		mMode = HOT;
		mList.clear();
		mUserTitleAdapter.notifyDataSetChanged();

		// Only an empty cache triggers a fetch; otherwise the cached pages are shown again without
		// a network call.
		if(mListHot.size() == 0)
		{
			getListTrend();
		}
		else
		{
			mList.addAll(mListHot);
			mUserTitleAdapter.notifyDataSetChanged();
		}
		
		// This restores the position saved when the hot tab was last left; both values are 0 until
		// then.
		listTag.setSelectionFromTop(listHotIndex.num1, listHotIndex.num2);
		
	}
	
	private void btnWeeklyClicked()
	{
		dismissProgress();
		
		// This mirrors btnHotClicked: the hot position is saved on the way out, and the weekly
		// position is restored at the end.
		listHotIndex.num1 = listTag.getFirstVisiblePosition();
		View v = listTag.getChildAt(0);
		listHotIndex.num2 = (v != null) ? v.getTop() : 0;
		
		mPTRListTrendTag.resetTotal();
		mBtnHot.setBackgroundResource(R.drawable.common_btn_top_1);
		mBtnWeekly.setBackgroundResource(R.drawable.common_btn_top_active_1);
		mBtnHot.setTextColor(Color.parseColor("#FFFFFF"));
		mBtnWeekly.setTextColor(Color.parseColor("#FF6300"));
		mMode = WEEKLY;
		mList.clear();
		mUserTitleAdapter.notifyDataSetChanged();

		if(mListWeekly.size() == 0)
		{
			getListTrend();
		}
		else
		{
			mList.addAll(mListWeekly);
			mUserTitleAdapter.notifyDataSetChanged();
		}
		listTag.setSelectionFromTop(listWeeklyIndex.num1, listWeeklyIndex.num2);
	}
	
	class UserListDetailRequest extends RequestUI
	{
		private Activity context;
		private int mode;
		
		public UserListDetailRequest(Object key, Activity context,int mode) 
		{
			super(key, context);
			this.context = context;
			this.mode = mode;
			
			// The dialog is shown only when nothing is on screen, so a load-more under an existing
			// list runs without one.
			if(mList.size() == 0)
			{
				showProgress(context.getString(R.string.common_loading));
			}

			mPTRListTrendTag.removeNoHit();
			

		}

		@Override
		public void execute() throws Exception {

			int pageIndex = 0;
			String isWeekly = "";
			// The capacity of 2 is only the starting size; three pairs are added and the list
			// grows.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			switch (mode) 
			{
			case HOT:
				isWeekly = "false";
				// The counter advances before the call, for example from 0 to 1, and the parsing
				// below treats page 1 as a fresh start.
				mPageIndexHot++;
				pageIndex = mPageIndexHot;
				break;
			case WEEKLY:
				isWeekly = "true";
				mPageIndexWeekLy++;
				pageIndex = mPageIndexWeekLy;
				break;

			default:
				break;
			}

        	nameValuePairs.add(new BasicNameValuePair("user_id", UserUtil.getInfoUserLogin(context).getUser_id()));
        	nameValuePairs.add(new BasicNameValuePair("is_weekly", isWeekly));
        	nameValuePairs.add(new BasicNameValuePair("page_index", pageIndex+""));


			String result = "";

			try 
			{
				ApiConnect api = new ApiConnect(context);
				// If the post fails, the page counter is stepped back and the cached list is left
				// as it was.
				result = api.execPost(getApplicationContext(),"Trend","getListTrendTags",nameValuePairs);
				// Key 200 is written after every post that does not throw, whatever the mode.
				TimeUtil.setLastRefresh(getApplicationContext(),200);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// An empty result covers both a thrown post, where result stays "", and an empty
			// response. Either way the counter goes back, for example from 3 to 2, so the next
			// load-more asks for page 3 again.
			if (result.length() == 0)
			{
				if (mode == HOT) mPageIndexHot--; else if (mode == WEEKLY) mPageIndexWeekLy--;
				return;
			}

			JsonPaser js = new JsonPaser(getApplicationContext());

			switch (mode) 
			{
			case HOT:
				// Page 1 replaces the hot cache with the parsed list, and later pages append, so
				// two pages of 20 tags leave 40 cached.
				if(pageIndex ==1)
				{
					TimeUtil.setLastRefresh(getApplicationContext(),200);
					mListHot.clear();

					mListHot = js.getListTrendTags(result);
				}
				else
				{
					mListHot.addAll(js.getListTrendTags(result));
				}
				break;
			case WEEKLY:
				if(pageIndex == 1)
				{
					// Key 201 is written only for a first weekly page, so the weekly time shown is
					// that of the last refresh, not the last load-more.
					TimeUtil.setLastRefresh(getApplicationContext(),201);
					mListWeekly.clear();

					mListWeekly = js.getListTrendTags(result);
				}
				else
				{
					mListWeekly.addAll(js.getListTrendTags(result));
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void executeUI(Exception ex) 
		{
			dismissProgress();
			mPTRListTrendTag.onRefreshComplete();
			// Adding 200 to mode gives key 200 for HOT and key 201 for WEEKLY, matching the keys
			// written in execute.
			mPTRListTrendTag.setTime(TimeUtil.getLastRefresh(getApplicationContext(),mode+200));

			// mList is rebuilt from the cache, so the adapter always shows the whole
			// accumulated list for the mode currently on screen.
			if (mode == mMode)
			{
				mList.clear();
				mList.addAll(mode == HOT ? mListHot : mListWeekly);
			}

			// The no-hit marker follows mList even when the result was for the other mode, whose
			// cache was updated but not shown.
			if(mList.size() == 0)
			{

				mPTRListTrendTag.setNoHit();
			}
			else
			{
				mPTRListTrendTag.removeNoHit();
			}
			mUserTitleAdapter.notifyDataSetChanged();
		}

	}
}
