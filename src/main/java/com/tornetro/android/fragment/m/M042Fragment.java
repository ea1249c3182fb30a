/*
 * Lists users for one of two cases, chosen by the arguments. With no "viewed_user_id" it asks
 * getListUserRatingPhoto for the users tied to "photo_id"; otherwise it asks getListUserFollow for
 * that user's list, filtered by "is_following". Each network call is a RequestUI added to the
 * global request queue: execute builds the parameters, calls the server and parses the reply, and
 * executeUI then updates mListUser and its adapter. Paging runs on mPageIndex, which the first
 * load and pull refresh set to 1 and load-more raises by one. The adapter calls back into
 * regFollow and confirmRequestFollow, whose requests each change one row by its position in
 * mListUser.
 */
package com.tornetro.android.fragment.m;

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
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M042Fragment extends BaseFragment{
	String mPhotoId;
	String mUserId;
	/**
	 * The 1-based page sent as page_index. The value 1 also means the reply replaces the list
	 * instead of extending it.
	 */
	int mPageIndex;
	ListView mListUserFollow;
	ListUserTitleAdapter mListUserFollowAdapter;
	/**
	 * The backing list shared with the adapter. It is changed only inside executeUI methods, so
	 * the rows and the adapter change together.
	 */
	ArrayList<User> mListUser = new ArrayList<User>();
	private int scrollState;
	String mIsFollowing;
	String mViewedUserId;
	LinearLayout llT03View;
	PullToRefreshListView mPTRListUserFollow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (containerView == null) {
			containerView=inflater.inflate(R.layout.t03_layout, null,false);
			// Send Google Analytics
			GAUtil.sendTrackerView(getActivity(), "M04-2");
			llT03View = (LinearLayout)containerView.findViewById(R.id.layout_t03);
			llT03View.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);
			TextView tvTitle =(TextView)containerView.findViewById(R.id.t03_title);
			tvTitle.setText(getString(R.string.m042_title));
			mPTRListUserFollow = (PullToRefreshListView) containerView.findViewById(R.id.t03_pull_refresh_list);
			mPTRListUserFollow.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
				}
			});
			mListUserFollow = mPTRListUserFollow.getRefreshableView();
			mListUserFollow.setDivider(null);
			
			// Bottom padding depends on the type of the host activity. Any other host leaves the
			// list's padding untouched.
			if(getActivity() instanceof BaseFragmentActivity){
				mListUserFollow.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(57, getActivity()));
			}else if(getActivity() instanceof BaseFragmentActivityOutTab){
				mListUserFollow.setPadding(0, 0, 0, 0);
			}
			
			// mUserId is the logged-in user and goes with every request. Without arguments, the
			// three values below stay null and the rating query is used.
			mUserId = getCurrentUser().getUser_id(); 
			Bundle extras = getArguments();
			if(extras != null){
				mIsFollowing = extras.getString("is_following");
				mViewedUserId = extras.getString("viewed_user_id");
				mPhotoId = extras.getString("photo_id");
			}
			mPageIndex = 1;
			
			// Passing true shows a progress dialog for this first page.
			GetListUserFollow request = new GetListUserFollow("m042", getActivity(), true);
			getGlobalState().getRequestQueue().addRequest(request);
			
			mPTRListUserFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				public void onRefresh() {
					llT03View.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);
					// Resetting to page 1 makes the reply replace the rows rather than append to
					// them.
					mPageIndex = 1;
					// Detaching the adapter before the reload keeps the list from drawing the
					// old rows until executeUI replaces them.
					mListUserFollow.setAdapter(null);
					GetListUserFollow request = new GetListUserFollow("m042", getActivity(), true);
					getGlobalState().getRequestQueue().addRequest(request);
				}
			});
			
			mPTRListUserFollow.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
				
				@Override
				public void onLoadmore() {
					// Raised before the request is built, so execute sends the next page. For
					// example, page 2 is then appended to the rows already shown.
					mPageIndex++;
					GetListUserFollow request = new GetListUserFollow("m042", getActivity(), false);
					getGlobalState().getRequestQueue().addRequest(request);				
				}
			});
		}
	}
	
	class GetListUserFollow extends RequestUI{

		MeshProgressBar progress;
		private Activity context;
		String mAPI;
		boolean mFirstPage;
		List<User> mNewUsers;
		/**
		 * not_scroll_to_end is true for the first load and for refresh, which get a progress
		 * dialog; load-more passes false. The no-hit view is removed at once and set again in
		 * executeUI if the list is still empty.
		 */
		public GetListUserFollow(Object key, Activity activity, boolean not_scroll_to_end) {
			super(key, activity);
			context = activity;
			if(not_scroll_to_end)
				showProgress(context.getString(R.string.common_loading));
			mPTRListUserFollow.removeNoHit();
		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs. add(new BasicNameValuePair("user_id", mUserId));
				
				if(mViewedUserId == null){
					mAPI = "getListUserRatingPhoto";
					nameValuePairs.add(new BasicNameValuePair("photo_id", mPhotoId));
				}else{
					mAPI = "getListUserFollow";
					nameValuePairs. add(new BasicNameValuePair("viewed_user_id", mViewedUserId));
					nameValuePairs.add(new BasicNameValuePair("is_following", mIsFollowing));
				}
				
				nameValuePairs. add(new BasicNameValuePair("page_index", mPageIndex + ""));
				// A failed call is only logged; result keeps its initial value and still goes to
				// the parser.
				String result = "";
				try {
					ApiConnect api = new ApiConnect(context);
					result = api.execGet(getActivity(), "View", mAPI, nameValuePairs);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				//Set LastRefresh if is Refresh; the list data is replaced in executeUI
				mFirstPage = mPageIndex == 1;
				if(mFirstPage){
					TimeUtil.setLastRefresh(getActivity(), 4);
				}
				
				JsonPaser js = new JsonPaser(getActivity());
				// Parsed on the worker thread; mListUser itself is only changed on the UI thread.
				mNewUsers = js.getListUser(result);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception e) {
			try {
				dismissProgress();
				mPTRListUserFollow.onRefreshComplete();
				mPTRListUserFollow.setTime(TimeUtil.getLastRefresh(getActivity(), 4));
				
				// Example: a refresh reply of 20 users clears the old rows and shows those 20. If
				// pages 1 and 2 gave 40 users, a page-3 reply of 20 makes 60.
				if(mFirstPage){
					mListUser.clear();
				}
				if(mNewUsers != null){
					mListUser.addAll(mNewUsers);
				}
				
				// The check runs after the merge, so it covers both an empty first page and an
				// empty list left over from earlier pages.
				if(mListUser.size() == 0){
					mPTRListUserFollow.setNoHit();
				}else{
					mPTRListUserFollow.removeNoHit();
				}
					
				// A first page always gets a new adapter, which also reattaches one after the
				// refresh listener set the list's adapter to null.
				if(mListUserFollowAdapter == null || mPageIndex == 1){
					mListUserFollowAdapter = new ListUserTitleAdapter(getActivity(), mListUser, 4);
					mListUserFollowAdapter.setM042Fragment(M042Fragment.this);
					mListUserFollow.setAdapter(mListUserFollowAdapter);
				}else{
					mListUserFollowAdapter.notifyDataSetChanged();
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
	/**
	 * position indexes mListUser. The reply's result code sets that row's state in
	 * RegisterUserFollow.executeUI.
	 */
	public void regFollow(int position, String followingUserId, String isFollowing){
		RegisterUserFollow request =  new RegisterUserFollow("register_follow", getActivity(), position, mUserId, followingUserId, isFollowing);
		getGlobalState().getRequestQueue().addRequest(request);
	}
	/**
	 * isIgnore is sent as is_ignored. A successful reply removes the requester's row at position.
	 */
	public void confirmRequestFollow(int position, String requesterId, String isIgnore){
		ApprovedOrRejectContactRequest request =  new ApprovedOrRejectContactRequest("requestFollow", getActivity(), position, requesterId, isIgnore);
		getGlobalState().getRequestQueue().addRequest(request);
	}
	class ApprovedOrRejectContactRequest extends RequestUI{
		ReportErrors mReport;
		private Activity context;
		String mRequesterId;
		String mIsIgnore;
		int mPosition;
		
		public ApprovedOrRejectContactRequest(Object key, Activity activity, int position, String requesterId, String isIgnore) {
			super(key, activity);
			context = activity;
			mRequesterId = requesterId;
			mIsIgnore = isIgnore;
			mPosition = position;
		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
				nameValuePairs.add(new BasicNameValuePair("requester_id", mRequesterId));
				nameValuePairs.add(new BasicNameValuePair("is_ignored",  mIsIgnore));
				String result = "";
				try {
					ApiConnect api = new ApiConnect(context);
					result = api.execPost(getActivity(), "User", "approvedOrRejectRequestContact", nameValuePairs);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				JsonPaser js = new JsonPaser(getActivity());
				mReport = js.getReport(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception e) {
			try {
				// On success, the row at the captured position is removed, so later rows move up
				// by one. Any exception, such as a missing report, is logged and the list is left
				// unchanged.
				if(mReport.isIs_success()){
					mListUser.remove(mPosition);
					mListUserFollowAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
	class RegisterUserFollow extends RequestUI{
		ReportErrors mReport;
		private Activity context;
		int position;
		/**
		 * This field hides the fragment's mUserId; regFollow passes the fragment's value in, so
		 * both hold the same id.
		 */
		String mUserId;
		String mFollowingUserId;
		String mIsFollowing;
		public RegisterUserFollow(Object key, Activity activity, int position, String userId, String followingUserId, String isFollowing) {
			super(key, activity);
			context = activity;
			this.position = position;
			mUserId = userId;
			mFollowingUserId = followingUserId;
			mIsFollowing = isFollowing;
		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
				nameValuePairs.add(new BasicNameValuePair("following_user_id", mFollowingUserId));
				nameValuePairs.add(new BasicNameValuePair("is_following",  mIsFollowing));
				String result = "";
				try {
					ApiConnect api = new ApiConnect(context);
					result = api.execPost(getActivity(), "SignUp", "registerFollowingUser", nameValuePairs);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				JsonPaser js = new JsonPaser(getActivity());
				mReport = js.getReport(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception e) {
			try {
				// Result 0 clears the follow flag, 1 sets it and 2 marks the request as waiting.
				// Any other code changes no flag, though the list is still redrawn.
				if(mReport.getResult() == 0){
					mListUser.get(position).setIs_following(false);
				}
				if(mReport.getResult() == 1){
					mListUser.get(position).setIs_following(true);
				}
				if(mReport.getResult() == 2){
					mListUser.get(position).setIs_waitting(true);
				}
				mListUserFollowAdapter.notifyDataSetChanged();
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
}
