/*
 * Shows photos as clustered markers on a Google map inside a layout that a subclass names through
 * getLayoutId and getMapId. loadImage is the entry point. It keeps the photos with usable
 * coordinates and saves the last one's position as the map focus in preferences. initMap then
 * either animates to that focus and removes it, or geocodes the logged-in user's city. initMap
 * also clears the map, wires marker taps and builds a new Clusterer, which loadImage fills and
 * hooks to the markers and clusters lookups.
 */
package com.tornetro.android.tech.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.R;
import com.tornetro.android.common.DialogShowPhotoMapV2;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.ui.widget.CustomMeshMapView;
import com.tornetro.android.util.PreferenceUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MeshMapBaseView extends LinearLayout {

	/**
	 * Preference keys under which loadImage stores the focus point, and from which initMap reads
	 * it and then removes it.
	 */
	public static final String LAT_MAP_FOCUS = "lat_focus_map";
	public static final String LNG_MAP_FOCUS = "lng_focus_map";

	protected Context mContext;
	protected MapView mapView;
	protected View view;
	protected ArrayList<Photo> mListPhoto = new ArrayList<Photo>();
	protected CustomMeshMapView customMeshMapView;

	/**
	 * Links each map marker to the photo or cluster it was drawn for. The Clusterer painting
	 * callbacks fill these lookups, and the marker click listener reads them to choose which
	 * dialog to open.
	 */
	protected HashMap<Marker, Photo> markers = new HashMap<Marker, Photo>();
	protected HashMap<Marker, Cluster> clusters = new HashMap<Marker, Cluster>();
	protected Clusterer<Photo> clusterer;

	LayoutInflater layoutInflater;

	protected GoogleMap googleMap;
	protected Bitmap imgBgMarkerSizeNormal;
	
	/**
	 * Latitude and longitude of the last usable photo seen by loadImage; they are not reset
	 * between calls.
	 */
	float lat;
	float lng;
	boolean flag_focus;
	
	protected User mUserLogin;
	
	/**
	 * Shared by the city lookup and the country retry; put replaces the address value, so the
	 * retry reuses this same object.
	 */
	protected RequestParams params = new RequestParams();
	protected AsyncHttpClient client = new AsyncHttpClient();
	
	/**
	 * Allows one retry with the country when the city lookup has no result. It is cleared after
	 * the first reply that has a result or after the retry is sent, and is never set back to true.
	 */
	boolean flagMapLocation = true;

	public MeshMapBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getLayoutId and getMapId run here, before subclass field initializers, so they must not
		// depend on subclass instance state.
		view = layoutInflater.inflate(getLayoutId(), this);
		customMeshMapView = (CustomMeshMapView) findViewById(getMapId());
		mapView = customMeshMapView.getMeshMapView();
	}
	
	public MeshMapBaseView(Context context) {
		super(context);
		this.mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(getLayoutId(), this);
		customMeshMapView = (CustomMeshMapView) findViewById(getMapId());
		mapView = customMeshMapView.getMeshMapView();
	}

	/**
	 * Flattens each user's photos, in user order, into one new list; a user whose getPhotos
	 * returns null makes addAll throw.
	 */
	public List<Photo> extractImage(List<User> mListUser) {

		List<Photo> listPhoto = new ArrayList<Photo>();

		for (int i = 0; i < mListUser.size(); i++) {
			listPhoto.addAll(mListUser.get(i).getPhotos());
		}
		return listPhoto;
	}

	private void initMap() {

		GoogleMap maps = mapView.getMap();

		// A stored value of exactly 0 in either coordinate is treated as no focus.
		double latFocus = PreferenceUtil.getLocalMapActive(mContext, LAT_MAP_FOCUS);
		double lngFocus = PreferenceUtil.getLocalMapActive(mContext, LNG_MAP_FOCUS);

		// if map focus handler
		if (latFocus != 0 && lngFocus != 0) {

			LatLng startPosition = new LatLng(latFocus, lngFocus);
			// Removes the focus so it is used only once; a later call falls back to geocoding
			// unless loadImage saves a new focus.
			PreferenceUtil.removerLocalMapFromPreference(mContext, LAT_MAP_FOCUS);
			PreferenceUtil.removerLocalMapFromPreference(mContext, LNG_MAP_FOCUS);
			CameraPosition cameraPosition = new CameraPosition.Builder().target(startPosition).build();
			if (maps != null) {
				maps.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}

		} else {

			// With no focus, the user's city is geocoded asynchronously, and ResponeSearchMap
			// moves the camera when the reply arrives.
			mUserLogin = UserUtil.getInfoUserLogin(mContext);
			params.put("address", mUserLogin.getCurrent_city());
			params.put("sensor", "false");

			client.get(mContext, "http://maps.google.com/maps/api/geocode/json", params, new ResponeSearchMap());
		}

		if (maps != null) {
			// Wipes every marker before the new Clusterer redraws; the markers and clusters
			// lookups are not cleared here.
			maps.clear();
			maps.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				// Every branch returns false, so the map still applies its default marker
				// behaviour after the dialog is shown.
				public boolean onMarkerClick(Marker marker) {

					if (markers.containsKey(marker)) {
						FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
						DialogShowPhotoMapV2 dialogShowPhotoMapV2 = new DialogShowPhotoMapV2();
						Photo photo = markers.get(marker);
						dialogShowPhotoMapV2.setPhoto(photo);
						dialogShowPhotoMapV2.show(fragmentManager, "photo_marker");

						Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale);
						MeshMapBaseView.this.startAnimation(animation);
					} else if (clusters.containsKey(marker)) {
						Cluster cluster = clusters.get(marker);
						ArrayList<Photo> photos = new ArrayList<Photo>();

						for (Clusterable clusterable : cluster.getMarkers()) {
							Photo photo = (Photo) clusterable;
							photos.add(photo);
						}

						OverlapPhotoDialog dialog = new OverlapPhotoDialog(mContext, mContext, photos);
						dialog.show();
					} else {

						return false;
					}
					return false;
				}
			});
			// A new Clusterer is built on every call; loadImage checks it for null because a null
			// map skips this block.
			clusterer = new Clusterer<Photo>(mContext, maps);
			clusterer.setSizePading(ViewUtils.calculateOffsetMapV2(getContext()));

		}
	}

	public void loadImage(List<Photo> listPhoto) {

		mListPhoto.clear();
		
		for (Photo photo : listPhoto) {
			// Null entries are skipped, as are photos whose latitude or longitude equals 1000.
			if (photo == null || photo.getLongitude() == 1000 || photo.getLatitude() == 1000) {
				continue;
			} else {
				lat = (float) photo.getLatitude();
				lng = (float) photo.getLongitude();
				
				mListPhoto.add(photo);
			}
			
		}

		// Example: photos at (10.5, 20.25) and then (11.0, 21.0) leave lat 11.0 and lng 21.0.
		// These are saved, and initMap reads them back at once to animate there.
		if(lat != 0 && lng != 0){
			PreferenceUtil.saveLocalMapActive(mContext, LAT_MAP_FOCUS, lat);
			PreferenceUtil.saveLocalMapActive(mContext, LNG_MAP_FOCUS, lng);
		}
		
		// Must run before the clusterer is used, since it replaces clusterer with one bound to the
		// freshly cleared map.
		initMap();

		if (clusterer != null) {

			clusterer.clear();

			clusterer.addAll(mListPhoto);

			// These listeners fill the lookups used by the click handler; a single photo gets a
			// plain default marker at its position.
			clusterer.setOnPaintingMarkerListener(new Clusterer.OnPaintingMarkerListener<Photo>() {

				public void onMarkerCreated(Marker marker, Photo clusterable) {
					markers.put(marker, clusterable);
				}

				public MarkerOptions onCreateMarkerOptions(Photo item) {

					return new MarkerOptions().position(item.getPosition());
				}
			});
			clusterer.setOnPaintingClusterListener(new Clusterer.OnPaintingClusterListener() {

				public void onMarkerCreated(Marker marker, Cluster cluster) {
					clusters.put(marker, cluster);
				}

				public MarkerOptions onCreateClusterMarkerOptions(Cluster cluster) {

					// A cluster marker uses the icon with the cluster weight drawn on it, so a
					// weight of 7 shows the label 7.
					return new MarkerOptions().position(cluster.getCenter()).icon(
							BitmapDescriptorFactory.fromBitmap(getClusteredLabel(Integer.valueOf(cluster.getWeight()).toString(), getContext(), cluster.getMarkers())));
				}
			});
		}

	}

	private Bitmap getClusteredLabel(String cnt, Context ctx, List<Clusterable> clusterables) {
		Bitmap res = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.tornetro_icon);
		// The decoded bitmap is copied to a mutable ARGB_8888 bitmap, because a Canvas can only
		// draw into a mutable bitmap and decodeResource may return an immutable one.
		res = res.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(res);
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(30);

		// Align.CENTER centres the text horizontally, and the baseline sits a third of the text
		// size below the middle. With size 30 on a 60 px tall icon, the baseline lands at y 40.
		c.drawText(String.valueOf(cnt), (res.getWidth() / 2), (res.getHeight() / 2 + textPaint.getTextSize() / 3f), textPaint);

		return res;
	}

	public void changeZoomFocus() {

	}

	public MapView getMapView() {
		return mapView;
	}

	/**
	 * initMap reads mapView, while ResponeSearchMap goes through customMeshMapView, so replacing
	 * one of these does not change the other.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public CustomMeshMapView getCustomMeshMapView() {
		return customMeshMapView;
	}

	public void setMapviewFragment(CustomMeshMapView mapviewFragment) {
		this.customMeshMapView = mapviewFragment;
	}

	protected abstract <T> void setData(ArrayList<T> data);

	public abstract void loadData(View layoutID);

	/**
	 * The subclass supplies the layout and the id of the CustomMeshMapView inside it; the
	 * constructors use both.
	 */
	protected abstract int getLayoutId();

	protected abstract int getMapId();
	
	/**
	 * Handles the geocode reply. It moves the camera to the first result's location at the map's
	 * minimum zoom, or retries once with the user's country when the result list is empty.
	 */
	public class ResponeSearchMap extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);

			try {

				JSONObject mObject = new JSONObject(content);
				JSONArray mArrayResults;
				JSONObject mObjectRoutes;
				JSONObject mObjectGeo;
				JSONObject mObjectLocation;

				if (mObject != null && !mObject.isNull("results")) {

					mArrayResults = mObject.getJSONArray("results");

					// isNull(0) is true for an empty results array, which leads to the country
					// retry.
					if(!mArrayResults.isNull(0)){
					
						// Any result ends the retry allowance, even one without a location.
						flagMapLocation = false;
						
						mObjectRoutes = mArrayResults.getJSONObject(0);
						
						mObjectGeo = mObjectRoutes.getJSONObject("geometry");
						
						if(!mObjectGeo.isNull("location")){
							
							mObjectLocation = mObjectGeo.getJSONObject("location");
							
							LatLng latlng = new LatLng(mObjectLocation.getDouble("lat"), mObjectLocation.getDouble("lng"));
							
							// Reads the map from the live view; a null map throws, and the catch
							// below absorbs it.
							customMeshMapView.getMeshMapView().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, customMeshMapView.getMeshMapView().getMap().getMinZoomLevel()));
						}
						
					}else{
						
						// no result for the city: retry once with the country
						if(flagMapLocation){
							
							params.put("address", mUserLogin.getCurrent_country());
							params.put("sensor", "false");

							client.get(mContext, "http://maps.google.com/maps/api/geocode/json", params, new ResponeSearchMap());
							
							// Cleared so that a second empty reply, from the country lookup, stops
							// here.
							flagMapLocation = false;
						}
						
					}
				}

			} catch (Exception ex) {
				// Parse and camera errors are only printed, and the camera stays where it was.
				ex.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

}
