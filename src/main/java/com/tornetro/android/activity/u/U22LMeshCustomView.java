/*
 * A pull-to-refresh list of UserClub entries, driven by U21_22Fragment in the same way as the news
 * list. It reuses the u21_l_view layout and pads its container 47 dp from the top. A pull-down
 * resets that padding, clears the adapter and calls refreshClubList, and load-more calls
 * loadMoreClubList. The fragment answers through loadUserClubList and handleRefreshComplete.
 * setCurrentFragment must be called before any gesture, since both listeners use currentFragment
 * unchecked.
 */
package com.tornetro.android.activity.u;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.UserClubAdapter;
import com.tornetro.android.entity.UserClub;
import com.tornetro.android.fragment.u.U21_22Fragment;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class U22LMeshCustomView extends LinearLayout{
	private Context mContext;
	private LayoutInflater layoutInflater;
	private PullToRefreshListView pullToRefresh;
	private ListView innerListView = null;
	private UserClubAdapter mAdapter;
	private U21_22Fragment currentFragment;
	private int scroollState;
	private LinearLayout llU22Listview;
	public U22LMeshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.u21_l_view, this);
		// 47 dp is converted to pixels for the current screen density, so the gap keeps the same
		// physical size on every device.
		int paddingTop = ViewUtils.convertDpiPixel(47, mContext);
		
		llU22Listview = (LinearLayout)findViewById(R.id.layout_U21l);
		llU22Listview.setPadding(0, paddingTop, 0, 0);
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
		innerListView.setDivider(null);
		innerListView.setCacheColorHint(0);
		mAdapter = new UserClubAdapter(context, new ArrayList<UserClub>());
		innerListView.setAdapter(mAdapter);
		
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				// The top padding is set again on every pull, so any change made to it elsewhere
				// is undone before the reload.
				llU22Listview.setPadding(0,ViewUtils.convertDpiPixel(47, mContext),0,0);
				mAdapter.setUserClubList(new ArrayList<UserClub>());
				mAdapter.notifyDataSetChanged();
				pullToRefresh.setVisible(true);
				// Key 98 keeps this list's last-refresh time apart from the news list's key 99,
				// and must match handleRefreshComplete below.
				pullToRefresh.setTime(TimeUtil.getLastRefresh(mContext, 98));
				currentFragment.refreshClubList();
				
			}
		});
		
        pullToRefresh.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			
			@Override
			public void onLoadmore() {
				currentFragment.loadMoreClubList();
			}
		});
	}
	/**
	 * An empty result only shows the no-hit state and leaves the adapter as it was (already
	 * cleared if a refresh led here); a non-empty result replaces the whole adapter list.
	 */
	public void loadUserClubList(List<UserClub> userClubList){
		pullToRefresh.setVisible(false);
		if(userClubList.size() == 0){
			pullToRefresh.setNoHit();
		}else {
			pullToRefresh.removeNoHit();
			if(mAdapter == null){
				mAdapter = new UserClubAdapter(mContext, userClubList);
				innerListView.setAdapter(mAdapter);
			} else {
				mAdapter.setUserClubList(userClubList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	public void setCurrentFragment(U21_22Fragment fragment){
		currentFragment = fragment;
	}
	/**
	 * Stores the refresh time under key 98 so the next pull shows when this list was last
	 * refreshed.
	 */
	public void handleRefreshComplete(){
		pullToRefresh.onRefreshComplete();
		TimeUtil.setLastRefresh(mContext, 98);
	}
	
}
