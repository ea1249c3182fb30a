package com.tornetro.android.activity.p;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.entity.Place;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * P062Activity - Class to display a list of locaions near, when user picture's
 */
public class P062Activity extends MeshBaseActivity {
	/** Key near location user name for mapping with value*/
	private static final String LOCATION_NAME = "Location Name";
	/** Key near location user address for mapping with value*/
	private static final String LOCATION_ADD = "Location Address";
	/** Number of character displayed on screen*/
	private static final int NUMBER_CHARACTER = 30;
	
	private TextView accuracyTextview;
	/** Listview to display a list of location from facebook server*/
	private ListView p062_listView;
	/** EditText for user enter the information*/
	private EditText p02_editText;
	/** Button for user to get info from gps*/
	private Button gpsButton;
	/** Private Facebook Access token */
	private String accessToken = "YOUR_FACEBOOK_ACCESS_TOKEN";
	private List<Map<String, ?>> listLocation = new LinkedList<Map<String, ?>>();
	/** String query that user enter to find location*/
	private String query = "";
	/** Private Facebook Access apiKey */
	private String apiKey = "YOUR_FACEBOOK_APP_ID";
	/** Private Facebook Access apiSecret */
	private String apiSecret = "YOUR_FACEBOOK_APP_SECRET";
	
