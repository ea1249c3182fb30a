package com.tornetro.android.fragment.f;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.LoadTmpdata;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Timeline of the users the viewer follows, as photo cards. Pages of 16 users come from
 * LoadTmpdata; F01LMeshCustomeView fetches the details of their photos and asks for the next page
 * through loadmore().
 */
public class F01Fragment_New extends BaseFragment implements ResponseListener {
	private F01LMeshCustomeView listView;
	private LoadTmpdata mLoadTmpdata;
	private int mPageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GAUtil.sendTrackerView(getActivity(), "F01");
		listView = new F01LMeshCustomeView(getActivity(), null);
		listView.bindFragment(this);
		containerView = listView;
		mLoadTmpdata = new LoadTmpdata(getActivity(), this);
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up changes made to the photo last opened from the list.
		listView.reloadItem();
	}

	/**
	 * Loads the first page again.
	 */
	public void refresh() {
		mPageIndex = 1;
		mLoadTmpdata.getTimelinePhotoOfUserFollowing(mPageIndex);
	}

	public void loadmore() {
		mPageIndex++;
		mLoadTmpdata.getTimelinePhotoOfUserFollowing(mPageIndex);
	}

	@Override
	public void onStart(MeshClient client) {
	}

	@Override
	public void onFinish(MeshClient client) {
	}

	@Override
	public void onFailure(MeshClient client, JSONObject message) {
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof LoadTmpdata && client.parseJson(jsonObject)) {
			// A copy, since LoadTmpdata clears its list on the next page.
			listView.loadData(new ArrayList<User>(mLoadTmpdata.mListUser));
		}
	}
}
