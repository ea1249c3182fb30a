/*
 * Lists the current user's pending contact requests in a pull-to-refresh list, loaded through
 * GetListContactRequest when the fragment is first created and on every pull. mListUser is the
 * shared state: the loader replaces it on the worker thread, and ApprovedOrRejectContactRequest
 * removes a row from it once the server reports success. confirmRequestFollow queues those approve
 * or ignore decisions, and the adapter receives this fragment through setU11Fragment. Tapping a
 * row opens M04Fragment for that user.
 */
package com.tornetro.android.fragment.u;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ListUserTitleAdapter;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U11Fragment extends BaseFragment {
	ListUserTitleAdapter mListContactRequestAdapter;

	PullToRefreshListView mPTRListContactRequest;

	ListView mListContactRequest;

	ArrayList<User> mListUser;

	LinearLayout llU11View;

	String mUserId;

	private int scrollState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GAUtil.sendTrackerView(getActivity(), "U11");
		// Setup runs only while containerView is null; if it is already set, no listeners are
		// attached and no load is queued.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.t03_layout, null, false);

			TextView tvTitle = (TextView) containerView.findViewById(R.id.t03_title);
			tvTitle.setText(getString(R.string.u11_title));

			llU11View = (LinearLayout) containerView.findViewById(R.id.layout_t03);

			// Top padding of 47 dp converted to pixels; onRefresh applies the same value again.
			llU11View.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);

			mPTRListContactRequest = (PullToRefreshListView) containerView.findViewById(R.id.t03_pull_refresh_list);

			mPTRListContactRequest.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			mListContactRequest = mPTRListContactRequest.getRefreshableView();

			mListContactRequest.setDivider(null);

			// Must be set before the first request is queued, because both request classes read
			// mUserId in execute.
			mUserId = getCurrentUser().getUser_id();

			// Must be built after mPTRListContactRequest is assigned, because the constructor
			// calls removeNoHit on it.
			GetListContactRequest request = new GetListContactRequest("u11", getActivity());
			getGlobalState().getRequestQueue().addRequest(request);

			mListContactRequest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Any exception is caught and the tap does nothing, for example when mListUser
					// is still null before the first reply or the position lies outside it.
					try {
						String viewedUserId = mListUser.get(position).getUser_id();
						Bundle bundle = new Bundle();
						bundle.putString("viewed_user_id", viewedUserId);

						FragmentUtil.navigateTo(((BaseFragmentActivity) getActivity()).getSupportFragmentManager(), new M04Fragment(), null, bundle);
					} catch (Exception e) {
					}

				}
			});

			mPTRListContactRequest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh() {
					llU11View.setPadding(0, ViewUtils.convertDpiPixel(47, getActivity()), 0, 0);
					GetListContactRequest request = new GetListContactRequest("u11", getActivity());
					getGlobalState().getRequestQueue().addRequest(request);
				}
			});
		}
	}

	/**
	 * isIgnore is posted unchanged as is_ignored. "0" logs a confirm event and "1" an ignore
	 * event; any other value logs nothing but is still posted.
	 */
	public void confirmRequestFollow(int position, String requesterId, String isIgnore) {
		if ("0".equals(isIgnore)) {
			GAUtil.sendEvent(getActivity(), "U11", "Follow request", "Confirm Request", "Confirm Request");
		} else if ("1".equals(isIgnore)) {
			GAUtil.sendEvent(getActivity(), "U11", "Follow request", "Ignore Request", "Ignore Request");
		}
		ApprovedOrRejectContactRequest request = new ApprovedOrRejectContactRequest("requestFollow", getActivity(), position, requesterId, isIgnore);
		getGlobalState().getRequestQueue().addRequest(request);
	}

	/**
	 * Approves or rejects one request on the request queue. On success it removes the row whose
	 * user id matches the requester id given at creation time.
	 */
	class ApprovedOrRejectContactRequest extends RequestUI {
		private Activity context;

		String mRequesterId, mIsIgnore;

		ReportErrors mReport;

		int mPosition;

		public ApprovedOrRejectContactRequest(Object key, Activity activity, int position, String requesterId, String isIgnore) {
			super(key, activity);
			this.context = activity;
			this.mRequesterId = requesterId;
			this.mIsIgnore = isIgnore;
			this.mPosition = position;
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
			nameValuePairs.add(new BasicNameValuePair("requester_id", mRequesterId));
			nameValuePairs.add(new BasicNameValuePair("is_ignored", mIsIgnore));

			String result = "";

			// If the post throws, result stays the empty string and is still passed to getReport.
			try {
				ApiConnect api = new ApiConnect(context);
				result = api.execPost(getActivity(), "User", "approvedOrRejectRequestContact", nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			JsonPaser js = new JsonPaser(getActivity());
			mReport = js.getReport(result);
		}

		@Override
		public void executeUI(Exception ex) {

			// Assumes getReport returned a report; the row is looked up by requester id in the
			// current mListUser when this runs.
			if (mReport.isIs_success()) {
				// Only the first row whose user id equals mRequesterId is removed. A null id or no
				// match leaves the list unchanged, and the adapter is notified either way.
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

	class GetListContactRequest extends RequestUI {

		private Activity context;

		public GetListContactRequest(Object key, Activity activity) {
			super(key, activity);
			this.context = activity;

			// Runs on the calling thread when the request is built, so any no-hit state is cleared
			// before the load starts.
			mPTRListContactRequest.removeNoHit();
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserId));
			
			String result = "";
			try {
				ApiConnect api = new ApiConnect(context);
				result = api.execGet(getActivity(), "User", "getListContactRequest", nameValuePairs);

				// Recorded only when execGet returns without throwing, so after a failed load
				// executeUI shows the previous refresh time.
				TimeUtil.setLastRefresh(getActivity(), 2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			JsonPaser js = new JsonPaser(getActivity());
			// Replaces the whole list; the confirm and ignore handlers then look their row up by
			// requester id in this new list.
			mListUser = js.getListUser(result);
		}

		@Override
		public void executeUI(Exception ex) {
			// Ends the pull animation whether or not the load succeeded.
			mPTRListContactRequest.onRefreshComplete();

			mPTRListContactRequest.setTime(TimeUtil.getLastRefresh(getActivity(), 2));

			// This size check needs getListUser to have returned a list, not null.
			if (mListUser.size() == 0) {
				mPTRListContactRequest.setNoHit();
				// The empty list replaces the adapter too, so no row of an earlier load is left.
				mListContactRequestAdapter = new ListUserTitleAdapter(getActivity(), mListUser, 2);
				mListContactRequest.setAdapter(mListContactRequestAdapter);
			} else {
				mPTRListContactRequest.removeNoHit();

				// A new adapter is built on every load, and only this branch hands it the fragment
				// through setU11Fragment.
				mListContactRequestAdapter = new ListUserTitleAdapter(getActivity(), mListUser, 2);

				mListContactRequestAdapter.setU11Fragment(U11Fragment.this);

				mListContactRequest.setAdapter(mListContactRequestAdapter);
			}
		}
	}

}
