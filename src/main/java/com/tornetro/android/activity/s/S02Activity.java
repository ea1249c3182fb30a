/*
 * Gathers sign-up profile details (birth date, gender, interest, blood type, city, country),
 * optionally prefilled from Facebook, and posts them with an avatar image to the SignUp API.
 * onCreate reads the incoming "user" extra and SCREEN_ID, starts a one-shot location listener, and
 * then either queues GetInfoFB, which merges Facebook data through getUserInfor, or calls the
 * callback directly to build the spinners and queue UserRequest for the country list. The Done
 * button runs saveUserInfor, checks the country and queues RequestSignUp. Its execute runs doPost
 * (execPost multipart upload, local database writes, social account links) and then
 * saveInfoLastUser, and its executeUI opens S02_1Activity. mUser, screenArgs, the coordinates,
 * sigupSuccess and lstCountry are fields shared by the activity and these request objects.
 */
package com.tornetro.android.activity.s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.common.Spinners;
import com.tornetro.android.entity.Country;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class S02Activity extends MeshBaseActivity {

	/**
	 * Profile being built. It starts empty and is replaced by the "user" extra. getUserInfor
	 * merges Facebook values into it, saveUserInfor overwrites it from the widgets, and execPost
	 * reads it for the upload.
	 */
	private User mUser;
	private EditText mEditCity;
	private Spinner mSpinCountry, mSpinGender, mSpinInterest, mSpinBloodType,
			mSpinDay, mSpinMonth, mSpinYear;
	private Button mBtnCopyFacebook, mBtnDone, mBtnShowBirthDate, mBtnShowGender;
	private ScrollView scrollView;
	private List<Country> lstCountry;
	/**
	 * Holds the incoming extras only when they carry a "user". It carries SCREEN_ID and the social
	 * tokens, and getUserInfor adds fb_username and fb_userID to it. The whole bundle is forwarded
	 * to S03_2Activity.
	 */
	private Bundle screenArgs; // variable containing data
	/**
	 * Set to true by doPost only when the server returns a user_id. RequestSignUp reads it to
	 * decide whether to save preferences and move on.
	 */
	private Boolean sigupSuccess = false;
	/**
	 * Filled by the location listener and 0.0 until a fix arrives. execPost may replace it with
	 * mUser's value before sending.
	 */
	private double latitude;
	private double longitude;
	private Spinners mSpinners;
	/**
	 * Lets the first gender selection event keep an interest value the user already has.
	 */
	private boolean isFirstTime = true;
	private LocationManager mlocationMng;
	/**
	 * Kept so onDestroy can unregister the listener if no fix ever arrived.
	 */
	private LocationListener mLocationListener;

	/* external storage state */
	private ExternalStorageState mExternalStorageState;
	private BroadcastReceiver mExternalStorageReceiver;

	/**
	 * to create screen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// to hide the soft keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// creating layout screen
		setContentView(R.layout.s02);

		// Send it to google analytic
		GAUtil.sendTrackerView(this, "S02");

		// onDestroy stops this watcher, and the Done button asks it whether storage is writable.
		mExternalStorageState = new ExternalStorageState(this.getApplicationContext());

		/** Initial Screen */

		scrollView = (ScrollView) findViewById(R.id.scroll);
		// set padding top for scrollview
		scrollView.setPadding (0, ViewUtils.convertDpiPixel(47, this), 0, 0);
		// Without this, content scrolled into the 47dp top padding would be clipped instead of
		// drawn there.
		scrollView.setClipToPadding(false);

		// Get data of previous android.screen
		mUser = new User();

		// define new Bundle
		screenArgs = new Bundle();

		// create object Spinners for create Spinner elements
		mSpinners = new Spinners(this);

		// The extras are adopted only when they hold a "user". Otherwise screenArgs stays empty,
		// so getInt("SCREEN_ID") yields 0 and every token lookup yields null, which leads to the
		// default spinner setup below.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getSerializable("user") != null) {
			screenArgs = this.getIntent().getExtras();
			mUser = (User) this.getIntent().getExtras()
					.getSerializable("user");
		}

		/* get wide point using LocationManager */
		// initial LocationManager
		mlocationMng = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// get name of provider
		Criteria mCriteria = new Criteria();
		// With enabledOnly set to true, this returns null when no provider is enabled. No listener
		// is then registered, and the coordinates stay 0.0 unless mUser supplies them.
		String provider = mlocationMng.getBestProvider(mCriteria, true);
		// create listener to get location change
		if (provider != null) { // provider != null
			// A minimum time of 0 and a distance of 0 ask for every update. The listener
			// unregisters itself on the first fix, so only one position is recorded.
			mlocationMng.requestLocationUpdates(provider, 0l, 0f,
					mLocationListener = new LocationListener() {

						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onProviderDisabled(String provider) {
						}

						// Records the first fix and removes itself. mLocationListener stays
						// non-null, so onDestroy still calls removeUpdates on it.
						public void onLocationChanged(Location location) {
							// get Latitude and Longitude
							longitude = location.getLongitude();
							latitude = location.getLatitude();
							// stop listener
							mlocationMng.removeUpdates(this);
						}
					});
		}

		/* create event for done Button */
		mBtnDone = (Button) findViewById(R.id.s02_btnDone);
		mBtnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The widgets must be copied into mUser first, because the country check below
				// reads mUser and not the spinner.
				saveUserInfor();
				// if Country have not choose
				if ((mUser.getCurrent_country() != null && mUser
						.getCurrent_country().equals(
								getResources().getString(R.string.S02_required)))
						|| (mUser.getCurrent_country() == null)) {
					// The country counts as missing when it is null or still equals the
					// S02_required placeholder item. The message fills ERR5001 with the country
					// label.
					String msg = getResources().getString(R.string.ERR5001,
							getResources().getString(R.string.S02_country));
					showDialog(msg);
				}
				// if Country have chosen
				else if (mUser.getCurrent_country() != null
						&& mUser.getCurrent_country().length() > 0) {

					// Sign-up is queued only when external storage is available and writable.
					// Otherwise only a toast is shown and nothing is sent.
					if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver))
					{
						// Send event to google analytic
						GAUtil.sendEvent(S02Activity.this, "S02", "Setting Profile", "Edit My Country", "Edit My Country");

						// sign up the user
						RequestSignUp requestSignUp = new RequestSignUp("S02", S02Activity.this);

						// execute sign-up request
						getGlobalState().getRequestQueue().addRequest(requestSignUp);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();	
					}

				}

			}
		});

		/* create event for button facebook copy */
		mBtnCopyFacebook = (Button) findViewById(R.id.s02_btnFacebookCopy);
		mBtnCopyFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send event to google analytic
				GAUtil.sendEvent(S02Activity.this, "S02", "Setting Profile", "Get Data User From Facebook", "Get Data User From Facebook");

				// With SCREEN_ID 300, or 107 with a non-empty Facebook token, the user confirms
				// and Facebook data is fetched again. Any other case saves the form and goes to
				// S03_2Activity with SCREEN_ID 301.
				if ((screenArgs.getInt("SCREEN_ID") == 300)
						|| (screenArgs.getInt("SCREEN_ID") == 107
						&& screenArgs.getString("Facebook Token") != null
						&& screenArgs.getString("Facebook Token").length() > 0)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(S02Activity.this);
					builder.setMessage(getResources().getString(R.string.S02_MSG_S0001))
					.setCancelable(true).setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id){
									// A null callback means only getUserInfor refreshes the form.
									// Listeners set up by the first callback run stay in place.
									GetInfoFB getInfoFB = new GetInfoFB("S02", S02Activity.this, null);
									getGlobalState().getRequestQueue().addRequest(getInfoFB);
								} })
					.setNegativeButton(getString(R.string.common_calcel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						} });
					AlertDialog alert = builder.create();
					alert.show();
				}
				else{
					// The current choices are saved before mUser is put in the bundle, so
					// S03_2Activity receives them.
					saveUserInfor();
					Intent intent = new Intent(S02Activity.this,
							S03_2Activity.class);
					screenArgs.putInt("SCREEN_ID", 301);
					screenArgs.putSerializable("user", mUser);
					intent.putExtras(screenArgs);
					// The activity is started from the base context rather than an Activity, so
					// Android requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getBaseContext().startActivity(intent);
					S02Activity.this.finish();
				}

			}
		});

		/* get all view by Id */
		mEditCity = (EditText) findViewById(R.id.s02_editCity);
		// Prefills the city from the incoming user. A null city leaves the field empty.
		mEditCity.setText(mUser.getCurrent_city());
		mSpinBloodType = (Spinner) findViewById(R.id.s02_spinBloodType);
		mSpinCountry = (Spinner) findViewById(R.id.s02_spinCountry);
		mSpinDay = (Spinner) findViewById(R.id.s02_spinDay);
		mSpinGender = (Spinner) findViewById(R.id.s02_spinGender);
		mSpinInterest = (Spinner) findViewById(R.id.s02_spinInterest);
		mSpinMonth = (Spinner) findViewById(R.id.s02_spinMonth);
		mSpinYear = (Spinner) findViewById(R.id.s02_spinYear);
		mBtnShowBirthDate = (Button) findViewById(R.id.s02_btnShowBirthDate);
		mBtnShowGender = (Button) findViewById(R.id.s02_btnShowGender);

		/* creat event when user login from Facebook */
		SocialUntil.CallBackUserFB callback = new SocialUntil.CallBackUserFB() {
			// Ignores its argument and builds everything from mUser. In the Facebook case,
			// GetInfoFB.executeUI has already run getUserInfor on mUser before calling this. On
			// the default path it is called directly with null.
			public void isCompleted(User user) {
				// create for Spinner:Birth Date
				mSpinners.createBirthDatePic(mSpinYear, mSpinMonth,
						mSpinDay, mUser.getBirthday());

				// Create or Update DropDownList Of Country
				UserRequest userRequest = new UserRequest("S02",
						S02Activity.this, null);
				// With a null progress bar, UserRequest shows its own.
				getGlobalState().getRequestQueue().addRequest(userRequest);

				// create for Spinner:Gender
				mSpinners.createListGender(mSpinGender,
						mUser.getMale());

				// create for Spinner:Interested
				mSpinners.createListInterest(mSpinInterest,
						mUser.getInterested());

				// create for Spinner:blood_type
				mSpinners.createListBloodType(mSpinBloodType,
						mUser.getBlood_type());

				// create for Button:public_birthday
				mSpinners.setButtonState(0, mBtnShowBirthDate,
						mUser.getPublic_birthday());

				// create for Button:public_gender
				mSpinners.setButtonState(1, mBtnShowGender,
						mUser.getPublic_gender());

				// create event for button:public_birthday
				mBtnShowBirthDate
						.setOnClickListener(new View.OnClickListener() {
							// Each click moves the button to the state returned by
							// getBtnNextState. Index 0 is the birthday button and index 1 the
							// gender button.
							public void onClick(View v) {
								// assign color for button
								mSpinners.setButtonState(
										0,
										mBtnShowBirthDate,
										mSpinners
												.getBtnNextState(mBtnShowBirthDate));
							}
						});

				// create event for button:public_gender
				mBtnShowGender.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// assign color for button
						mSpinners.setButtonState(1, mBtnShowGender,
								mSpinners
										.getBtnNextState(mBtnShowGender));
					}
				});

				/* create event for Gender DropDown */
				mSpinGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							final int position, long id) {
						// The interest list is rebuilt on each gender change. On the first event,
						// which the spinner fires for its initial selection, it is rebuilt only
						// when mUser has no interest. Example: a user with interested "F" and
						// gender at position 0 keeps "F". A later pick of position 1 rebuilds the
						// list with "F".
						if (isFirstTime == false
								|| (isFirstTime == true
										&& mUser.getInterested() == null)) {
							// create DropDown Interest represent to selected Gender
							switch (position) {
							// Man
							case 0:
								// Position 0 passes "M" and position 1 passes "F". Any other
								// position leaves the interest list unchanged.
								mSpinners.createListInterest(
										mSpinInterest, "M");
								break;
							// Woman
							case 1:
								mSpinners.createListInterest(
										mSpinInterest, "F");
								break;
							default:
								break;
							}
						}
						// Cleared after the first event, so every later selection rebuilds the
						// list.
						isFirstTime = false;
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		};

		// get data of user/Facebook as defaule:if login Facebook
		if (screenArgs.getInt("SCREEN_ID") == 107
				|| (screenArgs.getInt("SCREEN_ID") == 300 && screenArgs
						.getString("Facebook Token") != null)) {
			GetInfoFB getInfoFB = new GetInfoFB("S02", S02Activity.this, callback);
			getGlobalState().getRequestQueue().addRequest(getInfoFB);
		} else {
			// create DropDown with Default data
			callback.isCompleted(null);
		}
	}

	/**
	 * Event:on Pressing phone's Back button
	 */
	@Override
	public void onBackPressed() {
		// Saves the form and reopens S01Activity with mUser, so the entries survive going back.
		// super.onBackPressed then finishes this screen.
		saveUserInfor();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", mUser);
		Intent intent = new Intent(this.getBaseContext(), S01Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		this.getBaseContext().startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * save user current information
	 */
	private void saveUserInfor() {
		// Setters run in order from birthday to country. An exception, such as a spinner with no
		// selected item making toString fail, stops the remaining setters. Values set before it
		// keep their new values.
		try {
			mUser.setBirthday(getBirthdate(mSpinYear, mSpinMonth, mSpinDay));
			mUser.setPublic_birthday(mSpinners.isBtnOn(mBtnShowBirthDate));
			mUser.setMale(getGender(mSpinGender.getSelectedItem().toString()));
			mUser.setPublic_gender(mSpinners.isBtnOn(mBtnShowGender));
			mUser.setInterested(getInterest(mSpinInterest
					.getSelectedItem().toString()));
			mUser.setBlood_type(getBloodType(mSpinBloodType
					.getSelectedItem().toString()));
			mUser.setCurrent_city(mEditCity.getText().toString());
			// The country is null when nothing is selected, which the Done check then reports as
			// missing.
			mUser.setCurrent_country((String) mSpinCountry.getSelectedItem());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get user information
	 */
	private void getUserInfor(final User fbUser, MeshProgressBar progress) {

		// Only non-null Facebook fields overwrite mUser, so local values survive gaps in the
		// Facebook data. The coordinates below are copied unconditionally.
		try {
			// assign new value for Bundle
			screenArgs.putString("fb_username", fbUser.getUser_name());
			// doPost reads these two keys back to store and link the Facebook account.
			screenArgs.putString("fb_userID", fbUser.getFacebook_id());

			// call new Objects Spinners if Spinners don't exists
			if (mSpinners == null) {
				// A fallback in case mSpinners is not yet set. onCreate normally creates it before
				// any request is queued.
				mSpinners = new Spinners(this);
			}

			// assign current information for birth date
			if (fbUser.getBirthday() != null) {
				mUser.setBirthday(fbUser.getBirthday());
			}

			// assign current information for public_birthday
			if (fbUser.getPublic_birthday() != null) {
				mUser.setPublic_birthday(fbUser.getPublic_birthday());
			}

			// assign current information for blood type
			if (fbUser.getBlood_type() != null) {
				mUser.setBlood_type(fbUser.getBlood_type());
			}

			// assign current information for gender
			if (fbUser.getMale() != null) {
				mUser.setMale(fbUser.getMale());
			}

			// assign current information for interested
			if (fbUser.getInterested() != null) {
				mUser.setInterested(fbUser.getInterested());
			}

			// assign current information for public gender
			if (fbUser.getPublic_gender() != null) {
				mUser.setPublic_gender(fbUser.getPublic_gender());
			}

			// assign current information for current country
			if (fbUser.getCurrent_country() != null) {
				mUser.setCurrent_country(fbUser.getCurrent_country());
			}

			// assign current information for latitude,longitude
			mUser.setLatitude(fbUser.getLatitude());
			mUser.setLongitude(fbUser.getLongitude());

			// create for Spinner:Birth Date
			mSpinners.createBirthDatePic(mSpinYear, mSpinMonth,
					mSpinDay, mUser.getBirthday());

			// create for Button:public_birthday
			mSpinners.setButtonState(0, mBtnShowBirthDate,
					mUser.getPublic_birthday());

			// create for Spinner:blood_type
			mSpinners.createListBloodType(mSpinBloodType,
					mUser.getBlood_type());

			// create for Spinner:Gender
			mSpinners.createListGender(mSpinGender,
					mUser.getMale());

			// create for Button:public_gender
			mSpinners.setButtonState(1, mBtnShowGender,
					mUser.getPublic_gender());

			// create for Spinner:Interested
			mSpinners.createListInterest(mSpinInterest, mUser.getInterested());

			// Create or Update DropDownList Of Country
			UserRequest userRequest = new UserRequest("S02",
					S02Activity.this, progress);
			// Passes on the progress bar that GetInfoFB opened, so UserRequest dismisses it once
			// the countries load.
			getGlobalState().getRequestQueue().addRequest(userRequest);

			// Reset value of city TextView
			String stringCurrentCity = fbUser.getCurrent_city();
			// The city is adjusted only when Facebook gives both city and country. It is
			// URL-decoded and cut at its last comma. Example: "San+Jose%2C+California" decodes to
			// "San Jose, California" and becomes "San Jose".
			if (stringCurrentCity != null
					&& fbUser.getCurrent_country() != null) {
				try {
					stringCurrentCity = URLDecoder.decode(
							stringCurrentCity, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int endCurrentCity = stringCurrentCity.lastIndexOf(",");
				if (endCurrentCity != -1) {
					stringCurrentCity = stringCurrentCity.substring(0, endCurrentCity);
				}
			}
			// A null city clears the field. A city without a country is shown undecoded.
			mEditCity.setText(stringCurrentCity);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * set Post Data for SignUp API
	 */
	private void doPost() {
		// get Json string
		String strResult = execPost();
		// check user_id return or not
		JsonPaser jP = new JsonPaser(this);
		// A non-null user_id in the parsed reply is taken as success.
		User user = jP.signUp(strResult);

		if (user.getUser_id() != null) {
			sigupSuccess = true;
			// assign value for (access_token,refresh_token) to mUser object
			mUser.setUser_id(user.getUser_id());
			// The record stored locally gets the MD5 of the password and the name typed here. The
			// returned tokens are copied into mUser, where saveInfoLastUser reads them.
			user.setPassword(StringUtil.md5(mUser.getPassword()));

			user.setUser_name(mUser.getUser_name());
			// save (user_id,access_token,refresh_token) to Database
			mUser.setAccess_token(user.getAccess_token());
			mUser.setRefresh_token(user.getRefresh_token());
			DatabaseHelper db = new DatabaseHelper(this);
			db.addUser(user);

			ApiConnect api = new ApiConnect(this);
			List<NameValuePair> listNameValue = new ArrayList<NameValuePair>();
			// user_id is sent with each link request.
			listNameValue.add(new BasicNameValuePair("user_id", mUser.getUser_id()));

			/* Twitter */
			if (screenArgs.getString("Twitter Token") != null) {
				// Stores the Twitter credentials locally, then links the account on the server
				// with type "T".
				db.addTwitterUser(user.getUser_id(), screenArgs.getString("Twitter Token"), screenArgs.getString("TokenSecret"), "TwitterServiceId", screenArgs.getString("usernameSocial"), "TwitterVerifier");
				// link the Twitter account
				listNameValue.add(new BasicNameValuePair("type", "T"));
				listNameValue.add(new BasicNameValuePair("id", screenArgs.getString("twitter_user_id")));
				listNameValue.add(new BasicNameValuePair("token", screenArgs.getString("Twitter Token")));
				listNameValue.add(new BasicNameValuePair("secret", screenArgs.getString("TokenSecret")));
				listNameValue.add(new BasicNameValuePair("is_cancel", "0"));
				api.execPost(this, "SignUp", "registerLinkToOtherServices", listNameValue);
			}

			/* Facebook */
			if (screenArgs.getString("Facebook Token") != null) {
				db.addFacebookUser(mUser.getUser_id(), screenArgs.getString("fb_userID"), screenArgs.getString("Facebook Token"), screenArgs.getString("fb_username"));
				// link the Facebook account, in a list of its own
				listNameValue = new ArrayList<NameValuePair>();
				listNameValue.add(new BasicNameValuePair("user_id", mUser.getUser_id()));
				listNameValue.add(new BasicNameValuePair("type", "F"));
				listNameValue.add(new BasicNameValuePair("id", screenArgs.getString("fb_userID")));
				listNameValue.add(new BasicNameValuePair("token", screenArgs.getString("Facebook Token")));
				listNameValue.add(new BasicNameValuePair("secret", ""));
				listNameValue.add(new BasicNameValuePair("is_cancel", "0"));
				api.execPost(this, "SignUp", "registerLinkToOtherServices", listNameValue);
			}
		} else {
			try {
				// On failure, the reply's "message" is shown. If the reply is not JSON or lacks
				// "message", the JSONException is only printed and no dialog appears.
				JSONObject jO = new JSONObject(strResult);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(jO.getString("message"))
						.setCancelable(true)
						.setNegativeButton(
								"Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * save Information for Siging Up
	 */
	public void saveInfoLastUser() {
		// Writes the login details, location and tokens to private preferences and commits them.
		// It then asks the server for the privacy setting and commits is_private in a second step.
		// The coordinates are stored cast to long, so 35.68 becomes 35.
		SharedPreferences settings = getSharedPreferences("MeshtilePrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		// save-User name
		edit.putString("LOGIN_USER_NAME", mUser.getUser_name());
		// save-User password
		edit.putString("password", mUser.getPassword());
		// save-User id
		edit.putString("user_id", mUser.getUser_id());
		// save-city
		edit.putString("city", mUser.getCurrent_city());
		// save-country
		edit.putString("country", mUser.getCurrent_country());
		// save-latitude
		edit.putLong("latitude", (long) latitude);
		// save-longitude
		edit.putLong("longitude", (long) longitude);
		// save access_token
		try {
			// Both token values come from doPost, which copied them into mUser.
			edit.putString("Token", mUser.getAccess_token());
			edit.putString("refresh_token", mUser.getRefresh_token());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Committed before the network call, so these values persist even if the privacy check
		// fails.
		edit.commit();
		ApiConnect api = new ApiConnect(this);
		List<NameValuePair> listNameValue = new ArrayList<NameValuePair>();
		listNameValue.add(new BasicNameValuePair("user_id", mUser.getUser_id()));
		// A GET to User/checkPrivacy for the newly created user_id.
		String result = api.execGet(this, "User", "checkPrivacy",
				listNameValue);
		JsonPaser jP = new JsonPaser(this);
		boolean is_private = jP.checkPrivacy(result);
		// The same editor is reused after the first commit, so only this key changes in the second
		// commit.
		edit.putBoolean("is_private", is_private);
		edit.commit();
	}

	/**
	 * get value for Gender
	 * 
	 * @param gender
	 * @return
	 */
	private String getGender(String gender) {
		// Returns "1" only when the label equals S02_male. Any other label, including female,
		// gives "0".
		String result = "0";
		if (gender.equals(getString(R.string.S02_male))) {
			result = "1";
		}
		return result;
	}

	/**
	 * get value for Blood Type
	 * 
	 * @param bloodType
	 * @return
	 */
	private String getBloodType(String bloodType) {
		String result;
		// "A", "B" and "O" pass through unchanged, "AB" maps to "X", and any other label maps to
		// "S".
		if (bloodType.equals("A")) {
			result = "A";
		} else if (bloodType.equals("B")) {
			result = "B";
		} else if (bloodType.equals("O")) {
			result = "O";
		} else if (bloodType.equals("AB")) {
			result = "X";
		} else {
			result = "S";
		}
		return result;
	}

	/**
	 * get value for interest
	 * 
	 * @param value
	 * @return
	 */
	private String getInterest(String value) {
		String result;
		// The male label maps to "M", the female label to "F", and anything else to "A".
		if (value.equals(getString(R.string.S02_male))) {
			result = "M";
		} else if (value.equals(getString(R.string.S02_female))) {
			result = "F";
		} else {
			result = "A";
		}
		return result;
	}

	/**
	 * generate birthday string (month/day/year)
	 * 
	 * @param spnYear
	 * @param spnMonth
	 * @param spnDay
	 * @return
	 */
	private String getBirthdate(Spinner spnYear, Spinner spnMonth, Spinner spnDay) {
		// The string is built in full before it is assigned. If any spinner has no selection, the
		// result stays "" rather than partial. Example: month 4, day 12, year 1990 gives
		// "4/12/1990".
		String result = "";
		try {
			result = spnMonth.getSelectedItem().toString() + "/"
					+ spnDay.getSelectedItem().toString() + "/"
					+ spnYear.getSelectedItem().toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * post the sign-up data with the avatar image
	 * 
	 * @return
	 */
	private String execPost() {
		// Create entity for post mulipart
		MultipartEntity reqEntity = new MultipartEntity();
		Bitmap bm;

		// The value "drawable" selects the bundled default avatar. Any other value is read as a
		// file path.
		if (mUser.getUrl_image().equalsIgnoreCase("drawable")) {
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_default_avatar);
		} else {
			try {
				bm = BitmapFactory.decodeFile(mUser.getUrl_image());
			} catch (OutOfMemoryError e) {
				// After an out-of-memory error during decoding, the code requests garbage
				// collection and falls back to the smaller default avatar.
				Runtime.getRuntime().gc();
				System.gc();
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.common_default_avatar);
			} catch (Exception e) {
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.common_default_avatar);
			}
		}
		// decodeFile returns null for a missing or undecodable file, so the default avatar covers
		// that case too.
		if (bm == null) {
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_default_avatar);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG quality 75 sets the size of the uploaded image bytes.
		bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
		byte[] data = bos.toByteArray();

		ByteArrayBody avatarBody = new ByteArrayBody(data, "avatar.jpg");
		try {
			// add string data to entity mupiart
			reqEntity.addPart("image", avatarBody);
			reqEntity.addPart("user_name",
					new StringBody(mUser.getUser_name()));
			reqEntity.addPart("password",
					new StringBody(StringUtil.md5(mUser.getPassword())));
			reqEntity.addPart("email", new StringBody(mUser.getEmail()));
			reqEntity.addPart("phone", new StringBody(mUser.getPhone()));
			// URLEncoder turns spaces into "+". Replacing those with "%20" sends a space as %20.
			String user_firstName = URLEncoder.encode(mUser.getFirst_name(),
					"UTF-8");
			String user_lastName = URLEncoder.encode(mUser.getLast_name(),
					"UTF-8");
			reqEntity.addPart("first_name",
					new StringBody(user_firstName.replace("+", "%20")));
			reqEntity.addPart("last_name",
					new StringBody(user_lastName.replace("+", "%20")));
			reqEntity.addPart("model", new StringBody(android.os.Build.MODEL));
			reqEntity.addPart("male", new StringBody(mUser.getMale()));
			reqEntity.addPart("interested",
					new StringBody(mUser.getInterested()));
			// Example: "San Jose" encodes to "San+Jose" and is sent as "San%20Jose".
			String user_currentCity = URLEncoder.encode(
					mUser.getCurrent_city(), "UTF-8");
			reqEntity.addPart("current_city",
					new StringBody(user_currentCity.replace("+", "%20")));
			reqEntity.addPart("current_country",
					new StringBody(mUser.getCurrent_country()));
			reqEntity.addPart("blood_type",
					new StringBody(mUser.getBlood_type()));
			reqEntity.addPart("birthday", new StringBody(mUser.getBirthday()));
			reqEntity.addPart("public_birthday",
					new StringBody(mUser.getPublic_birthday()));
			reqEntity.addPart("public_gender",
					new StringBody(mUser.getPublic_gender()));
			// A coordinate in mUser replaces the listener's value unless it equals 1000. Example:
			// an mUser latitude of 1000 keeps the location fix, or 0.0 if there was none.
			if(mUser.getLatitude() != 1000){
				latitude = mUser.getLatitude();
			}
			if(mUser.getLongitude() != 1000){
				longitude = mUser.getLongitude();
			}
			reqEntity.addPart("longitude",
					new StringBody(String.valueOf(longitude)));
			reqEntity.addPart("latitude",
					new StringBody(String.valueOf(latitude)));
			// "about" is sent only when non-empty, and its "+" signs are left in place.
			if (mUser.getAbout() != null && mUser.getAbout().length() > 0) {
				reqEntity.addPart("about", new StringBody(
						URLEncoder.encode(mUser.getAbout(), "UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// post the multipart entity with the image
		ApiConnect api = new ApiConnect(this);
		// Returns the raw server reply, which doPost parses.
		return api.execPostImg(this, "SignUp", "signUp", reqEntity);
	}

	/**
	 * create Dialog
	 */
	@Override
	public void showDialog(String msg) {
		// Shows the message with only a cancel button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(true)
				.setNegativeButton(getResources().getString(R.string.common_calcel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * load the user's Facebook profile
	 */
	private class GetInfoFB extends RequestUI {
		/**
		 * Set by execute and read by executeUI. It stays null when the Facebook fetch fails.
		 */
		private User u;
		private SocialUntil.CallBackUserFB callback;
		private MeshProgressBar progress;

		/**
		 * The progress bar appears as soon as the request is built.
		 */
		public GetInfoFB(Object key, Activity activity,
				SocialUntil.CallBackUserFB callback) {
			super(key, activity);
			this.callback = callback;

			progress = MeshProgressBar.show(S02Activity.this,
					getResources().getString(R.string.common_loading));
		}

		/**
		 * Fetches the Facebook profile through SocialUntil.
		 */
		@Override
		public void execute() throws Exception {
			// get user information from Facebook
			SocialUntil social = new SocialUntil(S02Activity.this);

			// set value for user
			u = social.userInfoFB();
		}

		@Override
		public void executeUI(Exception ex) {
			// When data arrives, the progress bar is passed through getUserInfor to UserRequest
			// for dismissal. Otherwise it is dismissed here. The callback runs in both cases, so
			// the spinners are still built when u is null.
			if (u != null) {
				getUserInfor(u, progress);
			} else {
				progress.dismiss();
			}
			if (callback != null) {
				callback.isCompleted(u);
			}
		}
	}

	/**
	 * request SignUp value
	 */
	class RequestSignUp extends RequestUI {
		private MeshProgressBar progress;

		/**
		 * The loading indicator shows from construction until executeUI.
		 */
		public RequestSignUp(Object key, Activity activity) {
			super(key, activity);
			progress = MeshProgressBar.show(S02Activity.this,
					getResources().getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {
			// Preferences and the privacy check are handled only after a successful sign-up.
			doPost();
			// Saved here, off the UI thread, as it asks the server for the privacy setting.
			if (sigupSuccess) {
				saveInfoLastUser();
			}
		}

		@Override
		public void executeUI(Exception ex) {
			progress.dismiss();
			// On success the flow moves to S02_1Activity and closes this screen. On failure the
			// user stays here with doPost's error dialog.
			if (sigupSuccess) {
				Intent intent = new Intent(S02Activity.this.getBaseContext(),
						S02_1Activity.class);
				S02Activity.this.startActivity(intent);
				S02Activity.this.finish();
			}
		}
	}

	/**
	 * load the country list for the country Spinner
	 */
	class UserRequest extends RequestUI {
		private MeshProgressBar progress;
		private Activity context;

		public UserRequest(Object key, Activity activity,
				MeshProgressBar progressBar) {
			super(key, activity);
			// Passed to ApiConnect and JsonPaser in execute.
			context = activity;
			progress = progressBar;
			// Reuses the caller's progress bar when given one. Otherwise it opens its own.
			if (progress == null) {
				progress = MeshProgressBar.show(S02Activity.this,
						getResources().getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
			ApiConnect api = new ApiConnect(context);
			// Requests SignUp/getListCountry with no parameters. The parsed list goes into the
			// shared lstCountry field.
			String result = api.execGet(getApplicationContext(), "SignUp",
					"getListCountry", null);

			JsonPaser jP = new JsonPaser(context);
			lstCountry = jP.getListCountry(result);
		}

		@Override
		public void executeUI(Exception ex) {
			progress.dismiss();
			// The country spinner is rebuilt only for a non-empty list, preselecting mUser's
			// country. A null or empty list leaves the spinner as it was.
			if (lstCountry != null && lstCountry.size() > 0) {
				mSpinners.createListCountry(mSpinCountry,
						mUser.getCurrent_country(), lstCountry);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener if one was created and it is still registered, then stops the
		// storage watcher.
		if (mLocationListener != null) {
			mlocationMng.removeUpdates(mLocationListener);
		}
		mExternalStorageState.stopWatchingExternalStorage();
		super.onDestroy();
	}
}
