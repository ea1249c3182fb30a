/*
 * Entry screen that either shows the signed-out welcome layout or forwards a signed-in user to
 * P01Activity. On creation it flips the stored logout value, clears the saved map keys, requests
 * push registration when no registration id is stored, and records a shared stream URI. A user
 * counts as signed in when the stored access token is non-null and non-empty. onResume repeats
 * that check: it re-inflates the layout for signed-out users and uses isCreateView to tell the
 * first resume after onCreate from a later return.
 */
package com.tornetro.android.activity.a;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.l.L01Activity;
import com.tornetro.android.activity.p.P01Activity;
import com.tornetro.android.activity.p.P07Activity;
import com.tornetro.android.common.ErrorReporter;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.PreferenceUtil;
import com.tornetro.android.util.UserUtil;

public class A02Activity extends MeshBaseActivity{

	private Button btnSignup;
	
	private Button btnLogin;
	
	/**
	 * True until the first onResume ends, so the resume that directly follows onCreate never
	 * finishes a signed-in user's screen.
	 */
	boolean isCreateView = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Writes back the negated stored value, so each creation flips its sign; a stored 0 stays
		// 0.
		PreferenceUtil.saveLogout(A02Activity.this, "logout", - (PreferenceUtil.getLogout(A02Activity.this, "logout")));
		
		// clear data map when login
		if(PreferenceUtil.getLocalMapActive(this, "lat_map") != 0){
			PreferenceUtil.removerLocalMapFromPreference(this, "lat_map");
		}	
		if(PreferenceUtil.getLocalMapActive(this, "lng_map") != 0){
			PreferenceUtil.removerLocalMapFromPreference(this, "lng_map");
		}
		if(PreferenceUtil.getLocalMapActive(this, "zoom_map") != 0){
			PreferenceUtil.removerLocalMapFromPreference(this, "zoom_map");
		}
		
		// check register id push
		SharedPreferences settings = getSharedPreferences("File_RegisterID", 0);			
		// A missing registration_id and an empty one both read as "", so either triggers
		// registration.
		if (settings.getString("registration_id", "").equals("")) {
			registerPush();
		}
		
		// check sharing file or url
		SharedPreferences sett = getSharedPreferences("MeshtilePrefs", 0);
		
		Bundle myIntentGetExtras = getIntent().getExtras();
		if (myIntentGetExtras != null) {
			// The stream URI is saved only when P07Activity has not flagged the share as handled;
			// in every other case with extras the flag is reset to false.
			if(!P07Activity.isShared && myIntentGetExtras.getParcelable(Intent.EXTRA_STREAM) != null){
				SharedPreferences.Editor editor = sett.edit();
				editor.putString("SHARING_URI",	((Uri) myIntentGetExtras.getParcelable(Intent.EXTRA_STREAM)).toString());
				editor.commit();
			}else {
				P07Activity.isShared = false;
			}
		}		
		
		User user = UserUtil.getInfoUserLogin(this);
		
		if (user.getAccess_token() != null && user.getAccess_token().length() > 0 ) {			
			if (myIntentGetExtras != null) {
				Intent i = new Intent();  	
				i.setClass(this, P01Activity.class);		
				final String action = getIntent().getAction();
				// A share intent opens P01 with SCREEN_ID 1111 and finishes this screen right
				// away.
				if (Intent.ACTION_SEND.equals(action)) {
					GAUtil.sendTrackerView(this, "A02");
					i.putExtra("SCREEN_ID", 1111);
					startActivity(i);
					finish();
				} else {			
					// getInt yields 0 when SCREEN_ID is absent, and only screen 30 also forwards
					// TAG_NAME.
					int screenId = myIntentGetExtras.getInt("SCREEN_ID");			
					switch (screenId) {	
						case 30:
							i.putExtra("TAG_NAME", myIntentGetExtras.getString("TAG_NAME"));					
							break;
					}				
					i.putExtra("SCREEN_ID", screenId);
					
					// setFlags replaces any flags already on the intent rather than adding to
					// them.
					if (myIntentGetExtras.containsKey("RESET_P01")) {
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}		
					
					// This screen stays open here; onResume finishes it when the user comes back
					// to it.
					startActivity(i);
				}					
			}else {
				startActivity(new Intent(this, P01Activity.class).putExtra("SCREEN_ID", 1111));
			}
		}else {
			setContentView(R.layout.a02);
			ErrorReporter.getInstance().CheckErrorAndReport(this);
			GAUtil.sendTrackerView(this, "A02");
			btnSignup = (Button)findViewById(R.id.a02_btnSignUp);
			btnSignup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Intent to A02_2Activity
					Intent i = new Intent(getApplicationContext(), A02_2Activity.class);
					startActivity(i);
					
				}
			});
			
			btnLogin = (Button)findViewById(R.id.a02_btnLogin);
			btnLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Intent to L01Activity
					Intent i = new Intent(getApplicationContext(), L01Activity.class);
					startActivity(i);					
				}
			});
		}			   
	}
	
	@Override
	public void onResume() {
		super.onResume();		

		SharedPreferences settings = getSharedPreferences("File_RegisterID", 0);			
		if (settings.getString("registration_id", "").equals("")) {
			registerPush();
		}
		
		User user = UserUtil.getInfoUserLogin(this);
		
		// Re-inflated and rebound on each resume while signed out, mirroring the setup done in
		// onCreate.
		if (user.getAccess_token() == null || user.getAccess_token().length() <= 0) {
			setContentView(R.layout.a02);
			GAUtil.sendTrackerView(this, "A02");
			btnSignup = (Button)findViewById(R.id.a02_btnSignUp);
			btnSignup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Intent to A02_2Activity
					Intent i = new Intent(getApplicationContext(), A02_2Activity.class);
					startActivity(i);
					
				}
			});
			
			btnLogin = (Button)findViewById(R.id.a02_btnLogin);
			btnLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Intent to L01Activity
					Intent i = new Intent(getApplicationContext(), L01Activity.class);
					startActivity(i);					
				}
			});
		} else if (!isCreateView) {
			// Back from P01Activity: a logged-in user has no layout here, so this screen closes.
			finish();
		}
		isCreateView = false;
	}
	
	/**
	 * Sends a C2DM registration request to the Google services package; the PendingIntent
	 * identifies this app and the sender extra names the push sender account.
	 */
	public void registerPush() {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", "push-sender@app.example");
		startService(registrationIntent);
	}

}
