/*
 * Runs the Facebook half of account linking. onCreate clears any open session, reads the screen
 * arguments and calls ensureOpenSession. That method opens a session with the read permissions
 * below and, if "photo_upload" is missing, asks for it as a publish permission.
 * onSessionStateChanged then fetches the Graph user and registers the link with the server. After
 * that it either saves the link locally or hands the token to S01Activity, and finishAc picks the
 * screen to return to from screenID. Login results go through onActivityResult and onResume, which
 * pass them to the active session so its callbacks can fire.
 */
package com.tornetro.android.fragment.s;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.tornetro.android.R;
import com.tornetro.android.activity.s.S01Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.TabHostActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.oauth.facebook.SessionForSettingPermissions;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class S032Fragment extends BaseFragment {

	/**
	 * Saved by onActivityResult and consumed once by onResume; isActivityResult marks that a
	 * result is pending.
	 */
	private int resultCode;
	private Intent data;
	private int requestCode;
	private boolean isActivityResult;
	private int screenID;
	private String isSignIn;
	private int pre_screen_id;
	/**
	 * The fragment's own arguments; stays null when none were given, and onSessionStateChanged
	 * writes a "link state" flag into it.
	 */
	private Bundle bund;
	/**
	 * Read permissions requested when the session is opened; the publish permission is requested
	 * separately afterwards.
	 */
	List<String> permissions =  Arrays.asList("user_photos", "user_relationship_details", "user_birthday", "email", "user_location");
	private RelativeLayout topBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// containerView is only inflated once, so the login flow starts only the first time this
		// fragment is created.
		if(containerView == null){
			containerView = inflater.inflate(R.layout.s03_1_2_3_4_7, null, false);
			
			GAUtil.sendTrackerView(getActivity(), "S03-2");
			
			// Tabs are hidden only when the activity is nested inside a parent; onDestroyView
			// shows them again under the same check.
			if(getActivity().getParent() != null)
				TabHostActivity.hideTabs();

			if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
				Session.getActiveSession().closeAndClearTokenInformation();
			}

			if (getArguments() != null) {
	            bund = getArguments();
	            screenID = bund.getInt("SCREEN_ID");
	            pre_screen_id = bund.getInt("pre_screen_id");
	            isSignIn = bund.getString("is_SignIn");
	        }
			
			topBar = (RelativeLayout)containerView.findViewById(R.id.s03_12347_bg_top);
			topBar.setVisibility(View.GONE);
			isActivityResult = false;
			// Started with the top bar hidden and no pending result, so the first onResume does
			// nothing until a login result arrives.
			ensureOpenSession();
			
		}
	}
	
	private void ensureOpenSession() {
		
		// Any open session is closed and its token cleared, so the login below always asks again
		// instead of reusing a cached token.
		if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()){
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		
        SessionForSettingPermissions.openActiveSession(getActivity(), this, true, new Session.StatusCallback() {
            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                // Closed or failed states are ignored; only an opened session moves on, first
                // through the publish-permission check.
                if (session.isOpened()) {
                    if (!hasPublishPermission()) {
                        // Request code 200 and audience EVERYONE are set on the extra request; its
                        // callback sends the new state to the same handler as the direct path.
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(getActivity(), Arrays.asList("photo_upload"))
                                .setDefaultAudience(SessionDefaultAudience.EVERYONE)
                                .setRequestCode(200);
                        
                        newPermissionsRequest.setCallback(new Session.StatusCallback() {
							
							@Override
							public void call(Session session, SessionState state, Exception exception) {
								onSessionStateChanged(session, state, exception);				
							}
						});
                        session.requestNewPublishPermissions(newPermissionsRequest);
                    } else {
                        onSessionStateChanged(session, state, exception);
                    }
                }
            }
        }, permissions);
    }
	
    /**
     * True only when an active session exists and its granted permissions include "photo_upload".
     */
    public static boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("photo_upload");
    }

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Any exception, for example when no activity is attached any more, is printed and ignored
		// so teardown can finish.
		try{
			if(getActivity().getParent()!= null){
				TabHostActivity.showTabs();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	private void onSessionStateChanged(final Session session, SessionState state, Exception exception) {
		if(session.isOpened()){
			Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {
					// No user means the Graph call failed, so finishAc navigates away without
					// registering anything.
					if (user == null) {
						finishAc();
						return;
					}
					Log.i("S032Fragment", "FB_UserID = " + user.getId() + " ; FB_UserName = " + user.getUsername());
					User m_user = new User();
					m_user = UserUtil.getInfoUserLogin(getActivity());
					
					/*----------------register the link on the SignUp server-------------------*/
					if(m_user.getUser_id() != null && m_user.getUser_id().length() > 0){
						registerLink(m_user.getUser_id(), user.getId(), "F", session.getAccessToken(), false);
					}
					/*------------- save Entity Info -----------*/
					if(screenID != 55 && !(screenID == 315 && pre_screen_id == 300)){
						try {
							DatabaseHelper db = new DatabaseHelper(getActivity());
							db.addFacebookUser(m_user.getUser_id(), user.getId(), session.getAccessToken(), user.getUsername());
							db.close();
							bund.putBoolean("link state", true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else {
						
						// For 315 the fragment's original arguments are forwarded, otherwise an
						// empty bundle. SCREEN_ID is then replaced with 107, since putExtra after
						// putExtras overwrites the copied key.
						Bundle b = new Bundle();
				    	if(screenID == 315)
				    		b  = getArguments();
				    	
			            Intent inten = new Intent (getActivity(), S01Activity.class);
			            inten.putExtras(b);
			            inten.putExtra("SCREEN_ID", 107);
			            inten.putExtra("Facebook Token", session.getAccessToken());
			            startActivity(inten);
			            finishx();

					}
					
					// Runs on both branches; for screenID 303 it returns to S03Fragment.
					finishAc();
				}
			
			}).executeAsync();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    isActivityResult = true;
	    this.requestCode = requestCode;
	    this.resultCode = resultCode;
	    this.data = data;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The flag is cleared first, so each stored result is handled once. A cancelled or failed
		// login marks the link as false and leaves the screen.
		if(isActivityResult){
			isActivityResult = false;	
			if(resultCode == Activity.RESULT_OK){
				Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
			}else {
				if (bund != null)
					bund.putBoolean("link state", false);
				finishAc();
			}
		}
	}
	
	public void finishAc(){
		// Trace: 97 opens S041Fragment with SCREEN_ID 107 and ID_BUTTON "btnFB". 303 reopens
		// S03Fragment and carries isSignIn back. Any other id leaves navigation as it is.
		switch (screenID) {
		case 97:
			// open S041
			finishx();
			Bundle bundle = new Bundle();
			bundle.putInt("SCREEN_ID", 107);
			bundle.putString("ID_BUTTON", "btnFB");
			FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(), new S041Fragment(), null, bundle);
			break;
		case 303:
			finishx();
			Bundle ex = new Bundle();
			ex.putString("is_SignIn", isSignIn);
			FragmentUtil.navigateTo(getFgManager(), new S03Fragment(), null, ex);
			break;
		default:
			break;
		}

	}
	
	public void registerLink(String user_id, String id, String type, String token, Boolean is_cancel ){
		// Six fields are sent: the local user id, the Facebook id, the type code, the token, an
		// empty secret and is_cancel as "0" or "1".
		List<NameValuePair> request = new ArrayList<NameValuePair>(6);
		request.add(new BasicNameValuePair("user_id", user_id));
		request.add(new BasicNameValuePair("id", id));
		request.add(new BasicNameValuePair("type", type));
		request.add(new BasicNameValuePair("token", token));
		request.add(new BasicNameValuePair("secret", ""));
		if(!is_cancel){
			request.add(new BasicNameValuePair("is_cancel", "0"));
		}else {
			request.add(new BasicNameValuePair("is_cancel", "1"));
		}
		
		// Failures while building or posting the request are printed and swallowed, so the rest of
		// the linking flow continues.
		try{
			ApiConnect api = new ApiConnect(getActivity());
			api.execPost(getActivity(), "SignUp", "registerLinkToOtherServices", request);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
