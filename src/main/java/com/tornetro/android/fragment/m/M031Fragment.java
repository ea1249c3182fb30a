/*
 * Shows a pull-to-refresh list of photo cards for the photo passed in as "photo_id", loaded for
 * the logged-in user. onCreate builds the views and both services once, then asks
 * GetListPhotoDetails for the list. onSuccess is the listener for both services: it swaps in the
 * parsed list and either creates a LazyAdapter or notifies the existing one. On resume, the card
 * at index LazyAdapter.itemNumber is fetched again through GetListPhotoDetail and replaced in
 * place, after which itemNumber goes back to 0.
 */
package com.tornetro.android.fragment.m;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.IReload;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListPhotoDetail;
import com.tornetro.android.service.GetListPhotoDetails;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * M031Fragment
 */
public class M031Fragment extends BaseFragment implements IReload, ResponseListener {
	private PullToRefreshListView refreshList;
	private ListView m031Listview;
	private LazyAdapter adapter;
	/**
	 * Each successful list reply points this at the service's photoListM031; the reply is not
	 * copied into the existing list.
	 */
	public List<Photo> arrayListPhoto;
	private GetListPhotoDetails mGetListPhotoDetails;
	private GetListPhotoDetail mGetListPhotoDetail;
	private Context mContext;
	private String photoId;
	private User user = new User();
	private String userID;
	/**
	 * Starts true and is cleared by the first pull refresh. While it is set, every list reply
	 * builds a new adapter.
	 */
	private boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup runs only while containerView is null. Once the layout is inflated, a later
		// onCreate leaves the views, the services and the loaded list as they are.
		if (containerView == null) {
			containerView = this.inflater.inflate(R.layout.m03_1, null, false);
			// Send Google Analytics
			GAUtil.sendTrackerView(getActivity(), "M03-1");
			// init variable
			mContext = getActivity();
			Bundle extras = getArguments();
			if (extras != null) {
				photoId = extras.getString("photo_id");
				Log.d("photo id", photoId);
			}
			// userID goes with every list request and every single-photo request.
			user = UserUtil.getInfoUserLogin(getActivity());
			userID = user.getUser_id();

			// init service
			mGetListPhotoDetails = new GetListPhotoDetails(mContext, this);
			mGetListPhotoDetail = new GetListPhotoDetail(mContext, this);
			// init control
			refreshList = (PullToRefreshListView) containerView.findViewById(R.id.pull_refresh_list);
			m031Listview = refreshList.getRefreshableView();
			m031Listview.setDivider(null);
			arrayListPhoto = new ArrayList<Photo>();

			// call function
			isFirst = true;
			refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (arrayListPhoto.size() > 0 && adapter != null) {
						arrayListPhoto.clear();
						adapter.notifyDataSetChanged();
					}
					// Dropping the adapter makes the next list reply build a new one. isFirst is
					// cleared before it is tested, so a pull refresh shows no progress dialog.
					adapter = null;					
					isFirst = false;
					if (isFirst) {
						showProgress(mContext.getString(R.string.common_loading));
					}
					mGetListPhotoDetails.getListPhotoDetails(photoId, userID);
				}
			});

			// Only the initial load reaches this with isFirst still true, so only that load shows
			// the loading dialog.
			if (isFirst)
				showProgress(mContext.getString(R.string.common_loading));
			mGetListPhotoDetails.getListPhotoDetails(photoId, userID);
		}
	}

	/**
	 * Runs only after a list has been shown, because the adapter must be set. Example: with 10
	 * photos and itemNumber 3, the id of photo 3 is sent and onSuccess replaces row 3; with
	 * itemNumber 12, nothing is requested.
	 */
	@Override
	public void onResume() {
		//call api get photo detail; itemNumber, shared by every card list, may point past this one
		if (arrayListPhoto.size() > LazyAdapter.itemNumber && adapter != null)
			mGetListPhotoDetail.getListPhotoDetails(arrayListPhoto.get(LazyAdapter.itemNumber).getPhoto_id(), userID);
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
		finishx();
	}

	@Override
	public void onStart(MeshClient client) {

	}

	@Override
	public void onFinish(MeshClient client) {

	}

	/**
	 * Failures change nothing here, and the list keeps its current rows.
	 */
	@Override
	public void onFailure(MeshClient client, JSONObject message) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tornetro.android.service.ResponseListener#onSuccess(com.tornetro
	 * .android.service.MeshClient, org.json.JSONObject)
	 */
	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		// Both services report here, so the client type picks the branch. A reply that parseJson
		// rejects skips its branch without any other effect.
		if (client instanceof GetListPhotoDetails) {
			GetListPhotoDetails getListPhotoDetails = (GetListPhotoDetails) client;
			if (getListPhotoDetails.parseJson(jsonObject)) {
				arrayListPhoto = getListPhotoDetails.photoListM031;
				try {
					// Key 101 is written here and read back below, so the header shows the time of
					// this load.
					TimeUtil.setLastRefresh(getActivity(), 101);
					dismissProgress();
					// A new LazyAdapter is built on the new list when isFirst is set or no adapter
					// exists. Otherwise the current adapter is only notified.
					if (isFirst) {
						adapter = new LazyAdapter((Activity) mContext, arrayListPhoto, 101, this);
						m031Listview.setAdapter(adapter);
					} else if (adapter == null) {
						adapter = new LazyAdapter((Activity) mContext, arrayListPhoto, 101, this);
						m031Listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					refreshList.setTime(TimeUtil.getLastRefresh(mContext, 101));
					refreshList.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (client instanceof GetListPhotoDetail) {
			GetListPhotoDetail getListPhotoDetail = (GetListPhotoDetail) client;
			if (getListPhotoDetail.parseJson(jsonObject)) {
				List<Photo> photoNew = getListPhotoDetail.mPhotoListM031;
				try {
					// An empty reply, or a list that a refresh has emptied, throws here and leaves
					// the rows as they are.
					if (photoNew != null && photoNew.get(0) != null) {
						arrayListPhoto.set(LazyAdapter.itemNumber, photoNew.get(0));
					}
					// itemNumber returns to 0 only after the rows are redrawn, so a later resume
					// fetches row 0 until something sets it again.
					if (arrayListPhoto.size() > 0 && adapter != null){
						adapter.notifyDataSetChanged();
						LazyAdapter.itemNumber = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
