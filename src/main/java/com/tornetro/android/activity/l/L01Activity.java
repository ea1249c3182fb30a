/*
 * Runs a login screen that checks the typed user name and password, sends them with a saved
 * registration ID to the server and, on success, fetches the user's locked filters before opening
 * the main screen. A click on the done button validates the fields and starts a Login request; its
 * response arrives in onSuccess, which saves the user's data to shared preferences and starts a
 * GetListFilterLocked request. That second response, also handled in onSuccess, writes the locked
 * filters to the local database and moves to A02Activity. The user field links the two stages, so
 * the login response must be handled before the filter response.
 */
package com.tornetro.android.activity.l;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.FilterLock;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.GetListFilterLocked;
import com.tornetro.android.service.Login;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.util.UserUtil;

import java.util.List;

import org.json.JSONObject;

public class L01Activity extends MeshBaseActivity implements ResponseListener {

	private Button mBtnDone, mBtnFogotPW;
	private EditText mEditUserName, mEditPW;
	private Login mLogin;
	/**
	 * Refreshed from the text fields on every button click, before the switch on the button ID.
	 */
	private String username = "", pass = "";
	/**
	 * Set from the parsed login response and later read by saveInfoLastUser and by the filter-lock
	 * stage for the user ID.
	 */
	private User user;
	private String registerID = "";
	private GetListFilterLocked mGetListFilterLocked;
	private List<FilterLock> listLockedFilter;
	private DatabaseHelper databaseHelper;
	private MeshProgressBar mProgressDialog;
	private ExternalStorageState mExternalStorageState;
	private BroadcastReceiver mExternalStorageReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l01_layout);
		GAUtil.sendTrackerView(L01Activity.this, "L01");
		
		// Falls back to an empty string when no registration ID has been stored, and is sent with
		// every login request.
		registerID = getSharedPreferences("File_RegisterID", MODE_PRIVATE).getString("registration_id", "");
		mExternalStorageState = new ExternalStorageState(getApplicationContext());
		mLogin = new Login(L01Activity.this, this);
		mGetListFilterLocked = new GetListFilterLocked(L01Activity.this, this);
		
		mBtnDone = (Button) findViewById(R.id.l01_btn_Done);
		mBtnFogotPW = (Button) findViewById(R.id.l01_btn_ForgotPass);
		mEditUserName = (EditText) findViewById(R.id.l01_edit_Username);
		mEditPW = (EditText) findViewById(R.id.l01_edit_Password);
		
		mEditPW.setTypeface(Typeface.DEFAULT);
		mEditPW.setTransformationMethod(new PasswordTransformationMethod());
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		setOnClick(mBtnDone);
		setOnClick(mBtnFogotPW);

		// This local variable shadows the user field. It only pre-fills the two inputs from a
		// previously saved login and leaves the field unset.
		User user =UserUtil.getInfoUserLogin(getApplicationContext());
		if(user != null){
			mEditUserName.setText(user.getUser_name());
			mEditPW.setText(user.getPassword());
		}

	}
	
	/**
	 * Both buttons share one listener, which tells them apart by view ID.
	 */
	private void setOnClick(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = mEditUserName.getText().toString();
				pass = mEditPW.getText().toString();
				
				switch (v.getId()) {
				case R.id.l01_btn_Done:
					// Validation rules are checked in this order, and the first one that fails
					// shows its dialog and focuses its field. For example, a user name "ab" has
					// length 2, so it fails the under-4 check and shows ERR5002 with "4".
					if (mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver)) {
						if(username.length() == 0){
							showDialog(getString(R.string.ERR5001, getString(R.string.l01_tv_username)));
							mEditUserName.requestFocus();
						}else if (username.length() < 4) {
							showDialog(getString(R.string.ERR5002, getString(R.string.l01_tv_username),"4"));
							mEditUserName.requestFocus();
						}else if(username.length()>16){
							showDialog(getString(R.string.ERR5003, getString(R.string.l01_tv_username),"16"));
							mEditUserName.requestFocus();
						}else if (!username.matches("\\w*")) {
							showDialog(getString(R.string.ERR5004, getString(R.string.l01_tv_username)));
							mEditUserName.requestFocus();
						}else if (pass.length() == 0) {
							showDialog(getString(R.string.ERR5001, getString(R.string.l01_tv_password)));
							mEditPW.requestFocus();
						}else if (pass.length() < 4) {
							showDialog(getString(R.string.ERR5002, getString(R.string.l01_tv_password),"4"));
							mEditPW.requestFocus();
						}else if (pass.length() > 16) {
							showDialog(getString(R.string.ERR5003, getString(R.string.l01_tv_password),"16"));
							mEditPW.requestFocus();
						}else if(!pass.matches("\\w*")){
							showDialog(getString(R.string.ERR5004, getString(R.string.l01_tv_password)));
							mEditPW.requestFocus();
						}else {
							// The progress dialog is shown before the request and is dismissed
							// only on the filter-lock success path in onSuccess.
							mProgressDialog = MeshProgressBar.show(L01Activity.this, getApplicationContext().getString(R.string.common_loading));
							mLogin.login(username, pass, registerID);
						}
					} else {
						Toast.makeText(getApplicationContext(), "Not use External Storage", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.l01_btn_ForgotPass:	
					GAUtil.sendEvent(L01Activity.this, "L01", "Forgot Password", "Forgot Password", "Forgot Password");
					Intent i = new Intent(getApplicationContext(), L02Activity.class);
					startActivity(i);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Requires the user field to be set from a login response. The name and password come trimmed
	 * from the text fields, not from the username and pass fields.
	 */
	public void saveInfoLastUser() {

		SharedPreferences settings = this.getSharedPreferences("MeshtilePrefs", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		
		// Saves login user name, password and profile data
		edit.putString("LOGIN_USER_NAME", mEditUserName.getText().toString().trim());
		edit.putString("password", mEditPW.getText().toString().trim());
		edit.putString("url_image", user.getUrl_image());
		edit.putString("user_id", user.getUser_id());
		edit.putString("city", user.getCurrent_city());
		edit.putString("country", user.getCurrent_country());
		// Coordinates are stored as longs scaled by a million, so a latitude of 35.6895 becomes
		// 35689500, with any further digits cut off by the cast.
		edit.putLong("latitude", (long)(user.getLatitude() * 1E6));
		edit.putLong("longitude", (long)(user.getLongitude() * 1E6));
		edit.putBoolean("is_private", user.isIs_private());
		try{
			edit.putString("Token", user.getAccess_token());
			edit.putString("refresh_token", user.getRefresh_token());
		}catch(Exception e){
			e.printStackTrace();
		}
		edit.commit();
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
		// Login and filter-lock responses both arrive here and are told apart by client type.
		if(client instanceof Login){
			Login login = (Login)client;
			if(login.parseJson(jsonObject)){
				boolean logined = true;
				user = login.mUser;
				// A parsed response without a user ID counts as a failed login.
				if(user.getUser_id() == null){
					logined = false;
				}
				if (!logined) {
					// A message equal to "API-ERR-500" selects ERR0007, and any other failure
					// shows ERR0001.
					if(user != null && user.getMessage().equals("API-ERR-500")){
						showDialog(getString(R.string.ERR0007));
					}else{
						showDialog(getString(R.string.ERR0001));
					}
				} else {
					
					saveInfoLastUser();
					// Starts the second request, and its response re-enters onSuccess through the
					// GetListFilterLocked branch.
					mGetListFilterLocked.getListFilterLocked(user.getUser_id());
				}
			}
			
		}
		
		// A separate if rather than else-if, but since a client is only one of the two types, only
		// one branch runs per call.
		if(client instanceof GetListFilterLocked){
			GetListFilterLocked getListFilterLocked = (GetListFilterLocked)client;
			if(getListFilterLocked.parseJson(jsonObject)){
				databaseHelper = new DatabaseHelper(this);
				listLockedFilter = getListFilterLocked.mListFilterLock;
				//add filterID and userID to db SQLITE
				databaseHelper.updateFilterLock(listLockedFilter, user.getUser_id());
				//send login event for L01
				GAUtil.sendEvent(L01Activity.this, "L01", "Login", "Login", "Login");

				Intent intent = new Intent(getApplicationContext(), A02Activity.class);
				// CLEAR_TOP removes activities above an existing A02Activity, and finish() then
				// closes this login screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the external storage watch before the base class tears the activity down.
		mExternalStorageState.stopWatchingExternalStorage();
		super.onDestroy();
	}
}
