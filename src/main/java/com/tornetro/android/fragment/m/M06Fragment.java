/*
 * Shows one location: a header with the place name and a static map image, above a pull-to-refresh
 * list of photos taken there, fetched page by page. onCreate builds the whole view once from the
 * fragment arguments and queues the first page request. Pull-to-refresh resets to page 1 and
 * load-more advances the page, both through refresh(). Each PhotoByLocationRequest reads the
 * shared page index and load-more flag, then merges its page into mListPhoto, which the list
 * adapter holds.
 */
package com.tornetro.android.fragment.m;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M061Activity;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshBase;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M06Fragment extends BaseFragment {
	/**
	 * Created from the first non-null page and then handed to the adapter; later pages change this
	 * same list in place, so notifyDataSetChanged() sees them.
	 */
	private ArrayList<Photo> mListPhoto;
	private ImageListFakeGrid mGridAdapter;
	private PullToRefreshListView mPullRefreshGridView;
	private ListView mGrid;
	/**
	 * Read from the fragment arguments and sent as location_id with every page request; stays null
	 * when no arguments were given.
	 */
	private String mLocationId;
	private String mUserID;
	private View header;
	boolean routeIsDisplayed = false;
	/**
	 * 1-based page number sent as page_index. loadmore() advances it and a pull-to-refresh resets
	 * it to 1; refresh() sends whatever value it holds.
	 */
	private Integer mPageIndex = 1;
	/**
	 * Set by loadmore() and reset by a pull-to-refresh, so a refresh replaces the list instead of
	 * appending to it.
	 */
	private Boolean isLoadmore = false;
	public String getLocationText() {
		return locationText;
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

	private String locationText;
	/**
	 * Coordinates from the arguments; without arguments both stay 0.0 and the map is centered on
	 * 0,0.
	 */
	private double lat;
	private double lon;
	private MeshImageView mapView;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		// The view tree, header, listeners and first request are built only on the first onCreate;
		// onCreateView returns this same containerView each time.
		if (this.containerView == null) {
			this.containerView = this.inflater.inflate(
					R.layout.m06_mesh_map, null, false);
		
			GAUtil.sendTrackerView(this.getActivity(),"M06");
			header = this.inflater.inflate(R.layout.m06headerx,
					null);
			mapView = (MeshImageView) header.findViewById(R.id.m06_mapview);

			try {

				TextView location = (TextView) header
						.findViewById(R.id.m06_location_name);

				Bundle extras = getArguments();
				if (extras != null) {
					
					locationText = extras.getString("location_text");
					location.setText(locationText);
					mLocationId = extras.getString("location_id");
					lat = extras.getDouble("location_latitude");
					lon = extras.getDouble("location_longitude");

				}
				 

			} catch (Exception e) {

				e.printStackTrace();

			}
			
			Resources r = this.getActivity().getResources();
            DisplayMetrics outMetrics = r.getDisplayMetrics();
            int w = outMetrics.widthPixels;

			// The map is requested as wide as the screen in pixels and 500 tall, with a red marker
			// on the location; on a 1080-pixel-wide screen the size parameter reads 1080x500.
			String url = "http://maps.googleapis.com/maps/api/staticmap?center="
		            + lat + "," + lon + "&zoom=16&size=" + w + "x" + 500 + "&markers=color:red|" + lat + "," + lon
		            + "&sensor=false";
			
		
			mapView.loadImage(url, true);

			// locationText, lat and lon are read at tap time, so they carry the values loaded from
			// the arguments.
			mapView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					Bundle bundle = new Bundle();
					bundle.putString("location_text", locationText);
					bundle.putDouble("location_latitude", lat);
					bundle.putDouble("location_longitude", lon);
					FragmentUtil.navigateTo(M06Fragment.this.getActivity().getSupportFragmentManager(), new M061Fragment(), null, bundle);
				}

			});

			// mUserID is sent as user_id with each page request.
			User user = UserUtil.getInfoUserLogin(this.getActivity());
			mUserID = user.getUser_id();

			mPullRefreshGridView = (PullToRefreshListView) containerView
					.findViewById(R.id.pull_list_fake_grid);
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
				// The header scrolls with the list as its first row, so the map and name sit above
				// the photos.
				mGrid.addHeaderView(header);
			// First page: mPageIndex is still 1 and isLoadmore is false, so executeUI takes the
			// result as the initial list.
			PhotoByLocationRequest request = new PhotoByLocationRequest("m06",
					this.getActivity());
			this.getGlobalState().getRequestQueue().addRequest(request);
			mPullRefreshGridView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// A pull restarts from page 1 and replaces the rows rather than
							// appending to them.
							isLoadmore = false;
							mPageIndex = 1;
							refresh();
						}
					});
			mPullRefreshGridView
            .setOnLoadmoreListener(new PullToRefreshBase.OnLoadmoreListener() {

                @Override
                public void onLoadmore() {
                    loadmore();
                }
            });

		}

	}

 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Returns the view built in onCreate instead of inflating here, so the same list, header
		// and adapter are reused whenever the view is recreated.
		super.onCreateView(inflater, container, savedInstanceState);

		return this.containerView;
	}
	

	private void refresh() {
		PhotoByLocationRequest request = new PhotoByLocationRequest("m06",
				this.getActivity());
		this.getGlobalState().getRequestQueue().addRequest(request);
	}
	
	public void openFullMap(){
		try{
			
			Intent intent = new Intent();
			// Inside a BaseFragmentActivity the map screen is pushed as a fragment; any other host
			// starts M061Activity with the same three extras.
			if (getActivity() instanceof BaseFragmentActivity) {
				Bundle bundle = new Bundle();
                bundle.putString("location_text", locationText);
                bundle.putDouble("location_latitude", lat);
                bundle.putDouble("location_longitude", lon);
				FragmentUtil.navigateTo(getFgManager(), new M061Fragment(), null, bundle);
			}
			else{
			intent.setClass(this.getActivity(), M061Activity.class);
			intent.putExtra("location_text", locationText);
			intent.putExtra("location_latitude", lat);
			intent.putExtra("location_longitude", lon);
			startActivity(intent);
			}
		}
	catch(Exception ex){
		ex.printStackTrace();
	}
	
}
	
	
	/**
	 * Example: after the first page mPageIndex is 1, so this requests page 2 and executeUI appends
	 * it to the list.
	 */
	public void loadmore() {
		isLoadmore = true;
		this.mPageIndex++;
		this.refresh();
	}

	/**
	 * execute() runs off the UI thread and fetches a page. executeUI() then applies it to
	 * mListPhoto and binds the list on the UI thread.
	 */
	class PhotoByLocationRequest extends RequestUI {
		private Activity context;
		private ArrayList<Photo> mResult;
		/**
		 * Copy of isLoadmore taken in execute(), so executeUI() applies the page the way it was
		 * requested even if the flag changes in between.
		 */
		private boolean mAppend;

		public PhotoByLocationRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;
		}

		@Override
		public void execute() throws Exception {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("user_id", mUserID));
				nameValuePairs
						.add(new BasicNameValuePair("location_id", mLocationId));
				nameValuePairs.add(new BasicNameValuePair("page_index", mPageIndex
	                    .toString()));
				// If the call throws, this empty string is what gets passed to the parser as the
				// response.
				String json_post = "";
				try {
					ApiConnect api = new ApiConnect(context);
					json_post = api.execGet(M06Fragment.this.getActivity(),
	                        "View", "getListPhotoByLocationID", nameValuePairs);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JsonPaser js = new JsonPaser(M06Fragment.this.getActivity());
				ArrayList<Photo> tmpList = js.getListPhoto(json_post);
				// The page is applied to mListPhoto in executeUI, on the UI thread.
				mAppend = isLoadmore;
				mResult = tmpList;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void executeUI(Exception ex) {
			try {
				// A null result leaves the list as it was.
				if (mResult != null) {
					if (mAppend) {
						if (mListPhoto != null)
							mListPhoto.addAll(mResult);
					} else if (mListPhoto != null) {
						// The adapter holds this list, so it is refilled in place; an empty page
						// keeps the rows shown.
						if (mResult.size() != 0) {
							mListPhoto.clear();
							mListPhoto.addAll(mResult);
						}
					} else {
						// First page with no list yet: the result itself becomes mListPhoto.
						mListPhoto = mResult;
					}
				}
				// The adapter is created only once there is at least one photo; after that,
				// in-place changes are announced with notifyDataSetChanged().
				if (mListPhoto.size() != 0) {
					if (mGridAdapter == null) {
						mGridAdapter = new ImageListFakeGrid(
								M06Fragment.this.getActivity(),
								mListPhoto,
								311);
						mGridAdapter.setmPlace(locationText);
						mGrid.setAdapter(mGridAdapter);
					} else {
						mGridAdapter.notifyDataSetChanged();
					}
				}
				// Ends the pull or load-more indicator once the page has been applied.
				mPullRefreshGridView.onRefreshComplete();
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
