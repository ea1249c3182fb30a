/*
 * Shows photos as a pull-to-refresh list and can fetch one photo's details again. The base class
 * is given the layout, the list view and a LazyAdapter. reloadOnePhoto takes its index from the
 * static LazyAdapter.itemNumber, resets it to 0, and asks GetListPhotoDetails for that photo.
 * onSuccess then writes the returned photo back at the saved index and refreshes the list.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.tornetro.android.R;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.service.GetListPhotoDetails;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.tech.lazyloading.LazyAdapter;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class U242LMeshCustomView extends U242GLViewBase implements ResponseListener {
	// index of reloaded photo on list.
	private int mReloadPhotoIndex;
	private GetListPhotoDetails getListPhotoDetails;
	
	public U242LMeshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The client is created once with this view as its listener, so every response arrives in
		// onSuccess below.
		getListPhotoDetails = new GetListPhotoDetails(context, this); 
	}

	@Override
	protected void buildViewLayout() {
		// Inflates into this view itself, which becomes the layout's root.
		view = layoutInflater.inflate(R.layout.u242_l_view, this);
	}

	@Override
	protected PullToRefreshListView getPullRefreshListView() {
		PullToRefreshListView pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        return pullListView;
	}

	@Override
	protected BaseAdapter createAdapter(ArrayList<Photo> photo) {
		// The adapter starts from a new empty list, and the current fragment is passed along.
		LazyAdapter listAdapter = new LazyAdapter((Activity) mContext, new ArrayList<Photo>(), 603, mCurrentFragment);
		return listAdapter;
	}
	
	public void reloadOnePhoto() {
		if (adapter instanceof LazyAdapter) {
			LazyAdapter lazyAdapter = (LazyAdapter) adapter;
			// With no photos loaded, no request is sent.
			if (lazyAdapter == null || lazyAdapter.getCount() == 0) {
				return;
			}
			
			// get index of the photo to reload
			mReloadPhotoIndex = LazyAdapter.itemNumber;
			// reset item number
			LazyAdapter.itemNumber = 0;
			
			List<Photo> photoList = lazyAdapter.getmListPhoto();
			Photo photoToReload = null;
			if (photoList != null) {
				photoToReload = photoList.get(mReloadPhotoIndex);
			}
			
			if (photoToReload != null) {
				List<String> photoIdList = new ArrayList<String>();
				photoIdList.add(photoToReload.getPhoto_id());
				// A single-id list is sent. The result is handled in onSuccess.
				getListPhotoDetails.getList(photoIdList);
			}
		}// if (adapter instanceof LazyAdapter)
	}// reloadOnePhoto

	@Override
	public void onStart(MeshClient client) {
	}

	@Override
	public void onFinish(MeshClient client) {
	}

	/**
	 * Start, finish and failure do nothing, so a failed reload leaves the old photo in the list.
	 */
	@Override
	public void onFailure(MeshClient client, JSONObject message) {
		
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof GetListPhotoDetails) {
			GetListPhotoDetails clientTmp = (GetListPhotoDetails) client;
			if (clientTmp.parseJson(jsonObject)) {
				// Only the first returned photo is used. For example, if itemNumber was 3, element
				// 3 of the adapter's list is replaced and the rows are redrawn.
				if (!clientTmp.photoList.isEmpty()) {
					Photo photo = clientTmp.photoList.get(0);
					
					List<Photo> adapterPhotoList = ((LazyAdapter) adapter).getmListPhoto();
					adapterPhotoList.set(this.mReloadPhotoIndex, photo);
					
					adapter.notifyDataSetChanged();
				}// if (!clientTmp.photoList.isEmpty())
			}// if (clientTmp.parseJson(jsonObject))
		}// if (client instanceof GetListPhotoDetails)
	}// onSuccess
}// U242LMeshCustomView
