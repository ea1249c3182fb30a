/*
 * A LinearLayout shows a pull-to-refresh list of photos with a tag header above it, and hands
 * every user action to the M123Fragment set through setCurrentFragment. That fragment must be set
 * before any click, refresh or load-more fires, because every listener uses it without a null
 * check. The fragment fills the header with loadDataTag and the rows with loadData. scrollTo
 * stores a position that the next loadData applies once an adapter already exists.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.Context;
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
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.fragment.m.M123Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.List;

public class M01GMeshCustomeView extends LinearLayout {
	/**
	 * Taken from the tag in loadDataTag: TYPE_JOIN_CLUB_1 shows a leave button, TYPE_NOT_JOIN_CLUB
	 * shows a join button, and any other value hides the button.
	 */
	int type_of_join;
	public static int TYPE_NOT_JOIN_CLUB = 0;
	public static int TYPE_JOIN_CLUB_1 = 1;
	boolean isCapture = false;
	private Context mContext;
	private ListView mGrid;
	private ImageListFakeGrid gridAdapter;
	private String tagname;
	private TextView mTag;
	private TextView mMyPosts;
	private TextView mAllPosts;
	private TextView mVanguard;
	private TextView mMaster;
	private LinearLayout btnAllPost;
	private LinearLayout btnYourPost;
	private LinearLayout btnVanguard;
	private LinearLayout btnMaster;
	private Button btnJoinClub;
	private TextView mGotoClub;
	private View header;
	private M123Fragment mCurrentFragment;
	private PullToRefreshListView mPullRefreshGridView;
	/**
	 * Scroll position waiting to be restored, set by scrollTo and used by loadData; both zero
	 * means nothing is waiting.
	 */
	private int lastTop;
	private int lastIndex;

	public M123Fragment getCurrentFragment() {
		return mCurrentFragment;
	}

	public void setCurrentFragment(M123Fragment currentFragment) {
		this.mCurrentFragment = currentFragment;
	}

	public M01GMeshCustomeView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Sends an analytics screen view named "M01" each time this view is constructed.
		GAUtil.sendTrackerView(context, "M01");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.m01_g_meshview, this);
		// The header is inflated with no parent, so it shows only after loadDataTag adds it to the
		// list as a header view.
		header = inflater.inflate(R.layout.t02_header, null);
		// find all fields and event which is in mesh view
		mTag = (TextView) header.findViewById(R.id.t02_tag);
		mMyPosts = (TextView) header.findViewById(R.id.t02_my_posts);
		mAllPosts = (TextView) header.findViewById(R.id.t02_all_posts);
		mVanguard = (TextView) header.findViewById(R.id.t02_vanguard);
		mMaster = (TextView) header.findViewById(R.id.t02_master);

		btnAllPost = (LinearLayout) header.findViewById(R.id.btn_all_post);
		btnYourPost = (LinearLayout) header.findViewById(R.id.btn_my_post);
		btnVanguard = (LinearLayout) header.findViewById(R.id.btn_vanguard);
		btnMaster = (LinearLayout) header.findViewById(R.id.btn_master);
		btnJoinClub = (Button) header.findViewById(R.id.btn_join_club);
		mGotoClub = (TextView) header.findViewById(R.id.txt_link_u221);
		LinearLayout llM01Grid = (LinearLayout) findViewById(R.id.layout_m01_grid);
		// auto size height
		llM01Grid.setPadding(0, ViewUtils.convertDpiPixel(95, mContext), 0, 0);
		mPullRefreshGridView = (PullToRefreshListView) findViewById(R.id.pull_list_fake_grid);
		btnJoinClub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentFragment.joinClub(btnJoinClub);
			}
		});

		mGotoClub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentFragment.linkU221();
			}
		});
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		// On a pull-to-refresh, the padding is set again on the UI thread, the list is hidden, and
		// the fragment reloads. This cast needs the constructor's context to be an Activity.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// auto size height
						LinearLayout llM01Grid = (LinearLayout) findViewById(R.id.layout_m01_grid);
						llM01Grid.setPadding(0, ViewUtils.convertDpiPixel(95, mContext), 0, 0);
					}
				});
				mPullRefreshGridView.setVisible(false);
				mCurrentFragment.refresh();
			}
		});

		mGrid = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				mCurrentFragment.loadmore();
			}
		});
		mPullRefreshGridView.setmNumbItem(8);
		mGrid.setDivider(null);
		mGrid.setCacheColorHint(0);
		// set bottom padding of listview
		if (mContext instanceof BaseFragmentActivity)
			mGrid.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, mContext));
		else if (mContext instanceof BaseFragmentActivityOutTab)
			mGrid.setPadding(0, 0, 0, 0);

		// With clipping off, rows can scroll through the padded area instead of stopping at its
		// edge.
		mGrid.setClipToPadding(false);

		mGrid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPullRefreshGridView.setRefreshingInternalx(true);
	}

	public PullToRefreshListView getmPullRefreshGridView() {
		return mPullRefreshGridView;
	}

	public void setmPullRefreshGridView(PullToRefreshListView mPullRefreshGridView) {
		this.mPullRefreshGridView = mPullRefreshGridView;
	}

	public ImageListFakeGrid getGridAdapter() {
		return gridAdapter;
	}

	public void setGridAdapter(ImageListFakeGrid gridAdapter) {
		this.gridAdapter = gridAdapter;
	}

	/**
	 * Fills the header from the tag and puts it into the list. Any exception, such as a null tag
	 * or tag name, is caught, and the header is then removed from the list.
	 */
	public void loadDataTag(Tag tag, int selectedMode) {
		try {
			mPullRefreshGridView.onRefreshComplete();
			header.setVisibility(View.VISIBLE);
			LinearLayout tagBg = (LinearLayout) header.findViewById(R.id.t02_tag_bg);
			String tagName = tag.getTag_name();
			// Picks the tag background by name length. For example, "food" (4) gets small,
			// "travel" (6) gets medium and "sunsets!" (8) gets long.
			if (tagName.length() < 5) {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_small);
			} else if (tagName.length() < 8) {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_medium);
			} else {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_long);
			}

			// Kept so the vanguard and master click handlers and loadData use the most recent tag
			// name.
			tagname = tagName;
			type_of_join = tag.getType_join();
			if (type_of_join == TYPE_JOIN_CLUB_1) {
				btnJoinClub.setVisibility(View.VISIBLE);
				btnJoinClub.setBackgroundResource(R.drawable.btn_join_club_active);
				btnJoinClub.setText(R.string.leave_this_club);
			} else if (type_of_join == TYPE_NOT_JOIN_CLUB) {
				btnJoinClub.setVisibility(View.VISIBLE);
				btnJoinClub.setBackgroundResource(R.drawable.btn_join_club);
				btnJoinClub.setText(R.string.join_this_club);
			} else {
				btnJoinClub.setVisibility(View.GONE);
			}
			// These listeners are attached again on every call. The navigation handlers cast the
			// context to BaseFragmentActivity, so they need that host.
			btnVanguard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GAUtil.sendEvent(getContext(), "M01", "Search User",
							"Show Users Of Tag Title Vanguard",
							"Show Users Of Tag Title Vanguard");
					Bundle bundle = new Bundle();
					bundle.putString("tagName", tagname);
					FragmentUtil.navigateTo(((BaseFragmentActivity) mContext)
							.getSupportFragmentManager(), new T03Fragment(), null, bundle);
				}
			});

			btnMaster.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GAUtil.sendEvent(getContext(), "M01", "Search User",
							"Show Users Of Tag Title Master", "Show Users Of Tag Title Master");
					Bundle bundle = new Bundle();
					bundle.putString("tagName", tagname);
					FragmentUtil.navigateTo(((BaseFragmentActivity) mContext)
							.getSupportFragmentManager(), new T03Fragment(), null, bundle);
				}
			});

			// The all-posts and your-posts handlers swap the active background between the two
			// boxes before telling the fragment which mode to use.
			btnAllPost.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mode is all posts
					btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
					btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
					mCurrentFragment.allPost();
				}
			});

			btnYourPost.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mode is your posts
					btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
					btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
					mCurrentFragment.yourPost();
				}
			});

			mTag.setText("#" + tag.getTag_name());
			mMyPosts.setText(String.valueOf(tag.getMy_post()));
			mAllPosts.setText(String.valueOf(tag.getNumber_post()));
			mVanguard.setText(String.valueOf(tag.getNumber_Vangard()));
			mMaster.setText(String.valueOf(tag.getNumber_Master()));
			// A selectedMode of 0 highlights "your posts"; any other value highlights "all posts".
			if (selectedMode == 0) {
				btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext);
				btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
			} else {
				btnAllPost.setBackgroundResource(R.drawable.common_m04_boxtext_active);
				btnYourPost.setBackgroundResource(R.drawable.common_m04_boxtext);
			}
			// The header is removed before it is added, so repeated calls leave only one copy. An
			// error from removing a header that is not attached is ignored.
			try {
				mGrid.removeHeaderView(header);
			} catch (Exception e) {
			}
			mGrid.addHeaderView(header);
		} catch (Exception e) {
			try {
				mGrid.removeHeaderView(header);
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the refresh and shows the photos. When the fragment's mode is below 6, the tag header
	 * is taken out of the list.
	 */
	public void loadData(List<Photo> listPhoto) {
		try {
			mPullRefreshGridView.setVisible(false);
			mPullRefreshGridView.onRefreshComplete();
			if (mCurrentFragment.getMode() < 6) {
				try {
					mGrid.removeHeaderView(header);
				} catch (Exception e) {

				}
			}
			if (listPhoto.size() > 0) {
				header.setVisibility(View.VISIBLE);
			} else {
				mPullRefreshGridView.setVisible(false);
			}
			// The first call builds the adapter from listPhoto with the logged-in user's name.
			// Later calls use listPhoto only for the size check and just notify the existing
			// adapter.
			if (gridAdapter == null) {
				gridAdapter = new ImageListFakeGrid(mContext, listPhoto, 306);
				gridAdapter.setmUserName(UserUtil.getInfoUserLogin(mContext).getUser_name());
				mGrid.setAdapter(gridAdapter);
				mPullRefreshGridView.setRefreshingInternalx(true);
			} else {
				gridAdapter.notifyDataSetChanged();
				// Applies the position saved by scrollTo once, then clears it. For example,
				// scrollTo(12, -40) makes the next load show row 12 with its top 40 px above the
				// list's edge.
				if (lastIndex != 0 || lastTop != 0) {
					mGrid.setSelectionFromTop(lastIndex, lastTop);
					lastIndex = lastTop = 0;
				}

			}
			// The tag name and the fragment's current mode are sent to the adapter on every load,
			// not only when the adapter is created.
			gridAdapter.setmTagName(tagname);
			gridAdapter.setMode(mCurrentFragment.getMode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getFirstVisiblePosition() {
		return mGrid.getFirstVisiblePosition();
	}

	public View getFirstChild() {
		return mGrid.getChildAt(0);
	}

	/**
	 * Overrides View.scrollTo without calling super, so nothing scrolls now. The index and top are
	 * stored for the next loadData.
	 */
	@Override
	public void scrollTo(int index, int top) {
		lastIndex = index;
		lastTop = top;
	}
}
