/*
 * Activity that shows photo detail rows for the photo whose id comes from the "photo_id" intent
 * extra. Loading runs as RequestUI tasks on the application's request queue: LoadData runs on
 * create and on every pull-to-refresh. On resume, LoadPhotoDetail fetches the single row at
 * LazyAdapter.itemNumber again and puts the result in its place. When the activity sits inside a
 * parent, requests, tabs and reload go through that parent.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.common.TabHostActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M03_1Activity extends MeshMapBaseActivity implements IReload {
	private String userID;
	private User user = new User();
	private LazyAdapter adapter;
	private PullToRefreshListView refreshList;
	private ListView m031Listview;
	private Context mContext;
	public ArrayList<Photo> arrayListPhoto;
	/**
	 * True only for the first load. It controls whether the loading dialog appears and which
	 * adapter path executeUI takes.
	 */
	private boolean isFirst;
	private String photoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m03_1);
		if (getParent() != null) {
			TabHostActivity.showTabs();
		}
		mContext = this;
		/* Load data */
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			photoId = extras.getString("photo_id");
		}
		user = UserUtil.getInfoUserLogin(this);
		userID = user.getUser_id();

		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		m031Listview = refreshList.getRefreshableView();

		// Remove line between list item
		m031Listview.setDivider(null);
		arrayListPhoto = new ArrayList<Photo>();
		isFirst = true;

		// A refresh empties the shown rows and drops the adapter, so executeUI builds a new one
		// over the list fetched again. Clearing isFirst skips the loading dialog.
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (arrayListPhoto.size() > 0 && adapter != null) {
					arrayListPhoto.clear();
					adapter.notifyDataSetChanged();
				}
				adapter = null;
				isFirst = false;
				LoadData loadListData = new LoadData("m031_LoadData",
						getParent() != null ? getParent() : M03_1Activity.this);
				((MeshMapBaseActivity) mContext).getGlobalState()
						.getRequestQueue().addRequest(loadListData);
			}
		});

		LoadData loadListData = new LoadData("m031_LoadData", getParent() != null ? getParent() : this);
		((MeshMapBaseActivity) mContext).getGlobalState().getRequestQueue().addRequest(loadListData);
	}

	@Override
	public void onResume() {
		// Runs only after data and an adapter exist. The index comes from the static
		// LazyAdapter.itemNumber, which LoadPhotoDetail resets to 0 afterwards.
		if (arrayListPhoto.size() > 0 && adapter != null) {
			LoadPhotoDetail loadPhotoDetail = new LoadPhotoDetail("m031_LoadPhotoDetail",
							getParent() != null ? getParent() : M03_1Activity.this,
							LazyAdapter.itemNumber);
			((MeshMapBaseActivity) mContext).getGlobalState()
					.getRequestQueue()
					.addRequest(loadPhotoDetail);
		}
		super.onResume();
	}

	public PullToRefreshListView getRefreshList() {
		return refreshList;
	}

	public void setRefreshList(PullToRefreshListView refreshList) {
		this.refreshList = refreshList;
	}

	@Override
	public void reload() {
		// Inside a MeshGroupActivity parent, this screen is popped from the group; on its own, the
		// activity finishes.
		if (getParent() != null) {
			((MeshGroupActivity) getParent()).pop();
		} else {
			finish();
		}
	}

	class LoadData extends RequestUI {
		private Activity activity;

		public LoadData(Object key, Activity activity) {
			super(key, activity);
			this.activity = activity;
			// The loading dialog is opened in the constructor and only on the first load.
			// executeUI dismisses it.
			if (isFirst) {
				showProgress(activity.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
			
			// The id is sent with a trailing comma, so photo 123 is sent as "123,".
			requestphotoDetail.add(new BasicNameValuePair("list_photo_id", photoId + ","));
			requestphotoDetail.add(new BasicNameValuePair("user_id", userID));
			try {
				ApiConnect api = new ApiConnect(activity);

				String request = api.execPost(M03_1Activity.this.getApplicationContext(),
						"View",
						"getListPhotoDetail",
						requestphotoDetail);

				// Saves the refresh time under key 101. executeUI reads it back for the
				// pull-to-refresh header.
				TimeUtil.setLastRefresh(M03_1Activity.this.getApplicationContext(), 101);

				JsonPaser jP = new JsonPaser(M03_1Activity.this.getApplicationContext());
				// Replaces the whole list field with the parsed result. Any exception is
				// swallowed, so the field keeps its earlier list, which a refresh has already
				// emptied.
				arrayListPhoto = jP.getListPhotoDetail(request);
			} catch (Exception e) {
			}

		}

		@Override
		public void executeUI(Exception ex) {
			dismissProgress();
			if (isFirst) {
				// An adapter is created on the first load or after a refresh has dropped it;
				// otherwise the existing adapter is notified.
				adapter = new LazyAdapter((Activity) mContext, arrayListPhoto, 101, null);
				m031Listview.setAdapter(adapter);
			} else {
				if (adapter == null) {
					adapter = new LazyAdapter((Activity) mContext, arrayListPhoto, 101, null);
					m031Listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			refreshList.setTime(TimeUtil.getLastRefresh(mContext, 101));
			refreshList.onRefreshComplete();
		}
	}
	
	class LoadPhotoDetail extends RequestUI {
		private Activity activity;
		private int itemID;
		
		public LoadPhotoDetail(Object key, Activity activity, int itemPosition) {
			super(key, activity);
			this.activity = activity;
			itemID = itemPosition;
		}

		@Override
		public void execute() throws Exception {
			List<NameValuePair> requestphotoDetail = new ArrayList<NameValuePair>(2);
			
			// Builds the request from the photo at itemID. This lookup is outside the try, so a
			// bad index is thrown from execute.
			requestphotoDetail.add(new BasicNameValuePair("list_photo_id",
					arrayListPhoto.get(itemID).getPhoto_id() + ","));
			requestphotoDetail.add(new BasicNameValuePair("user_id", userID));
			try {
				ApiConnect api = new ApiConnect(activity);

				String request = api.execPost(M03_1Activity.this.getApplicationContext(),
						"View",
						"getListPhotoDetail",
						requestphotoDetail);
				
				JsonPaser jP = new JsonPaser(activity);
				ArrayList<Photo> photoNew = jP.getListPhotoDetail(request);
				// Only the first parsed photo replaces the row. An empty result throws inside the
				// try, is caught, and the row stays as it was.
				if (photoNew != null && photoNew.get(0) != null)
					arrayListPhoto.set(itemID, photoNew.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void executeUI(Exception ex) {
			if (arrayListPhoto.size() > 0 && adapter != null) {
				adapter.notifyDataSetChanged();
				// The static item index is reset only after an update, so the next resume without
				// a new selection fetches row 0 again.
				LazyAdapter.itemNumber = 0;
			}
		}
	}
}
