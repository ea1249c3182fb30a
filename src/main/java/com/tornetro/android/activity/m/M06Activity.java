/*
 * Shows the photos for one location under a map header. onCreate reads the location name, id and
 * coordinates from the launch intent. It puts a header holding a map view and the name on top of a
 * pull-to-refresh list, then queues a PhotoByLocationRequest. The request's execute fetches one
 * page from the API and parses it into mListPhoto, and its executeUI sets a new adapter over that
 * list. Pull to refresh goes back to page 1 and replaces the list, while load more moves to the
 * next page and appends to it. openFullMap, which M06MapOverlay calls on a touch, opens
 * M061Activity for the same place.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.tornetro.android.R;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.ui.widget.CustomMeshMapView;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M06Activity extends MeshMapBaseActivity {
	private String mUserID;
	private M06MapOverlay overlay;
	private MapController mapControl;
	private PullToRefreshListView mPullRefreshGridView;
	private ListView mGrid;
	private ImageListFakeGrid mGridAdapter;
	private View header;
	private ArrayList<Photo> mListPhoto;
	private String locationText;
	private String mLocationId;
	/**
	 * These stay 0 when the intent has no extras, which puts the map point at 0,0.
	 */
	private double lat;
	private double lon;
	private GeoPoint gp;
	/**
	 * Microdegrees for GeoPoint, truncated by the int cast. For example, a latitude of 35.681236
	 * becomes 35681236.
	 */
	private int latE6;
	private int lonE6;
	/**
	 * Page numbering starts at 1; load more raises it and pull to refresh resets it.
	 */
	private Integer mPageIndex = 1;
	/**
	 * Shared with PhotoByLocationRequest.execute, which reads it to choose between appending and
	 * replacing.
	 */
	private Boolean isLoadmore = false;
	
	boolean routeIsDisplayed = false;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.m06_mesh_map);
		// Inflated without a parent so it can be added as a list header below.
		header = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.m06_header, null);
		CustomMeshMapView mapviewFragment = (CustomMeshMapView) header.findViewById(R.id.m06_mapview);
		mapviewFragment.addCustomLinearLayoutMapViewWrapper();
		try {
			TextView location = (TextView)header.findViewById(R.id.m06_location_name);
			Bundle extras = getIntent().getExtras();
			// Without extras, the name stays null and the location id stays null in every request.
			if (extras != null) {
				locationText =  extras.getString("location_text");
				location.setText(locationText);
				mLocationId = extras.getString("location_id");
				lat = extras.getDouble("location_latitude");
				lon = extras.getDouble("location_longitude");
		     }
			latE6 = (int) (lat * 1E6);
			lonE6 = (int) (lon * 1E6);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		gp =new GeoPoint(latE6, lonE6);
		// mapControl is never assigned in this class (the header holds a v2 map view, which gives
		// no v1 MapController), so the map is not moved.
		if (mapControl != null) {
			mapControl.animateTo(gp);
		}
		User user = UserUtil.getInfoUserLogin(getApplicationContext());
		// Read once here. Every request sends this id.
		mUserID = user.getUser_id();
		
		mPullRefreshGridView = (PullToRefreshListView) findViewById(R.id.pull_list_fake_grid);
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mGrid = mPullRefreshGridView.getRefreshableView();
		mGrid.setVerticalScrollBarEnabled(false);
		// The header is added before setAdapter, because ListView on older platform versions
		// rejects headers added after an adapter is set.
		mGrid.addHeaderView(header);
		
		// An empty adapter lets the header show before the first page arrives.
		mGridAdapter = new ImageListFakeGrid(this,new ArrayList<Photo>(),311);
		mGrid.setAdapter(mGridAdapter);
		// The first load runs with page 1 and isLoadmore false, so the list is replaced.
		PhotoByLocationRequest request = new PhotoByLocationRequest("m06",M06Activity.this);
		getGlobalState().getRequestQueue().addRequest(request);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			@Override
			public void onRefresh() {
		     // The request reads isLoadmore and mPageIndex when it runs, not when it is queued, so
		     // both are reset before refresh.
		     isLoadmore = false;
		     mPageIndex = 1;
		     refresh();
			}
		});
		mPullRefreshGridView.setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {
			 @Override
			 public void onLoadmore() {
			     loadmore();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (overlay != null) {
			overlay.setIsTouch(false);
		}
	}
	

	/**
	 * Every load, first, refresh or load more, goes through a request queued with the key "m06".
	 */
	private void refresh(){
		PhotoByLocationRequest request = new PhotoByLocationRequest("m06",M06Activity.this);
		getGlobalState().getRequestQueue().addRequest(request);
	}
	
	public String getLocationText() {
		return locationText;
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}


	public void openFullMap(){
		try{
			Intent intent = new Intent();
			// A parent means this activity is hosted in a MeshGroupActivity stack. The "m061"
			// check stops a second full map from being pushed onto it.
			if(getParent()!=null){
				MeshGroupActivity activityStack = (MeshGroupActivity)getParent();
				if(!activityStack.getStack().contains("m061")){
					intent.setClass(M06Activity.this, M061Activity.class);
					intent.putExtra("location_text", locationText);
					intent.putExtra("location_latitude", lat);
					intent.putExtra("location_longitude", lon);
					activityStack.push("m061", intent, true);
				}
		    }else{
		    	intent.setClass(M06Activity.this, M061Activity.class);
		    	intent.putExtra("location_text", locationText);
				intent.putExtra("location_latitude", lat);
				intent.putExtra("location_longitude", lon);
		    	startActivity(intent);
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * execute fetches and parses one page and stores it in mListPhoto. executeUI then reads that
	 * field to update the list and end the refresh indicator.
	 */
	class PhotoByLocationRequest extends RequestUI {
		private Activity context;

		public PhotoByLocationRequest(Object key,Activity context) {
			super(key, context);
			this.context = context;
		}

		@Override
		public void execute() throws Exception {
			// The initial capacity of 2 only sizes the list; it grows to hold all three
			// parameters.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", mUserID));
			nameValuePairs.add(new BasicNameValuePair("location_id", mLocationId));
			nameValuePairs.add(new BasicNameValuePair("page_index", mPageIndex.toString()));
			String result = "";
			// A failed call is only printed, and result is still parsed with its initial value.
			try {
				ApiConnect api = new ApiConnect(context);
				result = api.execGet(getApplicationContext(), "View", "getListPhotoByLocationID", nameValuePairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			JsonPaser js = new JsonPaser(getApplicationContext());
			ArrayList<Photo> tmpList = js.getListPhoto(result);
			// While isLoadmore is set, requests append instead of replacing; pull to refresh
			// clears it.
			if(isLoadmore){
				if(mListPhoto != null){
					tmpList.addAll(0, mListPhoto);
					mListPhoto = tmpList;
				}else{
					mListPhoto = tmpList;
				}
			}else{
				mListPhoto = tmpList;
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// An empty or missing result keeps the current adapter so the list is not blanked.
			if(mListPhoto != null && mListPhoto.size() != 0){
				mGridAdapter = new ImageListFakeGrid(M06Activity.this,mListPhoto,311);
				mGridAdapter.setmPlace(locationText);
				mGrid.setAdapter(mGridAdapter);
			}
			// Called on every result, including empty ones, so the pull or load-more indicator
			// always stops.
			mPullRefreshGridView.onRefreshComplete();
		}
	}
	
	public void loadmore(){	
		// The flag and page are set before refresh so the queued request sees them. For example,
		// page 1 becomes 2 and the new results are appended.
		isLoadmore = true;
		mPageIndex = mPageIndex + 1;
		refresh();
	}
}
