/*
 * A pull-to-refresh list of UserNews entries that delegates the fetching to a U21_22Fragment. A
 * pull-down clears the adapter and calls the fragment's refreshUserNews, and load-more calls
 * loadMoreUserNews. The fragment then pushes results back through loadUserNews and
 * handleRefreshComplete. setCurrentFragment must be called before the user can pull or scroll to
 * the end, because both listeners dereference currentFragment without a check.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.UserNewAdapter;
import com.tornetro.android.entity.UserNews;
import com.tornetro.android.fragment.u.U21_22Fragment;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class U21LMeshCustomView extends LinearLayout{
	private Context mContext;
	private LayoutInflater layoutInflater;
	private PullToRefreshListView pullToRefresh;
	private ListView innerListView = null;
	private UserNewAdapter mAdapter;
	private U21_22Fragment currentFragment;
	public U21LMeshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.u21_l_view, this);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			    
			}
		});
		pullToRefresh.setVisible(true);
		innerListView = pullToRefresh.getRefreshableView();
		// The cast means the inflating context must be an Activity, or construction fails with a
		// ClassCastException; the list starts empty until loadUserNews supplies data.
		mAdapter = new UserNewAdapter((Activity)mContext, new ArrayList<UserNews>());
		innerListView.setAdapter(mAdapter);
		innerListView.setDivider(null);
		innerListView.setCacheColorHint(0);
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the adapter first means a refresh that returns nothing leaves an empty
				// list behind the no-hit state rather than stale rows.
				mAdapter.setUserNewsList(new ArrayList<UserNews>());
				mAdapter.notifyDataSetChanged();
				pullToRefresh.setVisible(true);
				// Key 99 must match the key written in handleRefreshComplete, so the header shows
				// the time of the last completed refresh of this list.
				pullToRefresh.setTime(TimeUtil.getLastRefresh(mContext, 99));
				currentFragment.refreshUserNews();
			}
		});
		
		pullToRefresh.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			
			@Override
			public void onLoadmore() {
				currentFragment.loadMoreUserNews();
			}
		});
	}
	/**
	 * Hides the indicator shown on refresh; an empty list only switches on the no-hit state and
	 * leaves the adapter contents as they were, while a non-empty list replaces them wholesale
	 * rather than appending.
	 */
	public void loadUserNews(List<UserNews> userNewsList){
		pullToRefresh.setVisible(false);
		if(userNewsList.size() == 0){
			pullToRefresh.setNoHit();
		}else {
			pullToRefresh.removeNoHit();
			if(mAdapter == null){
				mAdapter = new UserNewAdapter((Activity)mContext, userNewsList);
				innerListView.setAdapter(mAdapter);
			} else {
				mAdapter.setUserNewsList(userNewsList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void setCurrentFragment(U21_22Fragment fragment){
		currentFragment = fragment;
	}
	/**
	 * Records the refresh time under the same key 99 that onRefresh reads back for the header.
	 */
	public void handleRefreshComplete(){
		pullToRefresh.onRefreshComplete();
		TimeUtil.setLastRefresh(mContext, 99);
	}
}
