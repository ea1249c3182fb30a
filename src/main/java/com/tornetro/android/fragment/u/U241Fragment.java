/*
 * Shows a user's scrapbooks and profile in a custom grid view, for the user given by the
 * viewed_user_id argument or, without it, the logged-in user. Three clients answer to this
 * fragment: GetScrapbookListInfo pages the scrapbook list by pageIndex, while UserViewDetailInfo
 * and UserYOUDataInfo run in parallel and the profile is pushed to the grid only after both have
 * replied. onResume also drops a scrapbook whose id is found in preferences under
 * deleted_scrapbook_id.
 */
package com.tornetro.android.fragment.u;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U241GMeshCustomView;
import com.tornetro.android.adapter.ImageGridAdapter;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetScrapbookListInfo;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.UserViewDetailInfo;
import com.tornetro.android.service.UserYOUDataInfo;
import com.tornetro.android.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class U241Fragment extends BaseFragment implements ResponseListener {
	private GetScrapbookListInfo getScrapbookListInfo;
	private ArrayList<Scrapbook> scrapbookList = new ArrayList<Scrapbook>();
	private SharedPreferences settings;
	
	
	private U241GMeshCustomView mGridView;

	/**
	 * 1-based number of the last requested scrapbook page; loadMore raises it before the request
	 * and a failed load-more lowers it again.
	 */
	private int pageIndex = 1;
	private boolean isLoadMore = false;
	
	private String currentUserId;
	private String viewedUserId;
	
	/**
	 * One flag per profile request; passUserToViewIfFinish waits until both are true, so the
	 * replies may arrive in either order.
	 */
	private boolean userProfileFinish = false;
	private boolean userYouFinish = false;
	
	private UserViewDetailInfo userViewDetailInfo;
	private User uData;
	private User user;
	private UserYOUDataInfo userYouDataInfo;
	

	private String userName;
	public String currentUserName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		containerView = inflater.inflate(R.layout.u241, null);
		
		GAUtil.sendTrackerView(getActivity(), "U24-1");

		settings = getActivity().getSharedPreferences(
				"prefs_scrapbook_info", 0);

		currentUserId = getCurrentUser().getUser_id();
		currentUserName = getCurrentUser().getUser_name();
		
		//get bundle from other activity/fragment
		Bundle extras = getArguments();
		if (extras != null) {
			viewedUserId = extras.getString("viewed_user_id");
			userName = extras.getString("LOGIN_USER_NAME");
			
		}

		// Missing arguments fall back to the logged-in user, so the grid then shows the user's own
		// scrapbooks and profile.
		if (viewedUserId == null) {
			viewedUserId = currentUserId;
		} 
		
		if (userName == null) {
			userName = currentUserName;
		}

		mGridView = (U241GMeshCustomView) containerView.findViewById(R.id.u241_grid_view);
		mGridView.setCurrentFragment(U241Fragment.this);
		getScrapbookListInfo = new GetScrapbookListInfo(getActivity(), this);
		userViewDetailInfo = new UserViewDetailInfo(getActivity(), this);
		userYouDataInfo = new UserYOUDataInfo(getActivity(), this);
		
		// Both profile requests and the first scrapbook page start here at the same time.
		userViewDetailInfo.getDetails(currentUserId, viewedUserId);		
		userYouDataInfo.getYOUData(viewedUserId);
		
		load();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		//case delete scrapbook. The data changed. Delete it from adapter
		String deletedScrapbookId = settings.getString("deleted_scrapbook_id", null);
		// The key is removed before the list is searched, so a deletion is handled on one resume
		// only, even if no matching scrapbook is loaded.
		if (deletedScrapbookId != null) {
			//remove the key from setting
			SharedPreferences.Editor edit = settings.edit();
			edit.remove("deleted_scrapbook_id");
			edit.commit();
			
			//remove the data from the list
			Scrapbook toDelete = null;
			// Stops at the first matching id; the grid is redrawn only if something was removed.
			for(Scrapbook scrapbook : scrapbookList) {
				if (scrapbook.getScrapbook_id().equals(deletedScrapbookId)) {
					toDelete = scrapbook;
					break;
				}
			}
			if (toDelete != null) {
				scrapbookList.remove(toDelete);	
				passDataToView();
			}			
		}
	}
	
	
	/**
	 * Reloads the whole scrapbookList into the grid each time; the cell click listener only logs.
	 */
	private void passDataToView() {
		mGridView.loadData(scrapbookList, new ImageGridAdapter.GridListenner() {
			
			@Override
			public void cellClick(View v, Photo photo) {
				Log.d("grid click", "clicked");
			}
		});
	}
	
	private void passUserToViewIfFinish() {
		if(userProfileFinish && userYouFinish) {
			mGridView.loadUserProfile(user, uData);
		}
	}
	
	
	/**
	 * Clears both profile flags so the grid gets the profile again only after both new replies,
	 * and restarts at page 1 so the reply replaces the list.
	 */
	public void refresh() {
		pageIndex = 1;
		isLoadMore = false;
		userProfileFinish = false;
		userYouFinish = false;
		userViewDetailInfo.getDetails(currentUserId, viewedUserId);		
		userYouDataInfo.getYOUData(viewedUserId);
		load();
	}

	public void load() {
		// Scrapbooks are requested by user name, not by id.
		getScrapbookListInfo.getScrapbookList(userName,true, pageIndex);
	}

	/**
	 * E.g. from page 2 this requests page 3; if it fails, onFailure sets pageIndex back to 2, so
	 * the next loadMore asks for page 3 again.
	 */
	public void loadMore() {
		isLoadMore = true;
		pageIndex += 1;
		load();
	}

	@Override
	public void onStart(MeshClient client) {

	}

	@Override
	public void onFinish(MeshClient client) {
		
	}

	@Override
	public void onFailure(MeshClient client, JSONObject message) {
		// Only a failed load-more is rolled back; a failed refresh keeps the current list.
		if (client instanceof GetScrapbookListInfo) {
			if (isLoadMore) {
				isLoadMore = false;
				pageIndex -= 1;
			}
			mGridView.getPullRefreshGridView().onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {

		if (client instanceof GetScrapbookListInfo) {
			// success
			GetScrapbookListInfo getScrapbookListInfo = (GetScrapbookListInfo) client;

			if (getScrapbookListInfo.parseJson(jsonObject)) {
				ArrayList<Scrapbook> newScrapbookList = getScrapbookListInfo.scrapbookList;

				// A first-page reply replaces the list and records the refresh time for 601; a
				// load-more reply clears the flag and appends.
				if (!isLoadMore) {
					scrapbookList.clear();					
					TimeUtil.setLastRefresh(getActivity(), 601);
				} else {
					isLoadMore = false;
				}

				scrapbookList.addAll(newScrapbookList);	
				
				mGridView.getPullRefreshGridView().onRefreshComplete();
				passDataToView();
			}

		} else if (client instanceof UserViewDetailInfo) {
			
			UserViewDetailInfo clientTmp = ((UserViewDetailInfo) client);
			// The flag is set whatever parseJson returns, so a reply that fails to parse still
			// counts as finished.
			clientTmp.parseJson(jsonObject);
			user = clientTmp.user;
			userProfileFinish = true;
			passUserToViewIfFinish();
		} else if (client instanceof UserYOUDataInfo) {
			
			UserYOUDataInfo clientTmp = ((UserYOUDataInfo) client);
			clientTmp.parseJson(jsonObject);
			uData = clientTmp.uData;
			userYouFinish = true;
			passUserToViewIfFinish();
		}
	}
	
	/**
	 * Both ids are resolved in onCreate; getViewedUserId returns the same value as
	 * getCurrentUserId when no viewed user was passed.
	 */
	public String getCurrentUserId() {
		return currentUserId;
	}
	
	public String getViewedUserId() {
		return viewedUserId;
	}

}
