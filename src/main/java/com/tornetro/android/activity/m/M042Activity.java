/*
 * Shows a pull-to-refresh, paged list of users from one of two server views: the users who rated
 * mPhotoId when no viewed user id was passed, otherwise the follow list of the viewed user.
 * onCreate reads the intent extras and queues the first page. Pull-to-refresh resets mPageIndex to
 * 1, and load-more increments it; each queues a GetListUserFollow on the shared request queue.
 * Each request builds its parameters and parses the reply in execute, then merges the rows into
 * mListUser and updates the adapter in executeUI. regFollow and confirmRequestFollow queue
 * requests whose results change or remove rows of mListUser in place and then notify the adapter.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ListUserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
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

public class M042Activity extends MeshBaseActivity{

    PullToRefreshListView mPTRListUserFollow;//自作リストビュー
    ListView mListUserFollow;//リスト
    String mUserId;//ログインしたユーザー
    String mViewedUserId;//参照ユーザ
    String mPhotoId;//写真ID
    /**
     * Passed through unchanged as the is_following parameter of the follow list request.
     */
    String mIsFollowing;
    /**
     * Backing list of the adapter, holding every page loaded so far; it is cleared in execute on
     * page 1 and appended to in executeUI.
     */
    ArrayList<User> mListUser = new ArrayList<User>();
    /**
     * 1-based page number sent as page_index; page 1 means a fresh load that replaces the list.
     */
    int mPageIndex;//ページ番号
    ListUserTitleAdapter mListUserFollowAdapter;//アダプター

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t03_layout);
		
		//宣言と定義
		TextView tvTitle = (TextView)findViewById(R.id.t03_title);
		tvTitle.setText(getString(R.string.m042_title));
		mPTRListUserFollow = (PullToRefreshListView)findViewById(R.id.t03_pull_refresh_list);
		mListUserFollow = mPTRListUserFollow.getRefreshableView();
		mListUserFollow.setDivider(null);
        
		// Id of the logged-in user, sent as user_id by all three requests.
		mUserId = UserUtil.getInfoUserLogin(this).getUser_id();
		//参照ユーザID
		Bundle extras = getIntent().getExtras();
		// Without extras the viewed user id stays null, which selects the rated-photo list in
		// execute.
		if (extras != null)
		{
			mIsFollowing = extras.getString("is_following");
			mViewedUserId = extras.getString("viewed_user_id");
			mPhotoId = extras.getString("photo_id");
		}
		mPageIndex = 1;
        //通信してリストを取得する（フォローユーザ一覧）
        GetListUserFollow request  = new GetListUserFollow("m042",this,true);
        getGlobalState().getRequestQueue().addRequest(request);	
        mPTRListUserFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
    		@Override
    		public void onRefresh()
    		{
    			mPageIndex = 1;
    			// Detaching the adapter before the reload stops the list from drawing rows from
    			// mListUser while execute() clears it off the UI thread.
    			mListUserFollow.setAdapter(null);
                // Uses the parent activity when this one is hosted inside another, so the request
                // runs against the visible activity.
                GetListUserFollow request  = new GetListUserFollow("m042", (getParent() != null)?getParent():M042Activity.this, true);
                getGlobalState().getRequestQueue().addRequest(request);
    		}
    	});
        mPTRListUserFollow.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener(){
        	//once you scroll list view touch bottom, will active the below function
        	@Override
        	public void onLoadmore()
        	{
        		// The page is advanced before queuing because execute reads mPageIndex when it
        		// runs; passing false skips the progress dialog.
        		mPageIndex++;
                GetListUserFollow request  = new GetListUserFollow("m042",(getParent() != null)?getParent():M042Activity.this,false);
                getGlobalState().getRequestQueue().addRequest(request);	
        	}
        });
	}
	/**
	 * Loads one page of users: execute does the network call and parsing, and executeUI then
	 * publishes mResult to the shared list and adapter.
	 */
	class GetListUserFollow extends RequestUI
	{
		private Activity context;
		String mAPI;
		MeshProgressBar progress;
		List<User> mResult = new ArrayList<User>();
		public GetListUserFollow(Object key, Activity activity,boolean not_scroll_to_end)
		{
			super(key, activity);
			context = activity;
			// A true flag marks a first or refresh load, which shows the progress dialog.
			if(not_scroll_to_end){//first loading
				showProgress(context.getString(R.string.common_loading));	
			}
			// Hides the empty-list marker while loading; executeUI sets it again if the list is
			// still empty.
			mPTRListUserFollow.removeNoHit();
		}
		@Override
		public void execute() throws Exception
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
			// A null viewed user id requests the users who rated mPhotoId; otherwise it requests
			// the follow list, with is_following passed along.
			if(mViewedUserId==null){//参照ユーザ==null→レートページを見る状態
				mAPI = "getListUserRatingPhoto";
				nameValuePairs.add(new BasicNameValuePair("photo_id", mPhotoId));
			}
			else{
				mAPI = "getListUserFollow";
				nameValuePairs.add(new BasicNameValuePair("viewed_user_id", mViewedUserId));
				nameValuePairs.add(new BasicNameValuePair("is_following", mIsFollowing));
			}

			// The page is sent as a decimal string, e.g. page 2 becomes "2".
			nameValuePairs.add(new BasicNameValuePair("page_index", mPageIndex+""));
			String result = "";
			// A failed call is only logged and leaves result at its initial value, which is still
			// parsed below.
			try{
			    ApiConnect api = new ApiConnect(context);
			    result = api.execGet(getApplicationContext(), "View", mAPI, nameValuePairs);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Page 1 drops the old rows and stores the last-refresh time under index 4, the same
			// index executeUI reads back.
			if(mPageIndex == 1){
				mListUser.clear();
				TimeUtil.setLastRefresh(getApplicationContext(), 4);
			}
			JsonPaser js = new JsonPaser(getApplicationContext());
			// Parsed users are held in mResult and only reach mListUser in executeUI.
			mResult.addAll(js.getListUser(result));
		}
		@Override
		public void executeUI(Exception rE)
		{
			dismissProgress();
			// Because execute clears the list on page 1, a refresh ends with just the new page,
			// while load-more appends: e.g. 20 rows plus a 20-row page gives 40.
			mListUser.addAll(mResult);
			mPTRListUserFollow.onRefreshComplete();//time refresh
			mPTRListUserFollow.setTime(TimeUtil.getLastRefresh(getApplicationContext(), 4));
			
			// An empty list shows the no-hit marker; any row removes it.
			if (mListUser.size() == 0){// if there is no more follow item
				mPTRListUserFollow.setNoHit();
			}
			else{
				mPTRListUserFollow.removeNoHit();
			}
			// A new adapter is built on the first load and on every page-1 load, since refresh
			// detached the old one; later pages only notify it.
			if (mListUserFollowAdapter == null || mPageIndex == 1){
				mListUserFollowAdapter = new ListUserTitleAdapter(M042Activity.this, mListUser, 4);
				mListUserFollow.setAdapter(mListUserFollowAdapter);
			}
			else{
				mListUserFollowAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Sends a follow change for one row and applies the returned result code to that row's user.
	 */
	class RegisterUserFollow extends RequestUI
	{
		private Activity context;
		String mUserId;
		String mFollowingUserId;
		String mIsFollowing;
		ReportErrors mReport;
		/**
		 * Index in mListUser of the row to update when the result arrives.
		 */
		int position;
		
		public RegisterUserFollow(Object key, Activity activity,int position, String user_id, String following_user_id, String is_following) 
		{
			super(key, activity);
			this.context = activity;
			this.position = position;
			this.mUserId = user_id;
			this.mFollowingUserId = following_user_id;
			this.mIsFollowing = is_following;
		}
		
		@Override
		public void execute() throws Exception
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id",mUserId));
			nameValuePairs.add(new BasicNameValuePair("following_user_id",mFollowingUserId));
			nameValuePairs.add(new BasicNameValuePair("is_following",mIsFollowing));
	    	String result = "";
			try{
	    		ApiConnect api = new ApiConnect(context);
	    		result = api.execPost(getApplicationContext(),"SignUp", "registerFollowingUser", nameValuePairs);
	    	}catch(Exception e){
				e.printStackTrace();
			}
	    	JsonPaser js = new JsonPaser(getApplicationContext());
	    	mReport = js.getReport(result);
		}

		@Override
		public void executeUI(Exception rE)
		{
			// Result codes map to row states: 0 clears following, 1 sets following, and 2 marks
			// the user as waiting. Any other code leaves the row unchanged, but the adapter is
			// still notified.
			if(mReport.getResult() == 0){//follow ->unfollow
				mListUser.get(position).setIs_following(false);
			}
			if(mReport.getResult() == 1){//unfollow->follow
				mListUser.get(position).setIs_following(true);
			}
			if(mReport.getResult() == 2){//unfollow->waiting
				mListUser.get(position).setIs_waitting(true);
			}
			mListUserFollowAdapter.notifyDataSetChanged();
		}
	}
	public void regFollow(int position,String mFollowingUserId, String mIsFollowing)
	{
		// The request is keyed by the current time from TimeUtil, unlike the fixed "m042" key of
		// the list requests.
		RegisterUserFollow request  = new RegisterUserFollow(TimeUtil.getCurrentTime(), (getParent() != null)?getParent():this, position, mUserId, mFollowingUserId, mIsFollowing);
        getGlobalState().getRequestQueue().addRequest(request);	
	}
	/**
	 * Queues an approval or rejection of the requester's contact request; mIsIgrone is sent as
	 * is_ignored.
	 */
	public void confirmRequestFollow(int position, String mRequesterId, String mIsIgrone)
	{
		ApprovedOrRejectContactRequest request  = new ApprovedOrRejectContactRequest("requestFollow", getParent(),position, mRequesterId, mIsIgrone);
        getGlobalState().getRequestQueue().addRequest(request);
	}
	/**
	 * Approves or rejects a contact request from mRequesterId on behalf of the logged-in user,
	 * then drops that requester's row on success.
	 */
	class ApprovedOrRejectContactRequest extends RequestUI
	{
		private Activity context;
		String mIsIgnore;
		String mRequesterId;
		int mPosition;
		ReportErrors mReport;
		
		public ApprovedOrRejectContactRequest(Object key, Activity activity,int position, String requester_id, String is_ignored) {
			super(key, activity);
			this.context = activity;
			this.mRequesterId = requester_id;
			this.mIsIgnore = is_ignored;
			this.mPosition = position;
		}
		
		@Override
		public void execute() throws Exception
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id",mUserId));
			nameValuePairs.add(new BasicNameValuePair("requester_id",mRequesterId));
			nameValuePairs.add(new BasicNameValuePair("is_ignored",mIsIgnore));
	    	String result = "";
			try{
	    		ApiConnect api = new ApiConnect(context);
	    		result = api.execPost(getApplicationContext(),"User", "approvedOrRejectRequestContact", nameValuePairs);
	    	}catch(Exception e){
				e.printStackTrace();
			}
	    	JsonPaser js = new JsonPaser(getApplicationContext());
	    	mReport = js.getReport(result);
		}

		@Override
		public void executeUI(Exception rE)
		{
			// On failure nothing changes and the row stays.
			if(mReport.isIs_success()){
				// On success the row of the requester is removed, wherever the list now holds it.
				for(int i = 0; i < mListUser.size(); i++){
					// Only the first matching row is removed, and a null requester id removes
					// nothing.
					if(mRequesterId != null && mRequesterId.equals(mListUser.get(i).getUser_id())){
						mListUser.remove(i);
						break;
					}
				}
				mListUserFollowAdapter.notifyDataSetChanged();
			}
		}
	}
}
