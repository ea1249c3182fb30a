/*
 * Links the signed-in app user to a Facebook account. onCreate closes any open session and calls
 * ensureOpenSession, which opens a new session with read permissions and requests photo_upload
 * when it is missing. onSessionStateChanged then fetches the Facebook user with a me request. The
 * result goes to the server through registerLink and, depending on screenID and pre_screen_id, is
 * either saved locally or forwarded to S01Activity. Bund collects the "link state" flag, and
 * finishAc picks the next screen from screenID. onActivityResult stores each login result, and
 * onResume replays it or ends the flow.
 */
package com.tornetro.android.activity.s;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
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
import com.tornetro.android.activity.u.U0304Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.TabHostActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.oauth.facebook.SessionForSettingPermissions;
import com.tornetro.android.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class S03_2Activity extends MeshBaseActivity {
	
	/**
	 * Starts as the launch extras and also carries the "link state" flag; finishAc copies it into
	 * the result or next-screen intent for several screen IDs.
	 */
	private Bundle bund = new Bundle();
	/**
	 * Drives both the branch in onSessionStateChanged and the route in finishAc; stays 0 when no
	 * extras are given, which lands in finishAc's default branch.
	 */
	private int screenID;
	private String isSignIn;
	private RelativeLayout topBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s03_1_2_3_4_7);
		GAUtil.sendTrackerView(this, "S03-2");
		// Tabs are hidden only when the activity runs inside a parent activity group.
		if(getParent()!=null) TabHostActivity.hideTabs();
		// A session left open from an earlier login is closed and its token cleared, so linking
		// starts from a fresh login.
		if (Session.getActiveSession() != null &&   
				Session.getActiveSession().isOpened()) {   
			Session.getActiveSession().closeAndClearTokenInformation();   
		}   
		// Without extras, bund stays an empty Bundle, which onBackPressed, onResume and finishAc
		// write to.
		if(getIntent().getExtras()!=null){
			bund = getIntent().getExtras();
			screenID = bund.getInt("SCREEN_ID");
			pre_screen_id=getIntent().getExtras().getInt("pre_screen_id");
			isSignIn = getIntent().getExtras().getString("is_SignIn");
		}
		topBar = (RelativeLayout) findViewById(R.id.s03_12347_bg_top);
		topBar.setVisibility(View.GONE);
		// Cleared here so onResume does not act on a result before one has arrived.
		isActivityResult = false;
		ensureOpenSession();

	}

	private GraphUser graphUser;
	private int pre_screen_id;
	/**
	 * Read permissions used when the session opens; the publish permission photo_upload is
	 * requested separately in ensureOpenSession.
	 */
	List<String> permissions = Arrays.asList("user_photos",
			"user_relationship_details", "user_birthday", "email","user_location");

	/**
	 * Opens a new active session with the read permissions, then either asks for photo_upload or
	 * goes straight to onSessionStateChanged once the session reports opened.
	 */
	private void ensureOpenSession() {
		
		if (Session.getActiveSession() != null &&   
				Session.getActiveSession().isOpened()) {   
			Session.getActiveSession().closeAndClearTokenInformation();   
		}   
		SessionForSettingPermissions.openActiveSession(this, true,
				new Session.StatusCallback() {
					@Override
					public void call(final Session session,SessionState state, Exception exception) {
						// Callbacks for states other than opened do nothing here; a cancelled
						// login is handled in onResume through the saved result code.
						if (session.isOpened()) {
							if (!hasPublishPermission()) {
								// Request code 200 tags the permission dialog so its result comes
								// back through onActivityResult; the callback continues into
								// onSessionStateChanged.
								Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
										S03_2Activity.this, Arrays
												.asList("photo_upload"))
										.setDefaultAudience(
												SessionDefaultAudience.EVERYONE)
										.setRequestCode(200);
								newPermissionsRequest
										.setCallback(new Session.StatusCallback() {
											public void call(Session session,
													SessionState state,
													Exception exception) {
												onSessionStateChanged(session,
														state, exception);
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
	 * True only when an active session exists and its granted permissions include photo_upload;
	 * with no active session it returns false.
	 */
	public static boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains("photo_upload");
	}

	@Override
	public void onBackPressed() {
		// Marks the link as failed before routing, so callers that read the bundle see false.
		bund.putBoolean("link state", false);
		finishAc();
		super.onBackPressed();
	}

	/**
	 * Runs only for an open session: it fetches the Facebook user asynchronously, then registers
	 * the link, stores it or hands off to S01Activity, and finally calls finishAc.
	 */
	private void onSessionStateChanged(final Session session,
			SessionState state, Exception exception) {
		if (session.isOpened()) {

			Request.newMeRequest(session, new Request.GraphUserCallback() {
				public void onCompleted(GraphUser user, Response response) {
					// A null user means the me request returned no user, so the flow ends with
					// link state false.
					if (user == null) {
						bund.putBoolean("link state", false);
						finishAc();
						return;
					}
					graphUser = user;
					User tempUser = new User();
					tempUser = UserUtil.getInfoUserLogin(S03_2Activity.this);
					// The server link is registered only when a logged-in app user id is stored
					// locally.
					if (tempUser.getUser_id() != null
							&& tempUser.getUser_id().length() > 0)
						registerLink(tempUser.getUser_id(), user.getId(), "F",
								session.getAccessToken(), false);
					// The local save is skipped only for screenID 55, or for screenID 315 together
					// with pre_screen_id 300. For example, 315 with 309 saves here and later
					// uploads the profile picture in finishAc, while 315 with 300 goes to
					// S01Activity.
					if (screenID != 55 && (screenID != 315 || pre_screen_id != 300)) {
						DatabaseHelper db = new DatabaseHelper(
								S03_2Activity.this);
						db.addFacebookUser(tempUser.getUser_id(), user.getId(),
								session.getAccessToken(), user.getUsername());
						db.close();
						bund.putBoolean("link state", true);
					} else {
						// For 315 the launch extras are forwarded; for 55 an empty bundle is used.
						// In both cases SCREEN_ID is then overwritten with 107.
						Bundle b = new Bundle();
						if(screenID == 315){
							b = getIntent().getExtras();
						}
						Intent inten = new Intent(getApplicationContext(),S01Activity.class);
						inten.putExtras(b);
						inten.putExtra("SCREEN_ID", 107);
						inten.putExtra("Facebook Token", session.getAccessToken());
						startActivity(inten);
						S03_2Activity.this.finish();
					}

					// Reached on both branches, so the route for screenID in finishAc also runs
					// after the S01Activity hand-off.
					finishAc();

				}
			}).executeAsync();
		}

	}

	/**
	 * Holds the last activity result until onResume, which handles it once the activity is visible
	 * again.
	 */
	private boolean isActivityResult=false;
	private int requestCode;
	private int resultCode;
	private Intent data;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Assumes an active session exists; the result is handed to it at once and also saved for
		// onResume.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		isActivityResult = true;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
	
	public void onResume() {
		super.onResume();
	    if(isActivityResult)
		{
	    	isActivityResult=false;
	    	// On RESULT_OK the saved result is passed to the session again. Any other code, such
	    	// as a cancelled login, ends the flow with link state false.
	    	if(resultCode== RESULT_OK){
	    			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    	}
	    	else{
	    		bund.putBoolean("link state", false);
				finishAc();
	    	}
		}
	}

	/**
	 * Routes by screenID. Some IDs start another activity, some return the current intent with
	 * bund to the caller as RESULT_OK, and the rest just finish.
	 */
	public void finishAc() {
		
		switch (screenID) {
		case 97:
			// When started on its own, the activity launches S041Activity directly; inside a
			// MeshGroupActivity it replaces itself on that group's stack instead.
			if (getParent() == null) {
				Intent s04Intent = new Intent(this, S041Activity.class);
				s04Intent.putExtra("SCREEN_ID",107);
				s04Intent.putExtra("ID_BUTTON", "btnFB");
				startActivity(s04Intent);
				finish();
			} else {
				Intent s04Intent = new Intent();
				s04Intent.setClass(this, S041Activity.class);
				s04Intent.putExtra("SCREEN_ID",107);
				s04Intent.putExtra("ID_BUTTON", "btnFB");
				MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
				activityStack.pop();
				activityStack.push("groupentry032", s04Intent);
			}
			break;
		case 301:
			Intent iii = new Intent(this, S02Activity.class);
			iii.putExtras(bund);
			iii.putExtra("SCREEN_ID", 107);
			// Reads the token from the active session, so this branch needs a session to still
			// exist.
			iii.putExtra("Facebook Token", Session.getActiveSession().getAccessToken());
			startActivity(iii);
			finish();
			break;
		case 303:		
			Intent ii = new Intent(getApplicationContext(),S03Activity.class);
			ii.putExtra("is_SignIn", isSignIn);
			startActivity(ii);
			finish();
			break;

		case 307:		
			Intent i = getIntent();
			i.putExtras(bund);
			setResult(RESULT_OK, i);
			finish();
			break;
			
		case 313:	
		case 106:	
			Intent in = getIntent();
			in.putExtras(bund);
			setResult(RESULT_OK, in);
			finish();
			break;

		case 314:	
			Intent inn = getIntent();
			inn.putExtras(bund);
			setResult(RESULT_OK, inn);
			finish();
			break;
		case 315:
			// Only when coming from screen 309 with a non-empty token: the large profile picture
			// is read from the ImageLoader's SD cache, re-encoded as JPEG at quality 100 and
			// posted with the app user id as a multipart request.
			if(pre_screen_id == 309){	
				if(Session.getActiveSession().getAccessToken() !=null && Session.getActiveSession().getAccessToken().length()>0)	{
					try {
						// graphUser is set only in onSessionStateChanged, so this path depends on
						// that callback having run first.
						String urlProfile = "https://graph.facebook.com/" + graphUser.getId() + "/picture?type=large";
						ImageLoader imageLoader = getmImgLoader();
						String imageProfileUrl = imageLoader.getImageFromSD(urlProfile);
						Bitmap bm = BitmapFactory.decodeFile(imageProfileUrl);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody bad = new ByteArrayBody(data, "avatar.jpg");
						MultipartEntity reqEntity = new MultipartEntity();
						String user_id = UserUtil.getInfoUserLogin(this).getUser_id(); 													
						try {
							reqEntity.addPart("image", bad);
							reqEntity.addPart("user_id", new StringBody(user_id));				
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ApiConnect apiConnect = new ApiConnect(this);
						apiConnect.execPostImg(this, "SignUp", "updateImageProfile", reqEntity);
					}
					catch(OutOfMemoryError e) { 
						Runtime.getRuntime().gc();
						System.gc();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						finish();
					}
				}else{					
					finish();
				}
			}else{
				finish();
			}
			break;
		case 316:  			
			Intent inP063  = getIntent();
			inP063.putExtras(bund);
			setResult(RESULT_OK, inP063);
			finish();
			break;
		case 2012: 
			// Sets the static U0304Activity.fromFacebook flag before the activity finishes.
			U0304Activity.fromFacebook = true;
			finish();
			// falls through to default
		default:			
			finish();
			break;
		}
	}

	/**
	 * Posts the link to SignUp/registerLinkToOtherServices with the user id, provider id, provider
	 * type, token, an empty secret, and is_cancel as "0" or "1". The response is not used and
	 * exceptions are caught here, so the caller gets no outcome.
	 */
	public void registerLink(String user_id, String id, String type,
			String token, Boolean is_cancel) {

		ApiConnect apiConnect;
		// Initial capacity 6 matches the six pairs added below.
		List<NameValuePair> request = new ArrayList<NameValuePair>(6);

		request.add(new BasicNameValuePair("user_id", user_id));
		request.add(new BasicNameValuePair("id", id));
		request.add(new BasicNameValuePair("type", type));
		request.add(new BasicNameValuePair("token", token));
		request.add(new BasicNameValuePair("secret", ""));
		if (is_cancel == false) {
			request.add(new BasicNameValuePair("is_cancel", "0"));
		} else {
			request.add(new BasicNameValuePair("is_cancel", "1"));
		}

		String response = "";
		try {
			apiConnect = new ApiConnect(this);
			response = apiConnect.execPost(this, "SignUp",
					"registerLinkToOtherServices", request);	
			if (response != null && response.length() > 0) {
				
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Logs the Base64 SHA digest of each signing certificate of the given package under the tag
	 * KeyHash:; a missing package or algorithm only prints a stack trace.
	 */
	@SuppressLint("NewApi")
	public void showAppKeyHash(String packageName) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				try {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.d("KeyHash:",
							Base64.encodeToString(md.digest(), Base64.DEFAULT));
				} catch (NoSuchAlgorithmException e) {

					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
}