	/** Location to fetch info from gps sensor*/
	private Location location;
	/** Listener to check if user move to new location and change the list of view*/
	protected MyLocationListener locationListener;
	/** Location Manager to fetch info from gps sensor*/
	protected LocationManager lm;
	/** ProgressDialog to display information*/
	protected ProgressDialog dialog;
	/**Handler to manage event change or update infomation to view*/
	private Handler mHandler;
	/**Array list contain all the informaion near location*/
	private ArrayList<Place> listNearPlaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry so the list is visible first.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.p062_layout);
		accuracyTextview = (TextView) findViewById(R.id.accuracyTextview);
		p062_listView = (ListView) findViewById(R.id.p062_listView);
		// A transparent cache hint stops the list background turning solid while scrolling.
		p062_listView.setCacheColorHint(0x00000000);
		p062_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View conView,
					int position, long id) {
				setResultForUser(position);
			}
		});
		p02_editText = (EditText) findViewById(R.id.p062_editText);
		p02_editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isOK = false;
				// Only the key release triggers a search, so one Enter press runs one query.
				// Returning true consumes Enter so it adds no newline.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// The query is kept in a field and read later when the place request runs.
						query = p02_editText.getText().toString();
						getLocation();
						isOK = true;
						break;
					}
				}
				return isOK;
			}
		});
		gpsButton = (Button) findViewById(R.id.p062_gpsButton);
		gpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text does not reset query, which keeps the value from the last
				// Enter.
				p02_editText.setText("");
				getLocation();
			}
		});
		listNearPlaces = new ArrayList<Place>();
		// Get handler to manage event change easily
		mHandler = new Handler();
		// Firstime get location to display in listview
		getLocation();
	}
	
	/**
	 * setResultForUser - method is called when user click the item in 
	 * list of view to return result back to the calling activity
	 * @param position The position of item working.
	 */
	public void setResultForUser(int position) {
		try {
			Intent myIntent = getIntent();
			Bundle myBundle = myIntent.getExtras();
			// Position indexes listNearPlaces directly. This is valid because executeUI builds the
			// adapter rows in the same order. A missing extras bundle throws here, and the catch
			// keeps the activity open.
			myBundle.putSerializable("location", (Place) listNearPlaces.get(position));
			myIntent.putExtras(myBundle);
			setResult(Activity.RESULT_OK, myIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method get information near user location from facebook and gps sensor
	 * For firstime query is empty
	 */
	public void getLocation() {
		// Create new thread to request the current location from the location manager
		Thread location = new Thread() {
			public void run() {
				try{
					// Make a handler thread
					Looper.prepare();
					final Looper looper = Looper.myLooper();
					// Create and show process dialog
					dialog = ProgressDialog.show(P062Activity.this,
							"", getString(R.string.fetching_location),
							false, true, new DialogInterface.OnCancelListener() {
								public void onCancel(
										DialogInterface dialog) {
									// Cancelling shows a toast and stops the location updates
									// already requested.
									lm.removeUpdates(locationListener);
									showToast(getApplicationContext()
											.getString(R.string.no_fetch));
								}
							});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface d) {
							looper.quit();
						}
					});
					// Get global location manager to request change location
					if (null == lm) {
						// The manager and listener are created once and reused on later calls, so
						// removeUpdates can target the same listener.
						lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					}
					// Set listener
					if (null == locationListener) {
						locationListener = new MyLocationListener();
					}
					// Set accuracy criteria for Location
					Criteria criteria = new Criteria();
					// Coarse accuracy lets network providers qualify as well as GPS.
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);

					// If in lm have a provider enable, request location update
					String streenProvider = lm.getBestProvider(criteria, true);
					// getBestProvider with enabledOnly true can still return null when nothing is
					// enabled. In that case the user is offered the location settings screen.
					if ((streenProvider != null) && (lm.isProviderEnabled(streenProvider))) {
		                   // A minimum time of 1 ms and a distance of 0 ask for the earliest
		                   // possible fix. Callbacks go to the main looper, so the listener runs
		                   // on the UI thread.
		                   lm.requestLocationUpdates(streenProvider, 1, 0,
		                		   locationListener, Looper.getMainLooper());
		            } else {
						new AlertDialog.Builder(P062Activity.this)
						.setTitle(R.string.enable_gps_title)
						.setMessage(getString(R.string.enable_gps))
						.setPositiveButton(R.string.gps_settings,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Request code 0 brings control back through
												// onActivityResult, which restarts the lookup.
												startActivityForResult(
													new Intent(
														Settings.ACTION_LOCATION_SOURCE_SETTINGS),
														0);
											}
										})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Declining to enable location closes the screen, because
										// no list can be built without a position.
										finish();
									}
								}).show();
					}
		            // This blocks the worker thread so its looper can deliver the dialog events.
		            // The thread returns once the progress dialog is dismissed.
		            Looper.loop();
				}catch(Exception exception){
					exception.printStackTrace();
				}
			}
		};
		location.start();
		
		// New thread query access token 
		Thread getToken = new Thread() {
			public void run() {
				try{
					String acc = getAccessToken();
					if (acc.contains("access_token")) {
						// A body like "access_token=abc" gives "abc": everything after the first
						// '='. If getAccessToken returns null, contains throws, and the catch
						// below leaves the old token in place.
						accessToken = acc.substring(acc.indexOf("=") + 1);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		getToken.start();
	}

	// Callback received when returning from the location settings screen
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from settings dismisses the dialog shown earlier before getLocation shows a
		// new one.
		dialog.dismiss();
		getLocation();
	}

	@Override
	protected void onDestroy() {
		if (null != lm && null != locationListener) {
			lm.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
	
	/** 
	 * private listening to gps sensor 
	 */
	class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				location = loc;
				// Updates stop after the first non-null fix, so only one place request is queued
				// per getLocation call.
				lm.removeUpdates(this);
				GetLocationFB get = new GetLocationFB("P062", P062Activity.this);
				getGlobalState().getRequestQueue().addRequest(get);
			} else {
				// A null fix ends the wait without querying places.
				dialog.dismiss();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Get information location near user. It's new thread make asynchonously 
	 * httprequest to facebook server to display information location near user
	 */
	private class GetLocationFB extends RequestUI {
		private SocialUntil socialUntil = new SocialUntil(getApplicationContext());
		// default location lat and lon
		private double lon = location.getLongitude();
		private double lat = location.getLatitude();
		
		/* Get latitude, longitude of location when user make picture */
		public GetLocationFB(Object key, Activity ac) {
			super(key, ac);
			Intent myIntent = getIntent();
			Bundle myBundle = myIntent.getExtras();
			if (null != myBundle) {
				// An extra of exactly 0 counts as absent and keeps the device fix. A photo taken
				// at latitude or longitude 0 therefore falls back to the current position.
				if(myBundle.getDouble("latitude_of_photo") != 0) {
					lat = myBundle.getDouble("latitude_of_photo");
				}
				
				if(myBundle.getDouble("longitude_of_photo") != 0) {
					lon = myBundle.getDouble("longitude_of_photo");
				}
			}
		}

		/* waiting request from server */
		@Override
		public void execute() throws Exception {
			// The fetched list replaces listNearPlaces, which executeUI and click handling then
			// read.
			listNearPlaces = socialUntil.getLocationFB(lat+"", lon+"", query);
		}

		/* display result request to screen UI */
		@Override
		public void executeUI(Exception exception) {
			// Make a list item to display in ListView
			listLocation.clear();
			// Rows are added in listNearPlaces order so a clicked position maps back to the same
			// Place.
			for (int i = 0; i < listNearPlaces.size(); i++) {
				// Names are passed through StringUtil.validString with a limit of NUMBER_CHARACTER
				// (30).
				listLocation.add(createItem(StringUtil.validString(listNearPlaces.get(i)
						.getName(), NUMBER_CHARACTER), listNearPlaces.get(i).getCity()));
			}
			p062_listView.setAdapter(new SimpleAdapter(getApplicationContext(), listLocation,
					R.layout.p062_listitem, new String[] { LOCATION_NAME,
							LOCATION_ADD }, new int[] {
							R.id.p062_locationName, R.id.p062_locationAddress }));
			// getAccuracy gives the fix's estimated accuracy radius in meters.
			accuracyTextview.setText(getApplicationContext().getString(
					R.string.p062_gps)
					+ " "
					+ location.getAccuracy()
					+ " "
					+ getApplicationContext().getString(R.string.p062_unit));
			dialog.dismiss();
		}
	}

	/**
	 * method to handler and display PopupToast
	 * @param msg Information be display on screen
	 */
	public void showToast(final String msg) {
		// The handler was created in onCreate on the main thread, so the toast shows there even
		// when called from the location worker thread.
		mHandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(P062Activity.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/** 
	 * Access token indicate that you have permission to access through app
	 */
	public String getAccessToken() {
		String result = null;
		String baseURL = "https://graph.facebook.com/oauth/access_token?client_id=" + apiKey
				+ "&client_secret=" + apiSecret + "&grant_type=client_credentials";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet hget = new HttpGet();
			hget.setURI(new URI(baseURL));
			HttpResponse response = httpClient.execute(hget);
			StatusLine status = response.getStatusLine();
			// Only a 200 response fills result. Any other status or exception returns null.
			if (status.getStatusCode() == 200) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				result = out.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Create Standard items to map with layout list item
	 * Standard item : property name and Address
	 * @param name Title on list display 
	 * @param address Information location
	 * @return Map<String, ?> return map() item contain name and address
	 */
	public Map<String, ?> createItem(String name, String address) {
		// The keys must match the from-array passed to SimpleAdapter, or the row views stay empty.
		Map<String, String> item = new HashMap<String, String>();
		item.put(LOCATION_NAME, name);
		item.put(LOCATION_ADD, address);
		return item;
	}
}
