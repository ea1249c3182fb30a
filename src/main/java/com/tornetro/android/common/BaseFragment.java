/*
 * Hosts a Google map inside a map wrapper view that a subclass supplies, adds a current-location
 * button and an address search box to it, and passes progress display on to the hosting activity.
 * Subclasses must set containerView, m04MapView and, if used, currentLocal and txtAddressSearch
 * before super.onCreateView runs, because that method reads them and returns containerView.
 * onCreateView records the Play Services status. onResume attaches the map and restores a camera
 * position saved in preferences, and onPause saves the camera there again. Map lifecycle calls are
 * passed on only when customMeshMapView is set and that status is SUCCESS.
 */
package com.tornetro.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04MMeshCustomeView;
import com.tornetro.android.activity.m.M061MMeshCustomeView;
import com.tornetro.android.activity.m.M123MMeshCustomeView;
import com.tornetro.android.activity.t.T02MMeshCustomeView;
import com.tornetro.android.activity.u.U242MMeshCustomView;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.f.F01MMeshCustomeView;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.tech.lazyloading.IMeshCache;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.map.MeshMapBaseView;
import com.tornetro.android.ui.widget.CustomMeshMapView;
import com.tornetro.android.ui.widget.IRichText;
import com.tornetro.android.util.PreferenceUtil;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements IMeshCache, IRichText, IProgress, IGlobalState, LocationListener {

	/**
	 * The view that onCreateView returns; a subclass builds it, and onDestroyView detaches it from
	 * its parent so it can be returned again when the view is recreated.
	 */
	protected View containerView;
	protected LayoutInflater inflater;
	protected RelativeLayout currentLocal;

	protected User currentUser;

	protected MapView mapView;
	protected EmojiUtil mEmojiUtil;
	protected AsyncHttpClient client;
	protected EditText txtAddressSearch;
	protected MeshMapBaseView m04MapView;
	protected CustomMeshMapView customMeshMapView;

	/**
	 * Set true in onCreate and cleared on the first successful map setup, so the HTTP client, the
	 * listeners and customMeshMapView are set only once per fragment instance, even when the view
	 * is recreated from the back stack.
	 */
	boolean backStack ;

	/**
	 * Casts the host application, so the application class must implement IMeshGlobalState or this
	 * throws ClassCastException.
	 */
	public IMeshGlobalState getGlobalState(){
		return (IMeshGlobalState)mActivity.getApplication();
	}

	CameraPosition cameraPosition;

	LatLngBounds.Builder bld;

	protected GoogleMap googleMap;
	/**
	 * Play Services availability from onCreateView; every map lifecycle call below checks it for
	 * SUCCESS.
	 */
	protected int status;
	protected Activity mActivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once here; later callbacks, including async ones, use this reference rather
		// than calling getActivity again.
		mActivity = getActivity();
		inflater = (LayoutInflater)mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		currentUser = UserUtil.getInfoUserLogin(mActivity);

		backStack = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity.getBaseContext());
		if (status != ConnectionResult.SUCCESS) {
			// When Play Services is unavailable, only the error dialog is shown, with request code
			// 10, and no map setup happens.
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, mActivity, requestCode);
			dialog.show();
		} else {
			if (m04MapView != null && backStack == true) {
				//Init MapView V2
				backStack = false;
				client = new AsyncHttpClient();

				if (currentLocal != null) {
					// Reads the fix from the map's my-location layer. If there is one, it
					// recenters through onLocationChanged and sends an analytics event labelled
					// with the screen type; if there is none, it offers the location settings
					// dialog.
					currentLocal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mCurrentLocation = googleMap.getMyLocation();
							if (mCurrentLocation != null) {
								onLocationChanged(mCurrentLocation);
								// The instanceof chain only picks the analytics label; a map view
								// of any other type recenters but sends no event.
								if (m04MapView instanceof F01MMeshCustomeView) {
									GAUtil.sendEvent(mActivity, "F01", "Get Current Location Map", "Get Current Location Map", "Get Current Location Map");
								} else {
									if (m04MapView instanceof T02MMeshCustomeView) {
										GAUtil.sendEvent(mActivity, "T02", "Get Current Location Map", "Get Current Location Map", "Get Current Location Map");
									} else {
										if (m04MapView instanceof M123MMeshCustomeView) {
											GAUtil.sendEvent(mActivity, "M02", "Get Current Location Map", "Get Current Location Map", "Get Current Location Map");
										} else {
											if (m04MapView instanceof M04MMeshCustomeView) {
												GAUtil.sendEvent(mActivity, "M04M", "Get Current Location Map", "Get Current Location Map", "Get Current Location Map");
											} else {
												if (m04MapView instanceof M061MMeshCustomeView) {
													GAUtil.sendEvent(mActivity, "M06-1", "Get Current Location Map", "Get Current Location Map", "Get Current Location Map");
												}else {
													if (m04MapView instanceof U242MMeshCustomView) {
														GAUtil.sendEvent(mActivity, "U24-2", "Get Current Location Map", "Get Current Location Map", "Get Current Location Map");
													}
												}
											}
										}
									}
								}
							} else {
								showSettingDialog();
							}
						}
					});
				}
				if (txtAddressSearch != null) {
					// On the keyboard's search action, sends the typed text to the geocoding web
					// service; ResponeSearchMap moves the camera when the reply arrives.
					txtAddressSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								// search the typed address, then hide the keyboard.
								String location = txtAddressSearch.getText().toString();
								if (client != null  && location != null & !"".equals(location)) {
								    RequestParams params = new RequestParams();
								    params.put("address", location);
								    params.put("sensor", "false");
								    client.get(mActivity, "http://maps.google.com/maps/api/geocode/json", params, new ResponeSearchMap());
								}

								// The keyboard is hidden even when the text is empty and no
								// request was sent.
								InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
								Context.INPUT_METHOD_SERVICE);
					            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
					                InputMethodManager.HIDE_NOT_ALWAYS);
								// Only the search action is consumed; returning false for other
								// actions leaves their default handling in place.
								handled = true;
							}
							return handled;
						}
						});
				}
				// If this is null, every later map lifecycle call is skipped, because each checks
				// customMeshMapView first.
				customMeshMapView = m04MapView.getCustomMeshMapView();
				// MapView needs onCreate before onResume and the other lifecycle calls that the
				// overrides below pass on.
				if(customMeshMapView != null)
					getMapView().onCreate(savedInstanceState);
			}
		}
		return containerView;
	}

	/**
	 * Parses the geocoding JSON reply on success and fits the camera to the first result's box.
	 */
	public class ResponeSearchMap extends AsyncHttpResponseHandler{
		public void onStart() {
			super.onStart();
		};
		public void onSuccess(String s) {
			super.onSuccess(s);
			// move the camera to the bounds of the first geocoding result
			try {
				JSONObject jsonObject = new JSONObject(s);
				if (jsonObject != null && !jsonObject.isNull("results")) {
					JSONArray array = jsonObject.getJSONArray("results");
					// JSONArray.isNull is also true for an index past the end, so an empty results
					// array, as in {"results":[]}, shows the toast.
					if (!array.isNull(0)) {
						JSONObject resultObject = array.getJSONObject(0);
						JSONObject jsonObjectGeometry = resultObject.getJSONObject("geometry");
						// Results without a bounds box use the viewport instead; with neither,
						// the camera stays where it is and no event is sent.
						String boundsKey = jsonObjectGeometry.isNull("bounds") ? "viewport" : "bounds";
						if (!jsonObjectGeometry.isNull(boundsKey)) {
							JSONObject boundsObject = jsonObjectGeometry.getJSONObject(boundsKey);
							JSONObject northEastObject = boundsObject.getJSONObject("northeast");
							JSONObject southWestObject = boundsObject.getJSONObject("southwest");
							LatLng nePoint = new LatLng(northEastObject.getDouble("lat"), northEastObject.getDouble("lng"));
							LatLng swPoint = new LatLng(southWestObject.getDouble("lat"), southWestObject.getDouble("lng"));
						    // LatLngBounds takes southwest first, then northeast.
						    LatLngBounds bounds = new LatLngBounds(swPoint, nePoint);
						    // Zero padding fits the box edge to edge in the map view.
						    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
						    if (m04MapView instanceof F01MMeshCustomeView) {
						    	GAUtil.sendEvent(mActivity, "F01", "Search Map", "Search Location On Map", "Search Location On Map");
							} else {
								if (m04MapView instanceof T02MMeshCustomeView) {
									GAUtil.sendEvent(mActivity, "T02", "Search Map", "Search Location On Map", "Search Location On Map");
								} else {
									if (m04MapView instanceof M123MMeshCustomeView) {
										GAUtil.sendEvent(mActivity, "M02", "Search Map", "Search Location On Map", "Search Location On Map");
									} else {
										if (m04MapView instanceof M04MMeshCustomeView) {
											GAUtil.sendEvent(mActivity, "M04M", "Search Map", "Search Location On Map", "Search Location On Map");
										} else {
											if (m04MapView instanceof U242MMeshCustomView) {
												GAUtil.sendEvent(mActivity, "U24-2", "Search Map", "Search Location On Map", "Search Location On Map");
											}
										}

									}
								}
							}
						}
					} else {
						Toast.makeText(mActivity.getBaseContext(), "No Location found", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
		public void onFinish() {
			super.onFinish();
		};
	}

	// get location manager
	protected LocationManager locationManager;

	// get location provider
	protected Criteria mCriteria;
	/**
	 * The last fix read from the map's my-location layer, set when the current-location button is
	 * tapped.
	 */
	protected Location mCurrentLocation;
	protected double lati, lon;
	protected String provider;
	protected LocationClient mLocationClient;

	/**
	 * Adds the map wrapper, then defers map setup to a global layout pass. The GoogleMap is
	 * fetched and configured only once, while googleMap is still null. Padding is applied again on
	 * each layout pass, because the listener is never removed.
	 */
	private void setUpMapIfNeeded()  {

		customMeshMapView.addCustomLinearLayoutMapViewWrapper();

		if (getMapView().getViewTreeObserver().isAlive()) {
			getMapView().getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (googleMap == null) {
								MapsInitializer.initialize(mActivity);
								googleMap = getMapView().getMap();
								googleMap.setMyLocationEnabled(true);
								googleMap.getUiSettings().setMyLocationButtonEnabled(false);
								googleMap.getUiSettings().setZoomControlsEnabled(false);
							}
							// Outside tabs the map gets no padding. Inside BaseFragmentActivity
							// the map gets 55dp at the bottom, and the location control is offset
							// 15dp from the left and 85dp from the bottom instead of 30dp.
							if (mActivity instanceof BaseFragmentActivityOutTab) {
								googleMap.setPadding(0, 0, 0, 0);
								currentLocal.setPadding(ViewUtils.convertDpiPixel(15, mActivity), 0, 0, ViewUtils.convertDpiPixel(30, mActivity));
							} else {
								if (mActivity instanceof BaseFragmentActivity) {
									googleMap.setPadding(0, 0, 0, ViewUtils.convertDpiPixel(55, mActivity));
									currentLocal.setPadding(ViewUtils.convertDpiPixel(15, mActivity), 0, 0, ViewUtils.convertDpiPixel(85, mActivity));
								}
							} 

						}
					});
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if (customMeshMapView !=null && status == ConnectionResult.SUCCESS) {
			setUpMapIfNeeded();
			// Restore the camera position saved in preferences
			double tempLati = PreferenceUtil.getLocalMapActive(mActivity, "lat_map").doubleValue();
			double tempLng =  PreferenceUtil.getLocalMapActive(mActivity, "lng_map").doubleValue();
			float tempZoom =  PreferenceUtil.getLocalMapActive(mActivity, "zoom_map");

			if(tempLati != 0 && tempLng != 0 &&  tempZoom != 0) {
				LatLng tempMarker = new LatLng(tempLati, tempLng);
				// Cleared before animating, so a saved position is applied once and not on every
				// resume.
				removeLatLngMapV2InPref();
				cameraPosition = new CameraPosition.Builder()
				.target(tempMarker)
				.zoom(tempZoom)
				.build();
				// Goes through the wrapper instead of the googleMap field, because on the first
				// resume googleMap is still null until the layout listener runs.
				customMeshMapView.getMeshMapView().getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			getMapView().onResume();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (customMeshMapView !=null && status == ConnectionResult.SUCCESS) {
			getMapView().onLowMemory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (customMeshMapView !=null && status == ConnectionResult.SUCCESS) {
			getMapView().onSaveInstanceState(outState);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if (customMeshMapView !=null && status == ConnectionResult.SUCCESS) {
			getMapView().onPause();
			if (googleMap != null) {
				// The target is narrowed to float to fit the preference helper, so precision is
				// lost on each save.
				cameraPosition = googleMap.getCameraPosition();
				float tempLati = (float) cameraPosition.target.latitude;
				float tempLng  = (float) cameraPosition.target.longitude;
				float tempZoom =  cameraPosition.zoom;
				saveLatLngMapV2InPref(tempLati, tempLng, tempZoom);
			}

			// Removed only after the camera is read; the next onResume adds the wrapper again
			// through setUpMapIfNeeded.
			customMeshMapView.removeMapView();
		}
	}

	@Override
	public void showProgress(String text) {
		try {
			((IProgress)mActivity).showProgress(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showProgress(View anchor, String text) {
		
	}

	@Override
	public void dismissProgress() {
		try {
			((IProgress)mActivity).dismissProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public EmojiUtil getEmojiUtil() {
		return null;
	}

	@Override
	public ImageLoader getmImgLoader() {
		return null;
	}

	@Override
	public com.tornetro.android.core.ImageLoader getImageLoader() {
		return null;
	}

	@Override
	public void doFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Throws NullPointerException when no subclass has set m04MapView.
	 */
	public MapView getMapView() {
		return this.m04MapView.getMapView();
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissed first, so a spinner started by this fragment does not outlive its view.
		dismissProgress();
		try {
			ViewGroup parentViewGroup = (ViewGroup) containerView.getParent();
			if (parentViewGroup != null) {
				// Removes every child of the parent, not just containerView, so that the retained
				// view has no parent when onCreateView returns it again.
				parentViewGroup.removeAllViews();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the saved camera so that a later instance starts without this fragment's
		// position.
		if (customMeshMapView !=null && status == ConnectionResult.SUCCESS) {
			getMapView().onDestroy();
			removeLatLngMapV2InPref();
		}
	}

	/**
	 * Pops through whichever base activity hosts the fragment; any other host does nothing.
	 */
	public void finishx() {
		if(mActivity instanceof BaseFragmentActivity)
		{
			((BaseFragmentActivity)mActivity).pop();
		}else if (mActivity instanceof BaseFragmentActivityOutTab) {
			((BaseFragmentActivityOutTab)mActivity).pop();
		}
	}

	public FragmentManager getFgManager(){
		return ((FragmentActivity)mActivity).getSupportFragmentManager();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Moves straight to the fix, then animates to zoom 15; googleMap must already be set, as
		// it is after the first layout pass.
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		LatLng latLng = new LatLng(latitude, longitude);
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Stored under lat_map, lng_map and zoom_map, the keys onResume reads back and
	 * removeLatLngMapV2InPref deletes.
	 */
	protected void saveLatLngMapV2InPref(float latitude, float longitude, float zoom) {
		PreferenceUtil.saveLocalMapActive(mActivity, "lat_map", latitude);
		PreferenceUtil.saveLocalMapActive(mActivity, "lng_map", longitude);
		PreferenceUtil.saveLocalMapActive(mActivity, "zoom_map", zoom);
	}

	protected void removeLatLngMapV2InPref() {
		PreferenceUtil.removerLocalMapFromPreference(mActivity, "lat_map");
		PreferenceUtil.removerLocalMapFromPreference(mActivity, "lng_map");
		PreferenceUtil.removerLocalMapFromPreference(mActivity, "zoom_map");
	}

	/**
	 * Stays set after the first show, so the no-location dialog appears at most once per fragment
	 * instance.
	 */
	protected AlertDialog.Builder myAlertDialog;

	/**
	 * Show dialog when can not get location
	 */
	private void showSettingDialog(){
		FragmentActivity fragmentActivity = getActivity();
		// A null activity means the fragment is detached, and no dialog is built.
		if(fragmentActivity != null && myAlertDialog == null){
			// Uses the parent activity when there is one, otherwise mActivity itself.
			myAlertDialog = new AlertDialog.Builder(mActivity.getParent() != null ? mActivity.getParent() : mActivity);
			myAlertDialog.setTitle("");
			myAlertDialog.setMessage(mActivity.getString(R.string.common_no_location_service));
			myAlertDialog.setPositiveButton(mActivity.getString(R.string.common_settings),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system screen for location sources; the dialog is not dismissed or
					// reset when it comes back.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					mActivity.startActivity(intent);
				}
			});

			myAlertDialog.setNegativeButton(mActivity.getString(
					R.string.common_calcel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			myAlertDialog.show();
		}
	}

}
