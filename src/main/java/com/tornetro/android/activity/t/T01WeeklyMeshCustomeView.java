/*
 * Shows only the weekly trending tags as a self-contained view. It inflates its layout, fetches
 * page 1 while being constructed, and reloads or pages on pull-to-refresh and load-more. Requests
 * ask for the weekly feed through a GetListTrendTags client that calls back into onSuccess or
 * onFailure here. onSuccess rebuilds mList from the mListWeekly cache, and onFailure steps the
 * page counter back. The hosting Context must implement IProgress for the loading-dialog casts to
 * work.
 */
package com.tornetro.android.activity.t;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.UserTitleAdapter;
import com.tornetro.android.common.IProgress;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListTrendTags;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class T01WeeklyMeshCustomeView extends LinearLayout implements ResponseListener {

	private Context mContext;
	private LinearLayout llWeekly;
	private PullToRefreshListView mPTRListTrendTag;
	private ListView listTag;
	private UserTitleAdapter mUserTitleAdapter;
	private List<Tag> mListWeekly = new ArrayList<Tag>();
	private List<Tag> mList = new ArrayList<Tag>();
	private GetListTrendTags mGetListTrendTags;
	private int stateScroll;
	private int mPageIndexWeekLy;
	protected static final int WEEKLY = 1;
	/**
	 * This is the page of the latest request, copied from mPageIndexWeekLy; onSuccess reads it to
	 * decide whether to replace or extend the cache.
	 */
	private int pageIndex = 0;

	public T01WeeklyMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.t01_weekly, this);
		
		mGetListTrendTags = new GetListTrendTags(mContext, this);
		
		llWeekly = (LinearLayout)findViewById(R.id.layout_weekly);
		llWeekly.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
		
		mPTRListTrendTag = (PullToRefreshListView) findViewById(R.id.t01_pull_list_trend_tag);
		mPTRListTrendTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		listTag = mPTRListTrendTag.getRefreshableView();
		listTag.setDivider(null);

		mPageIndexWeekLy = 0;

		mUserTitleAdapter = new UserTitleAdapter(mContext, mList,
				200);
		listTag.setAdapter(mUserTitleAdapter);
		// With 57dp of bottom padding and clipToPadding off, the last rows can scroll up past the
		// padding instead of being cut at its edge.
		listTag.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
		listTag.setClipToPadding(false);

		mPTRListTrendTag.resetTotal();
		
		
		mList.clear();
		mUserTitleAdapter.notifyDataSetChanged();
		// The cache is a new empty list here, so the else branch cannot run during construction
		// and page 1 is always requested.
		if(mListWeekly.size() == 0)
		{
			getListTrend();
		}
		else
		{
			mList.addAll(mListWeekly);
			mUserTitleAdapter.notifyDataSetChanged();
		}

		mPTRListTrendTag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				llWeekly.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
				
				mList.clear();
				mUserTitleAdapter.notifyDataSetChanged();
				GAUtil.sendEvent(mContext, "T01", "Show Screen Weekly",
							"Show Screen Weekly", "Show Screen Weekly");
				// Resetting to 0 makes the following request ask for page 1, which onSuccess uses
				// to replace the cache.
				mPageIndexWeekLy = 0;
				getListTrend();
			}
		});

		mPTRListTrendTag.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				getListTrend();
			}
		});




	}

	private void getListTrend() {
		// The dialog is shown only while the list is empty, so load-more under visible rows runs
		// without one.
		if (mList.size() == 0) {
			((IProgress) mContext).showProgress(mContext
					.getString(R.string.common_loading));
		}

		mPTRListTrendTag.removeNoHit();

		// The string "true" selects the weekly feed, matching the is_weekly flag the activity
		// sends.
		String isWeekly = "true";
		mPageIndexWeekLy++;
		pageIndex = mPageIndexWeekLy;
		

		mGetListTrendTags.getListTrendTags(UserUtil.getInfoUserLogin(mContext)
				.getUser_id(), isWeekly, pageIndex);

	}

	@Override
	public void onStart(MeshClient client) {

	}

	@Override
	public void onFinish(MeshClient client) {

	}

	@Override
	public void onFailure(MeshClient client, JSONObject message) {
		// Every failure decrements the counter without checking the client type, so a failed page
		// 3 steps it from 3 to 2 and the next load-more asks for page 3 again.
		mPageIndexWeekLy--;
		mPTRListTrendTag.onRefreshComplete();
		((IProgress) mContext).dismissProgress();
	}

	/**
	 * Nothing changes unless parseJson succeeds. Parse failures are handled as request failures.
	 */
	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof GetListTrendTags) {
			GetListTrendTags getListTrendTags = (GetListTrendTags) client;

			if (getListTrendTags.parseJson(jsonObject)) {

				// Key 200 is written on every success, but the displayed time reads key 201, which
				// is written only for page 1, so load-more leaves the shown time unchanged.
				TimeUtil.setLastRefresh(mContext, 200);
				if (pageIndex == 1) {
					TimeUtil.setLastRefresh(mContext, 201);
					mListWeekly.clear();

					mListWeekly.addAll(getListTrendTags.mTag);
				} else {
					mListWeekly.addAll(getListTrendTags.mTag);
				}
				// mList is refilled with a full copy of the cache, so the adapter always shows
				// every page loaded since the last refresh.
				mList.clear();
				mList.addAll(mListWeekly);
				
				mPTRListTrendTag.onRefreshComplete();
				mPTRListTrendTag.setTime(TimeUtil.getLastRefresh(mContext, 201));

				// The no-hit marker appears only when a successful parse leaves the cache empty;
				// failures leave the marker as it was.
				if (mList.size() == 0) {

					mPTRListTrendTag.setNoHit();
				} else {
					mPTRListTrendTag.removeNoHit();
				}
				mUserTitleAdapter.notifyDataSetChanged();
				((IProgress) mContext).dismissProgress();
			} else {
				onFailure(client, jsonObject);
			}

		}
	}
}
