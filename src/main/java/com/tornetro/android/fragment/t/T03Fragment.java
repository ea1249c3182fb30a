/*
 * Shows one tag's users in a pull-to-refresh list and lets the user follow people in it. onCreate
 * builds the view and queues the first ListUserTitle request; pull-to-refresh and load-more queue
 * more requests that read mPageIndex. Each request's execute posts the search and parses users
 * into its own list, and executeUI merges them into mListUser, the list the adapter also holds.
 * regFollow queues a registerUserFollow whose executeUI updates the captured User and redraws
 * through the adapter, so it relies on the adapter having been created by an earlier list result.
 */
package com.tornetro.android.fragment.t;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ListUserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the users for one tag, fetched a page at a time; mListUser is the adapter's backing list,
 * so requests parse off the UI thread and the UI step fills it and refreshes the view.
 */
public class T03Fragment extends BaseFragment {
	/**
	 * The adapter is built on this same list object, so every change here must be followed by
	 * notifyDataSetChanged or a new setAdapter.
	 */
	ArrayList<User> mListUser = new ArrayList<User>();
	PullToRefreshListView mListPull;
	ListView mListUserTitle;
	ListUserTitleAdapter mListUserTitleAdapter;
	String mTagName;
	String mTitle;
	String mUserId;
	/**
	 * One-based page number: reset to 1 on refresh and incremented on load-more, and read by
	 * execute when the request runs rather than when it is built.
	 */
	int mPageIndex;
	TextView mTvTitle;
	LinearLayout llT03View;
	/**
	 * Holds the last firstVisibleItem reported by onScroll, not an AbsListView scroll state; zero
	 * means the list is at its top.
	 */
	private int scrollState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 画面の作成
		if (containerView == null) {

			containerView = inflater.inflate(R.layout.t03_layout, null, false);
			llT03View = (LinearLayout) containerView
					.findViewById(R.id.layout_t03);
			// The 47dp top padding is removed in onScroll once the first item leaves view, and put
			// back on refresh or when scrolling changes state at the top.
			llT03View.setPadding(0, ViewUtils.convertDpiPixel(47.f, getActivity()), 0, 0);
			mTvTitle = (TextView) containerView.findViewById(R.id.t03_title);
			mListPull = (PullToRefreshListView) containerView
					.findViewById(R.id.t03_pull_refresh_list);
			mListPull.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Tests the field saved by onScroll, which the parameter of the same name
					// hides, so padding returns only when the top row was showing.
					if (T03Fragment.this.scrollState == 0) {
						llT03View.setPadding(0, ViewUtils.convertDpiPixel(47.f, getActivity()), 0, 0);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// drop the top padding once the list has scrolled away from the first item
					if (firstVisibleItem != 0) {
						llT03View.setPadding(0, 0, 0, 0);
						scrollState = firstVisibleItem;
					} else {
						scrollState = firstVisibleItem;
					}
				}
			});

			mListUserTitle = mListPull.getRefreshableView();
			mListUserTitle.setDivider(null);
			mListPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					llT03View.setPadding(0, ViewUtils.convertDpiPixel(47.f, getActivity()), 0, 0);
					// Refresh restarts at page 1 and empties the list at once, so old rows are
					// gone before the reply; execute then sets mClearList for page 1.
					mPageIndex = 1;
					mListUser.clear();
					if (mListUserTitleAdapter != null) {
						mListUserTitleAdapter.notifyDataSetChanged();
					}
					ListUserTitle request = new ListUserTitle("t03",
					getActivity());
					getGlobalState().getRequestQueue().addRequest(request);
				}
			});
			mListPull.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
				@Override
				public void onLoadmore() {
					// Load-more asks for the next page, and the reply is appended, since
					// mClearList stays false for pages above 1.
					mPageIndex++;
					ListUserTitle request = new ListUserTitle("t03",
							getActivity());
					getGlobalState().getRequestQueue().addRequest(request);
				}
			});

			mPageIndex = 1;
			// The logged-in user's id is sent with every list request and used as the follower in
			// follow requests.
			User info = UserUtil.getInfoUserLogin(getActivity());
			mUserId = info.getUser_id();
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				mTitle = bundle.getString("title");
				mTagName = bundle.getString("tagName");
			}
			mTvTitle.setText("#" + mTagName);
			ListUserTitle request = new ListUserTitle("t03", getActivity());
			getGlobalState().getRequestQueue().addRequest(request);
		}
	}

	class ListUserTitle extends RequestUI {
		private Activity context;
		MeshProgressBar progress;
		boolean mClearList;
		ArrayList<User> mNewUsers = new ArrayList<User>();

		/**
		 * The first argument only goes to RequestUI's constructor; the spinner shows just when the
		 * list is empty, so load-more shows none, and the no-hit marker is cleared while loading.
		 */
		public ListUserTitle(Object mUserId, Activity context) {
			super(mUserId, context);
			this.context = context;
			if (mListUser.size() == 0)
				this.progress = MeshProgressBar.show(context.getParent(),
						context.getString(R.string.common_loading));
			mListPull.removeNoHit();
		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> mListUserTitleParams = new ArrayList<NameValuePair>(
						3);
				mListUserTitleParams.add(new BasicNameValuePair("tag",
						mTagName));
				mListUserTitleParams.add(new BasicNameValuePair("user_id",
						mUserId));
				mListUserTitleParams.add(new BasicNameValuePair("page_index",
						mPageIndex + ""));
				mListUserTitleParams.add(new BasicNameValuePair("title",
						mTitle));

				String mResultListUserTitle = "";
				// A failed post is only printed, leaving the result as the empty string, which is
				// still handed to the parser.
				try {
					ApiConnect mApiListUserTitle = new ApiConnect(context);
					mResultListUserTitle = mApiListUserTitle.execPost(
							getActivity(), "Trend",
							"getListUserByTitleAndTag",
							mListUserTitleParams);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// On page 1 the reply replaces the list instead of extending it, and the refresh
				// time is stored with the same argument 3 that executeUI passes to getLastRefresh.
				if (mPageIndex == 1) {
					mClearList = true;
					TimeUtil.setLastRefresh(getActivity(), 3);
				}
				JsonPaser js = new JsonPaser(getActivity());
				// Users go into this request's own list, not mListUser, and executeUI copies them
				// over afterwards.
				mNewUsers.addAll(js.getListUser(mResultListUserTitle));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception e) {
			try {
				mListPull.onRefreshComplete();
				if (progress != null)
					progress.dismiss();
				mListPull.setTime(TimeUtil.getLastRefresh(getActivity(), 3));

				// For example, a refresh with 20 rows shown clears them, then page 1's 10 users
				// give 10 rows; a later page 2 with 10 users gives 20.
				if (mClearList) {
					mListUser.clear();
				}
				mListUser.addAll(mNewUsers);

				// An empty result after merging shows the no-hit marker in the list.
				if (mListUser.size() == 0) {
					mListPull.setNoHit();
				} else {
					mListPull.removeNoHit();
				}

				// The adapter is created on the first result and reused after; onRefresh calls
				// notifyDataSetChanged on it only once it exists.
				if (mListUserTitleAdapter == null) {
					mListUserTitleAdapter = new ListUserTitleAdapter(
							getActivity(), mListUser, 3);
					mListUserTitleAdapter.setT03Fragment(T03Fragment.this);
					mListUserTitle.setAdapter(mListUserTitleAdapter);
				} else {
					mListUserTitleAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * position indexes mListUser when the request is made; the row's user is kept then, since the
	 * list may be cleared by a refresh before the reply arrives.
	 */
	public void regFollow(int position, String followerId, String isFollow) {
		// The current time is passed as the request's id.
		registerUserFollow request = new registerUserFollow(TimeUtil
				.getCurrentTime(), getActivity(), position, mUserId, followerId,
				isFollow);
		getGlobalState().getRequestQueue().addRequest(request);
	}

	class registerUserFollow extends RequestUI {
		private Activity context;
		ReportErrors mReport;
		int position;
		User mUser;
		String mUserId;
		String mFollowingUserId;
		String mIsFollowing;

		public registerUserFollow(Object requestID, Activity context,
				int position, String userId, String followingiUserId,
				String isFollowing) {
			super(requestID, context);
			this.context = context;
			this.position = position;
			// Reads the row now, so position must be valid in mListUser at call time; a later
			// refresh cannot change which user gets updated.
			mUser = mListUser.get(position);
			mUserId = userId;
			mFollowingUserId = followingiUserId;
			mIsFollowing = isFollowing;

		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> mregisterFollowParams1 = new ArrayList<NameValuePair>(
					3);
			mregisterFollowParams1.add(new BasicNameValuePair("user_id",
					mUserId));
			mregisterFollowParams1.add(new BasicNameValuePair(
					"following_user_id", mFollowingUserId));

			mregisterFollowParams1.add(new BasicNameValuePair("is_following",
					mIsFollowing));
			String mResultfollowUser = "";
			try {
				ApiConnect mApifollowUser = new ApiConnect(context);
				mResultfollowUser = mApifollowUser.execPost(getActivity(),
						"SignUp", "registerFollowingUser", mregisterFollowParams1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On an empty reply mReport stays null and executeUI does nothing.
			if (mResultfollowUser.length() == 0) return;
			JsonPaser js = new JsonPaser(getActivity());
			mReport = js.getReport(mResultfollowUser);
		}

		@Override
		public void executeUI(Exception e) {
			if (mReport == null) return;
			// Result 0 marks not following, 1 following, 2 waiting; any other value leaves the
			// user unchanged but still redraws.
			if (mReport.getResult() == 0) {
				mUser.setIs_following(false);
			}
			if (mReport.getResult() == 1) {
				mUser.setIs_following(true);
			}
			if (mReport.getResult() == 2) {
				mUser.setIs_waitting(true);
			}
			mListUserTitleAdapter.notifyDataSetChanged();
		}
	}

}
