/*
 * Shows only the hot trending tags as a self-contained view. It inflates its layout, loads page 1
 * while being constructed, and reloads or pages on pull-to-refresh and load-more. Requests go
 * through a GetListTrendTags client that calls back into onSuccess or onFailure here. Those
 * callbacks rebuild mList from the mListHot cache or restore the page counter. The hosting Context
 * must implement IProgress, because the loading dialog is shown and dismissed through a cast to
 * it.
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

public class T01HotMeshCustomeView extends LinearLayout implements ResponseListener {

	private Context mContext;
	private LinearLayout llHot;
	private PullToRefreshListView mPTRListTrendTag;
	private ListView mListTag;
	private UserTitleAdapter mUserTitleAdapter;
	private List<Tag> mListHot = new ArrayList<Tag>();
	private List<Tag> mList = new ArrayList<Tag>();
	private GetListTrendTags mGetListTrendTags;
	private int stateScroll;
	private int mPageIndexHot;
	protected static final int HOT = 0;
	/**
	 * This is the page of the latest request, copied from mPageIndexHot. onSuccess reads it to
	 * choose between replacing and appending, and onFailure reads it to restore the counter.
	 */
	private int pageIndex = 0;

	public T01HotMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.t01_hot, this);
		
		llHot = (LinearLayout)findViewById(R.id.layout_t01_hot);
		// The 47dp top padding is set here and set again on every pull-to-refresh.
		llHot.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
		
		mGetListTrendTags = new GetListTrendTags(mContext, this);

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

		mListTag = mPTRListTrendTag.getRefreshableView();
		mListTag.setDivider(null);

		mPageIndexHot = 0;

		mUserTitleAdapter = new UserTitleAdapter(mContext, mList,
				200);
		mListTag.setAdapter(mUserTitleAdapter);
		// With 57dp of bottom padding and clipToPadding off, the last rows can scroll up past the
		// padding instead of being cut at its edge.
		mListTag.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
		mListTag.setClipToPadding(false);

		mPTRListTrendTag.resetTotal();
		
		mList.clear();
		mUserTitleAdapter.notifyDataSetChanged();
		
		// The cache is a new empty list at this point, so construction always starts a fetch of
		// page 1.
		if(mListHot.size() == 0)
		{
			getListTrend();
		}
		else
		{
			mList.addAll(mListHot);
			mUserTitleAdapter.notifyDataSetChanged();
		}

		mPTRListTrendTag.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {

				llHot.setPadding(0, ViewUtils.convertDpiPixel(47, mContext), 0, 0);
				
				mList.clear();
				mUserTitleAdapter.notifyDataSetChanged();
				GAUtil.sendEvent(mContext, "T01", "Show Screen Hot",
							"Show Screen Hot", "Show Screen Hot");
				// Resetting to 0 makes getListTrend request page 1, which onSuccess treats as a
				// replacement of the cache.
				mPageIndexHot = 0;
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

	public void getListTrend() {
		// The dialog is shown only while the list is empty, so a load-more under visible rows
		// shows none.
		if (mList.size() == 0) {
			((IProgress) mContext).showProgress(mContext
					.getString(R.string.common_loading));
		}

		mPTRListTrendTag.removeNoHit();

		mPageIndexHot++;
		// The counter advances before the request, for example from 2 to 3, and pageIndex
		// remembers 3 for the callbacks.
		pageIndex = mPageIndexHot;
		
		String isWeekly = "false";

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
		if (client instanceof GetListTrendTags) {
			// The counter is set from the failed request's page rather than decremented, so a
			// failed page 3 leaves it at 2. Failures reported by other client types are ignored.
			mPageIndexHot = pageIndex - 1;
			mPTRListTrendTag.onRefreshComplete();
			((IProgress) mContext).dismissProgress();
		}
	}

	/**
	 * Only successful parses change the list. A failed load or parse ends the progress dialog and
	 * the refresh indicator and rolls back the page counter.
	 */
	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof GetListTrendTags) {
			GetListTrendTags getListTrendTags = (GetListTrendTags) client;

			if (getListTrendTags.parseJson(jsonObject)) {

				// Key 200 is updated on every successful parse, so the displayed time follows the
				// latest page load, including load-more.
				TimeUtil.setLastRefresh(mContext, 200);
				if (pageIndex == 1) {
					TimeUtil.setLastRefresh(mContext, 200);
					mListHot.clear();

					mListHot.addAll(getListTrendTags.mTag);
				} else {
					mListHot.addAll(getListTrendTags.mTag);
				}
				// mList is rebuilt as a full copy of the cache each time, so the adapter shows
				// every page loaded since the last refresh.
				mList.clear();
				mList.addAll(mListHot);
				
				mPTRListTrendTag.onRefreshComplete();
				mPTRListTrendTag.setTime(TimeUtil.getLastRefresh(mContext, 200));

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
