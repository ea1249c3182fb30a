/*
 * Lists the users holding a given title for a tag, page by page, and lets the user follow them.
 * Each load (initial, pull-to-refresh or load-more) queues a ListUserTitle on the global request
 * queue. Its execute posts tag, user id, page index and title to the Trend
 * getListUserByTitleAndTag call and parses the users; its executeUI merges them into mListUser and
 * refreshes the list. regFollow queues a registerUserFollow that posts the new follow state and
 * updates that row's User. Requests use the parent MeshGroupActivity when there is one, else this
 * activity.
 */
package com.tornetro.android.activity.t;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ListUserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class T03Activity extends MeshBaseActivity {
	String mTagName;
	/**
	 * The one list given to the adapter; it is cleared and appended in place, never reassigned, so
	 * notifyDataSetChanged is enough to show changes.
	 */
	ArrayList<User> mListUser = new ArrayList<User>();
	ListUserTitleAdapter mListUserTitleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.t03_layout);
		mTvTitle = (TextView)findViewById(R.id.t03_title);
		mListPull = (PullToRefreshListView)findViewById(R.id.t03_pull_refresh_list);
		mListUserTitle = mListPull.getRefreshableView();
		mListUserTitle.setDivider(null);

		// getParent is null when the activity is not hosted in a group; when it is, the group
		// becomes the Activity each request uses for its progress dialog and API connection.
		if ((MeshGroupActivity)this.getParent()!=null) {
			activityStack = ((MeshGroupActivity)this.getParent());
		}

		mListPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Emptying the list before queuing makes the request constructor show the progress
				// dialog, and the notify clears stale rows at once.
				mPageIndex =1;
				mListUser.clear();
				if(mListUserTitleAdapter != null){
					mListUserTitleAdapter.notifyDataSetChanged();
				}

				if (activityStack!=null) {
					ListUserTitle request = new ListUserTitle("t03",activityStack);
					getGlobalState().getRequestQueue().addRequest(request);
				}else {
					ListUserTitle request = new ListUserTitle("t03",T03Activity.this);
					getGlobalState().getRequestQueue().addRequest(request);
				}
			}
		});

		mListPull.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				// Load-more moves to the next page, e.g. from 1 to 2, and keeps the existing rows
				// so the new results are appended.
				mPageIndex ++;
				if (activityStack!=null) {
					ListUserTitle request = new ListUserTitle("t03",T03Activity.this.activityStack);
					getGlobalState().getRequestQueue().addRequest(request);
				}else {
					ListUserTitle request = new ListUserTitle("t03",T03Activity.this);
					getGlobalState().getRequestQueue().addRequest(request);
				}
			}
		});

		mPageIndex = 1;
		User user = UserUtil.getInfoUserLogin(this);
		mUserId = user.getUser_id();

		Bundle extras = getIntent().getExtras();
		if(extras !=null){
			// mTitle ("v" vanguard, "m" master) is sent with the request and picks those users;
			// without it both are listed.
			mTitle = extras.getString("title");
			mTagName = extras.getString("tagName");
		}
		mTvTitle.setText("#" +mTagName);
		// Initial load, queued only after the tag and title are read from the extras, since
		// execute sends them.
		if (activityStack!=null) {
			ListUserTitle request = new ListUserTitle("t03",activityStack);
			getGlobalState().getRequestQueue().addRequest(request);
		}else {
			ListUserTitle request = new ListUserTitle("t03",T03Activity.this);
			getGlobalState().getRequestQueue().addRequest(request);
		}
		
	}

	TextView mTvTitle;
	PullToRefreshListView mListPull;
	ListView mListUserTitle;
	String mUserId;
	MeshGroupActivity activityStack;
	int mPageIndex;
	String mTitle;

	/**
	 * One page request for the user list; the outer fields it sends are read when execute runs,
	 * not when the request is built.
	 */
	class ListUserTitle extends RequestUI{

		MeshProgressBar progress;
		private Activity context;
		ArrayList<User> mLoaded;
		boolean mFirstPage;

		public ListUserTitle(Object key, Activity current) {
			super(key, current);
			context = current;
			// The dialog appears only for a load into an empty list (first load or refresh); for
			// load-more, progress stays null and executeUI skips dismissing it.
			if(mListUser.size()==0)
			progress = MeshProgressBar.show(context, context.getResources().getString(R.string.common_loading));
			mListPull.removeNoHit();
		}

		@Override
		public void execute() throws Exception {
			try{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("tag",mTagName));
				nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
				nameValuePairs.add(new BasicNameValuePair("page_index", mPageIndex+""));
				nameValuePairs.add(new BasicNameValuePair("title", mTitle));

				String result = "";
				// A failed post is only printed; result stays empty and is still handed to the
				// parser below.
				try {
					ApiConnect api = new ApiConnect(context);
					result = api.execPost(getApplicationContext(), "Trend", "getListUserByTitleAndTag", nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Decided at execute time from the shared page index; page 1 also stores the
				// last-refresh time under key 3, which executeUI passes to setTime.
				mFirstPage = mPageIndex == 1;
				if(mFirstPage){
					TimeUtil.setLastRefresh(getApplicationContext(),3);
				}
				JsonPaser js = new JsonPaser(getApplicationContext());
				// Copied into a new list; if parsing throws, mLoaded stays null and executeUI adds
				// nothing.
				mLoaded = new ArrayList<User>(js.getListUser(result));
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			try {
				mListPull.onRefreshComplete();
				if(progress !=null)
					progress.dismiss();
				// Page 1 replaces the rows and later pages append: 20 rows from page 1 plus 20
				// from page 2 gives 40.
				if(mFirstPage){
					mListUser.clear();
				}
				if(mLoaded != null){
					mListUser.addAll(mLoaded);
				}
				mListPull.setTime(TimeUtil.getLastRefresh(getApplicationContext(),3));

				// The no-hit marker shows only when no rows are left after merging.
				if(mListUser.size() == 0){
					mListPull.setNoHit();
				}else{
					mListPull.removeNoHit();
				}

				// The adapter is built on the first completed load around mListUser and the value
				// 3, and is only notified after that.
				if(mListUserTitleAdapter == null){
					mListUserTitleAdapter = new ListUserTitleAdapter(T03Activity.this, mListUser, 3);
					mListUserTitle.setAdapter(mListUserTitleAdapter);
				}
				else{
					mListUserTitleAdapter.notifyDataSetChanged();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues a follow change for the user at position in mListUser. It is keyed by the current
	 * time, so each call is a separate request, and it picks its host the same way the list loads
	 * do.
	 */
	public void regFollow(int position, String followingUserId, String isFollowing){
		if (activityStack!=null) {
			registerUserFollow request = new registerUserFollow((TimeUtil.getCurrentTime()), activityStack,position,mUserId,followingUserId,isFollowing);
			getGlobalState().getRequestQueue().addRequest(request);
		}else {
			registerUserFollow request = new registerUserFollow((TimeUtil.getCurrentTime()), this,position,mUserId,followingUserId,isFollowing);
			getGlobalState().getRequestQueue().addRequest(request);
		}
	}

	class registerUserFollow extends RequestUI{
		ReportErrors mReport;
		private Activity context;
		String mFollowingUserId;
		String mUserId;
		String mIsFollowing;
		int position;
		User mUser;
		public registerUserFollow(Object key, Activity current,int position,String userId,String followingUserId,String isFollowing) {
			super(key, current);
			context = current;
			this.position =position;
			// The row's User is captured now, so position must index the current list or get
			// throws.
			mUser = mListUser.get(position);
			mUserId = userId;
			mFollowingUserId = followingUserId;
			mIsFollowing = isFollowing;
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id",mUserId));
			nameValuePairs.add(new BasicNameValuePair("following_user_id", mFollowingUserId));
			nameValuePairs.add(new BasicNameValuePair("is_following", mIsFollowing));
			String result = "";
			try {
				ApiConnect api = new ApiConnect(context);
				result = api.execPost(getApplicationContext(), "SignUp", "registerFollowingUser", nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// A failed post or an empty response leaves mReport null, so executeUI does nothing.
			if(result.length() == 0) return;
			JsonPaser js = new JsonPaser(getApplicationContext());
			mReport = js.getReport(result);
		}

		@Override
		public void executeUI(Exception ex) {
			if(mReport == null) return;
			// Result 0 clears the follow flag, 1 sets it, and 2 marks the follow as waiting; any
			// other code changes nothing but still redraws the list.
			if(mReport.getResult() == 0){
				// The user is taken when the request is made, so a refresh while the request is
				// in flight only updates a row that is no longer listed.
				mUser.setIs_following(false);
			}
			if(mReport.getResult() == 1){
				mUser.setIs_following(true);
			}
			if(mReport.getResult() == 2){
				mUser.setIs_waitting(true);
			}
			// The adapter exists here because rows only enter mListUser in the same executeUI that
			// creates it.
			mListUserTitleAdapter.notifyDataSetChanged();
		}
	}

}
