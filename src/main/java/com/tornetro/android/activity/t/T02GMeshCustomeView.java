/*
 * Builds the screen for one tag as a compound view: a pull-to-refresh list whose header shows the
 * tag's name, post counts, a join/leave button and post-mode toggles. Every user action is passed
 * back to the T02Fragment given through setCurrentFragment. That call must come before any click,
 * refresh or load-more event, since each listener dereferences currentFragment. Data arrives
 * through loadDetail, which fills the header and stores the tag name, and loadData, which feeds
 * the photo list. A pull to refresh drops the adapter, so the next loadData builds a new one.
 */
package com.tornetro.android.activity.t;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class T02GMeshCustomeView extends LinearLayout{

	private View header;
	private PullToRefreshListView mPullRefreshGridView;
	private ListView mGrid;
	private ImageListFakeGrid mGridAdapter;
	private Context mContext;
	/**
	 * Compared against Tag.getType_join in loadDetail; any other join type hides the join button.
	 */
	public static int TYPE_NOT_JOIN_CLUB = 0;
	public static int TYPE_JOIN_CLUB_1 = 1;
	private TextView mTag;
	private TextView mMyPosts;
	private TextView mAllPosts;
	private TextView mVanguard;
	private TextView mMaster;
	private Button btnJoinClub;
	private TextView mGotoClub;
	private LinearLayout llYourPost;
	private LinearLayout llAllPost;
	private LinearLayout llVanguand;
	private LinearLayout llMaster;
	int type_of_join;
	private T02Fragment currentFragment;
	/**
	 * Set only by loadDetail, so it is null until then; navigation and the adapter both read it.
	 */
	private String tag;
	private LinearLayout llT02Grid;

	private int stateScroll;
	
	public void setCurrentFragment(T02Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	/**
	 * Inflates the layout into this view and builds the list header. It then wires every header
	 * control and list callback to the current fragment.
	 */
	public T02GMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to this LinearLayout and returns this
		// view.
		View v = inflater.inflate(R.layout.t02_grid_meshview, this);
		GAUtil.sendEvent(context, 	"T02", "Active Grid View", "Grid View Active", "Grid View Active");
		// Inflated without a parent because it is attached as the list header below, not to this
		// layout.
		header = inflater.inflate(R.layout.t02_header, null);
		
		llT02Grid = (LinearLayout) findViewById(R.id.layout_t02_grid);
		// The 47dp top offset is converted to pixels for the current screen density; onRefresh
		// applies the same value again.
		llT02Grid.setPadding(0, ViewUtils.convertDpiPixel(47.0F, mContext), 0, 0);
		
		mPullRefreshGridView = (PullToRefreshListView) v.findViewById(R.id.pull_list_fake_grid);
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		mGrid = mPullRefreshGridView.getRefreshableView();
		// The header is added before setAdapter; older platforms reject addHeaderView once an
		// adapter is set.
		mGrid.addHeaderView(header);
		mGridAdapter = new ImageListFakeGrid(mContext, new ArrayList<Photo>(),
				310);
		mGrid.setAdapter(mGridAdapter);

		// Only inside a BaseFragmentActivity does the list get 57dp of bottom padding. With
		// clipping off, the last rows can scroll up through that padding instead of being cut at
		// it.
		if (mContext instanceof BaseFragmentActivity) {

			mGrid.setPadding(0, 0, 0,ViewUtils.convertDpiPixel(57.0F, mContext));
		
		} else {
			mGrid.setPadding(0, 0, 0, 0);
		}
		
		mGrid.setClipToPadding(false);

		mTag = (TextView) header.findViewById(R.id.t02_tag);
		mMyPosts = (TextView) header.findViewById(R.id.t02_my_posts);
		mAllPosts = (TextView) header.findViewById(R.id.t02_all_posts);
		mVanguard = (TextView) header.findViewById(R.id.t02_vanguard);
		mMaster = (TextView) header.findViewById(R.id.t02_master);
		btnJoinClub = (Button) header.findViewById(R.id.btn_join_club);
		mGotoClub = (TextView) header.findViewById(R.id.txt_link_u221);
		llYourPost = (LinearLayout) header.findViewById(R.id.btn_my_post);
		llAllPost = (LinearLayout) header.findViewById(R.id.btn_all_post);
		llVanguand = (LinearLayout) header.findViewById(R.id.btn_vanguard);
		llMaster = (LinearLayout) header.findViewById(R.id.btn_master);
		
		
		btnJoinClub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button itself is handed over so the fragment can change its look after
				// joining or leaving.
				currentFragment.joinClub(btnJoinClub);
			}
		});
		
		mGotoClub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentFragment.linkU221();
			}
		});
		
		llVanguand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(getContext(), 	"T02", "Search User", "Show Users Of Tag Title Vanguard", "Show Users Of Tag Title Vanguard");
				
				Bundle arg = new Bundle();
				// The T03 screen reads "tagName" and "title"; this listener sends "v" and the
				// master listener sends "m".
				arg.putString("tagName", tag);
				arg.putString("title", "v");
				// In a BaseFragmentActivity, a T03Fragment is pushed on its support fragment
				// manager. Otherwise T03Activity is started with the same bundle as extras.
				if (mContext instanceof BaseFragmentActivity) {
					FragmentUtil.navigateTo(((BaseFragmentActivity) mContext)
							.getSupportFragmentManager(), new T03Fragment(),
							null, arg);
				} else {
					Intent i = new Intent();
					i.putExtras(arg);
					i.setClass(mContext, T03Activity.class);
					mContext.startActivity(i);
				}
			}
		});
		
		llMaster.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(getContext(), 	"T02", "Search User", "Show Users Of Tag Title Master", "Show Users Of Tag Title Master");
				
				// Built for every click but only used in the activity branch.
				Intent i = new Intent();
				
				Bundle arg = new Bundle();
				arg.putString("tagName", tag);
				arg.putString("title", "m");
				if (mContext instanceof BaseFragmentActivity) {
					FragmentUtil.navigateTo(((BaseFragmentActivity) mContext)
							.getSupportFragmentManager(), new T03Fragment(),
							null, arg);
				} else {
					i.putExtras(arg);
					i.setClass(mContext, T03Activity.class);
					mContext.startActivity(i);
				}
			}
		});
		
		// The two post-mode toggles highlight themselves, dim the other, then ask the fragment to
		// reload. The drawables match the ones loadDetail picks for selectedMode.
		OnClickListener btnYourPostListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
				llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
				currentFragment.yourPost();
			}
		};
		
		llYourPost.setOnClickListener(btnYourPostListener);
		
		
		OnClickListener btnAllPostListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
				llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
				currentFragment.allPost();
			}
		};
		llAllPost.setOnClickListener(btnAllPostListener);

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				/*
				 * Remove the current list images then reload the data.
				 */
				llT02Grid.setPadding(0, ViewUtils.convertDpiPixel(47.0F, mContext), 0, 0);
				// Hides the list and header and detaches the adapter. Nulling mGridAdapter makes
				// the next loadData take its create branch instead of reusing stale photos.
				mPullRefreshGridView.setVisible(false);
				header.setVisibility(View.GONE);
				mGrid.setAdapter(null);
				mGridAdapter  = null;
				currentFragment.refresh();
			}
		});
	
		mPullRefreshGridView.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				currentFragment.loadmore();
			}
		});
		mPullRefreshGridView.setRefreshingInternalx(true);
	}
	
	/**
	 * Fills the header from a tag. The whole body is in a catch-all, so if a step throws, the
	 * fields set before it keep their values and nothing is reported.
	 */
	public void loadDetail(Tag mTagDetail,int selectedMode){
		try {
			header.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisible(false);
			String tagLength = mTagDetail.getTag_name();
			LinearLayout llTag = (LinearLayout)header.findViewById(R.id.t02_tag_bg);
			// The tag background is chosen by name length, e.g. "golf" (4) is small, "tennis" (6)
			// is medium, and "baseball" (8) is long.
			if(tagLength.length()<5){
				llTag.setBackgroundResource(R.drawable.common_bg_tag_small);
			}else if(tagLength.length()<8){
				llTag.setBackgroundResource(R.drawable.common_bg_tag_medium);
			}else{
				llTag.setBackgroundResource(R.drawable.common_bg_tag_long);
			}
			
			type_of_join = mTagDetail.getType_join();
			// Stored for the navigation bundles and for the adapter in loadData.
			tag = mTagDetail.getTag_name();
			mTag.setText("#"+mTagDetail.getTag_name());
			mMyPosts.setText(String.valueOf(mTagDetail.getMy_post()));
			mAllPosts.setText(String.valueOf(mTagDetail.getNumber_post()));
			mVanguard.setText(String.valueOf(mTagDetail.getNumber_Vangard()));
			mMaster.setText(String.valueOf(mTagDetail.getNumber_Master()));
			
			if(type_of_join==TYPE_NOT_JOIN_CLUB){
				btnJoinClub.setVisibility(View.VISIBLE);
				btnJoinClub.setBackgroundResource(R.drawable.btn_join_club);
				btnJoinClub.setText(R.string.join_this_club);
				
			}else if(type_of_join==TYPE_JOIN_CLUB_1){
				btnJoinClub.setVisibility(View.VISIBLE);
				btnJoinClub.setBackgroundResource(R.drawable.btn_join_club_active);
				btnJoinClub.setText(R.string.leave_this_club);
			}else{
				btnJoinClub.setVisibility(View.GONE);
			}
			// Mode 0 highlights "your posts"; every other value highlights "all posts".
			if(selectedMode==0){
				llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
				llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
			}else{
				llYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
				llAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the photos, either in a new adapter after a refresh or in the existing one.
	 */
	public void loadData(List<Photo> listPhoto){
		header.setVisibility(View.VISIBLE);
		mPullRefreshGridView.setVisible(false);
		if (mGridAdapter == null) {
			mGridAdapter = new ImageListFakeGrid(mContext,
					listPhoto,
					310);
			// Before a new adapter, the list's saved first visible item is set to -1.
			mPullRefreshGridView.setLastSavedFirstVisibleItem(-1);
			mGridAdapter.setmTagName(tag);
			mGrid.setAdapter(mGridAdapter);
		} else {
			// The reused adapter gets the latest tag name and list, then is notified so the rows
			// redraw.
			mGridAdapter.setmTagName(tag);
			mGridAdapter.setmListPhoto(listPhoto);
			mGridAdapter.notifyDataSetChanged();
		}	

	}

	public View getHeader() {
		return header;
	}

	/**
	 * This only replaces the field. The view already added as the list header, and the header
	 * controls wired in the constructor, are not changed.
	 */
	public void setHeader(View header) {
		this.header = header;
	}

	public PullToRefreshListView getmPullRefreshGridView() {
		return mPullRefreshGridView;
	}

	public void setmPullRefreshGridView(
			PullToRefreshListView mPullRefreshGridView) {
		this.mPullRefreshGridView = mPullRefreshGridView;
	}
	
	
}
