/*
 * Lists the logged-in user's pending contact requests in a pull-to-refresh list and lets each one
 * be confirmed or ignored. Loading the list and approving or rejecting a request are both
 * RequestUI jobs on the global queue: execute makes the network call and parses the reply into
 * fields, then executeUI updates the list from them. mListUser is the shared list; each load
 * replaces it, a successful approve or reject edits it in place, and the row-click handler reads
 * it by position. The requests are given the parent activity, which is also used to push the next
 * screen.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04Activity;
import com.tornetro.android.adapter.ListUserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U11Activity extends MeshBaseActivity {

	PullToRefreshListView mPTRListContactRequest;
	ListView mListContactRequest;
	ListUserTitleAdapter mListContactRequestAdapter;
	/**
	 * Assigned in each GetListContactRequest execute, then read by the executeUI of both request
	 * types and by the row-click handler.
	 */
	ArrayList<User> mListUser;
	String mUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.t03_layout);
		GAUtil.sendTrackerView(U11Activity.this, "U11");
		TextView tvTitle = (TextView) findViewById(R.id.t03_title);
		tvTitle.setText(getString(R.string.u11_title));

		mPTRListContactRequest = (PullToRefreshListView) findViewById(R.id.t03_pull_refresh_list);
		mListContactRequest = mPTRListContactRequest.getRefreshableView();
		mListContactRequest.setDivider(null);

		mUserId = UserUtil.getInfoUserLogin(U11Activity.this).getUser_id();

		// Each request is built with the parent activity rather than this one.
		GetListContactRequest request = new GetListContactRequest(
				"u11", this.getParent());
		getGlobalState().getRequestQueue().addRequest(request);

		mListContactRequest
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent intent;
						try {
							intent = new Intent();
							intent.setClass(U11Activity.this.getParent(), M04Activity.class);
							String viewedUserId = mListUser.get(position).getUser_id();
							intent.putExtra("viewed_user_id",viewedUserId);
							((UserGroup) U11Activity.this.getParent()).push("memberM04", intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		mPTRListContactRequest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				GetListContactRequest request = new GetListContactRequest(
						"u11", U11Activity.this.getParent());
				// A pull queues a fresh load, which rebuilds mListUser and the adapter.
				getGlobalState().getRequestQueue().addRequest(request);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}
	
	/**
	 * isIgnore is sent unchanged as is_ignored. "0" is tracked as a confirmation and "1" as an
	 * ignore; any other value sends no analytics event but is still posted.
	 */
	public void confirmRequestFollow(int position, String requesterId, String isIgnore) {

		if ("0".equals(isIgnore)) {
			GAUtil.sendEvent(this, "U11", "Follow request",
					"Confirm Request", "Confirm Request");
		} else if ("1".equals(isIgnore)) {
			GAUtil.sendEvent(this, "U11", "Follow request", "Ignore Request", "Ignore Request");
		}

		ApprovedOrRejectContactRequest request = new ApprovedOrRejectContactRequest(
				"requestFollow", this.getParent(), position, requesterId,
				isIgnore);
		getGlobalState().getRequestQueue().addRequest(request);

	}

	class GetListContactRequest extends RequestUI {

		private Activity context;

		public GetListContactRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;
			// Runs when the request is created, so the no-hit marker is hidden while a load is
			// pending.
			mPTRListContactRequest.removeNoHit();
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
			// If the call throws, result stays empty and is still parsed, and the last-refresh
			// time for slot 2 is not updated.
			String result = "";
			try {
				ApiConnect api = new ApiConnect(context);
				result = api.execGet(U11Activity.this.getApplicationContext(),
						"User",
						"getListContactRequest", nameValuePairs);
				TimeUtil.setLastRefresh(U11Activity.this.getApplicationContext(), 2);
			} catch (Exception e) {

				e.printStackTrace();
			}
			JsonPaser js = new JsonPaser(U11Activity.this.getApplicationContext());
			mListUser = js.getListUser(result);

		}

		@Override
		public void executeUI(Exception ex) {

			// Stops the refresh animation and shows the stored refresh time for slot 2, which a
			// failed fetch leaves unchanged.
			mPTRListContactRequest.onRefreshComplete();
			mPTRListContactRequest.setTime(TimeUtil.getLastRefresh(
					U11Activity.this.getApplicationContext(), 2));

			// An empty list also replaces the adapter, so no row of an earlier load is left.
			if (mListUser.size() == 0) {
				mPTRListContactRequest.setNoHit();
				mListContactRequestAdapter = new ListUserTitleAdapter(
						U11Activity.this, mListUser, 2);
				mListContactRequest.setAdapter(mListContactRequestAdapter);
			} else {
				mPTRListContactRequest.removeNoHit();
				mListContactRequestAdapter = new ListUserTitleAdapter(
						U11Activity.this, mListUser, 2);
				mListContactRequest.setAdapter(mListContactRequestAdapter);
			}
		}
	}

	class ApprovedOrRejectContactRequest extends RequestUI {

		private Activity context;
		String mRequesterId, mIsIgnore;
		int mPosition;
		ReportErrors mReport;

		public ApprovedOrRejectContactRequest(Object key, Activity activity, int position, String requesterId,
				String isIgnore) {
			super(key, activity);
			context = activity;
			mRequesterId = requesterId;
			mIsIgnore = isIgnore;
			mPosition = position;

		}

		@Override
		public void execute() throws Exception {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
			nameValuePairs.add(new BasicNameValuePair("requester_id", mRequesterId));
			nameValuePairs.add(new BasicNameValuePair("is_ignored", mIsIgnore));
			// As in the load, a failed post leaves an empty string for getReport to parse.
			String result = "";
			try {
				ApiConnect api = new ApiConnect(context);
				result = api.execPost(U11Activity.this.getApplicationContext(),
						"User",
						"approvedOrRejectRequestContact", nameValuePairs);

			} catch (Exception e) {

				e.printStackTrace();
			}
			JsonPaser js = new JsonPaser(U11Activity.this.getApplicationContext());
			mReport = js.getReport(result);
		}

		@Override
		public void executeUI(Exception ex) {
			// If the report is not a success, the list is left untouched. On success, only the
			// first row whose user id matches is removed before the list is redrawn.
			if (mReport.isIs_success()) {
				// Removes the row of the requester captured at the click, wherever the list now
				// holds it.
				for (int i = 0; i < mListUser.size(); i++) {
					if (mRequesterId != null && mRequesterId.equals(mListUser.get(i).getUser_id())) {
						mListUser.remove(i);
						break;
					}
				}
				mListContactRequestAdapter.notifyDataSetChanged();
			}

		}

	}

}
