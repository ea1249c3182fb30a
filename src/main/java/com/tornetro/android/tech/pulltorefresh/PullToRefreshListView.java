package com.tornetro.android.tech.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.tech.internal.LoadMoreLayout;

/**
 * Pull-to-refresh list with two footers, a "no hit" line for an empty result and a load-more row,
 * both hidden at first. Scrolling to the end of a list that has rows asks the load-more listener
 * for the next page, once per list size.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadMoreLayout mLoadMore;
	private TextView mNoHit;
	private OnLoadmoreListener mOnLoadmoreListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private int mLastSavedFirstVisibleItem = -1;
	private int mTotal = 0;
	// How many rows before the end the next page is asked for.
	private int mNumbItem = 0;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/**
	 * A hidden footer view still takes its row height in a ListView, so each footer is a wrapper
	 * whose only child is shown or hidden.
	 */
	private void init(Context context) {
		ListView listView = getRefreshableView();
		LinearLayout noHitWrapper = new LinearLayout(context);
		mNoHit = new TextView(context);
		mNoHit.setText(R.string.pull_to_refresh_no_hit);
		mNoHit.setGravity(Gravity.CENTER);
		int padding = (int) (20 * getResources().getDisplayMetrics().density);
		mNoHit.setPadding(0, padding, 0, padding);
		noHitWrapper.addView(mNoHit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mLoadMore = new LoadMoreLayout(context);
		listView.addFooterView(noHitWrapper, null, false);
		listView.addFooterView(mLoadMore, null, false);
		removeNoHit();
		setVisible(false);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A list that shrank was cleared, so its next pages may be asked for again.
				if (totalItemCount < mTotal) {
					mTotal = totalItemCount;
				}
				ListView listView = getRefreshableView();
				boolean hasRows = totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
				if (mOnLoadmoreListener != null && hasRows
						&& firstVisibleItem + visibleItemCount >= totalItemCount - mNumbItem
						&& firstVisibleItem != mLastSavedFirstVisibleItem && totalItemCount != mTotal) {
					mLastSavedFirstVisibleItem = firstVisibleItem;
					mTotal = totalItemCount;
					mOnLoadmoreListener.onLoadmore();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mOnLoadmoreListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * Shows or hides the load-more row.
	 */
	public void setVisible(boolean visible) {
		for (int i = 0; i < mLoadMore.getChildCount(); i++) {
			mLoadMore.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setNoHit() {
		mNoHit.setVisibility(View.VISIBLE);
	}

	public void removeNoHit() {
		mNoHit.setVisibility(View.GONE);
	}

	public void setmNumbItem(int numbItem) {
		mNumbItem = numbItem;
	}

	public void setLastSavedFirstVisibleItem(int lastSavedFirstVisibleItem) {
		mLastSavedFirstVisibleItem = lastSavedFirstVisibleItem;
	}

	public void resetTotal() {
		mTotal = 0;
	}
}
