/*
 * Activity screen where the logged-in user views and edits their server-side notification
 * preferences and one locally stored album save setting. onCreate reads the album setting from the
 * local database and queues a NofSettingRequest; its execute step fetches the current notification
 * settings into the shared notify field, and its executeUI step paints the choice groups and
 * on/off toggles from it and makes Done clickable. Taps then only change string fields and redraw
 * buttons. Turning a Facebook or Twitter toggle on while the account is unlinked opens a linking
 * screen and sets a pending flag that onResume consumes. Done queues a RegisterNofSettingRequest
 * that posts every field, saves the album setting locally and closes the screen.
 */
package com.tornetro.android.activity.u;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Notify;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U05Activity extends MeshBaseActivity implements View.OnClickListener {
	private Button mBtnPhotoAllUser;
	private Button mBtnPhotoFollowUser;
	private Button mBtnPhotoOff;

	private Button mBtnCommentAllUser;
	private Button mBtnCommentFollowUser;
	private Button mBtnCommentOff;

	/**
	 * Codes shared by the recommendation and comment choice groups; the same strings are sent to
	 * and compared against the server values.
	 */
	private String ALL = "0";
	private String FOLLOW = "1";
	private String OFF = "2";
	/**
	 * Current selections for the three choice groups; they stay null until the fetch fills them or
	 * the user taps, and they are posted as they are on Done.
	 */
	private String mNofButton;
	private String mNofComment;
	private String mNofContact;
	
	private Button mBtnContactAllUser;
	private Button mBtnContactOff;

	private Button mBtnTitleLosePush;
	private Button mBtnTitleLoseOff;			
	
	private Button mBtnFbTitle;
	private String mFaceTitle;
	private Button mBtnTwTitle;
	private String mTwTitle;

	/**
	 * Pending flags, set only when a Facebook or Twitter toggle sends the user to a linking
	 * screen; onResume reads them once and then clears all four.
	 */
	private Boolean faceTitle = false;
    private Boolean twTitle = false;
    
	private Button mBtnFbPennant;
	private String mFacePennant;
	private Button mBtnTwPennant;
	private String mTwPennant;

	private Boolean facePennant = false;
    private Boolean twPennant = false;
    
	private Button mBtnSaveProcess;
	/**
	 * Save-original flag: only loaded from and written back to the local album setting, since no
	 * button on this screen changes it.
	 */
	private String mImageOriginal;
	private String mImageProcess;

	private Button mBtnDone;
	
	private String mLostTitle;

	private Notify notify;
	
	// アクティビティ
	MeshGroupActivity activityStack;
	String userId;
	/**
	 * Both request constructors show a progress bar only while this is true, and both executeUI
	 * steps clear it, so a Done request created after the fetch has finished shows no progress
	 * bar.
	 */
	private Boolean isFirst = true;
	/** The user. */
	User user = new User();
	DatabaseHelper db;
	
	/**
	 * Gates every tap in onClick; it is cleared when the settings fetch returns nothing, after
	 * which all buttons are ignored.
	 */
	Boolean canTap = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u05);
		GAUtil.sendTrackerView(U05Activity.this,"U05");

		user = UserUtil.getInfoUserLogin(this);
		// The user id is the key for both the local album setting rows and the API parameters.
		userId = user.getUser_id();
		mBtnPhotoAllUser = (Button) findViewById(R.id.u05_btnPhotoAllUser);
		mBtnPhotoAllUser.setOnClickListener(this);

		mBtnPhotoFollowUser = (Button) findViewById(R.id.u05_btnPhotoFollowUser);
		mBtnPhotoFollowUser.setOnClickListener(this);

		mBtnPhotoOff = (Button) findViewById(R.id.u05_btnPhotoOff);
		mBtnPhotoOff.setOnClickListener(this);

		mBtnCommentAllUser = (Button) findViewById(R.id.u05_btnCommentAllUser);
		mBtnCommentAllUser.setOnClickListener(this);

		mBtnCommentFollowUser = (Button) findViewById(R.id.u05_btnCommentFollowUser);
		mBtnCommentFollowUser.setOnClickListener(this);

		mBtnCommentOff = (Button) findViewById(R.id.u05_btnCommentOff);
		mBtnCommentOff.setOnClickListener(this);

		mBtnContactAllUser = (Button) findViewById(R.id.u05_btnContactAllUser);
		mBtnContactAllUser.setOnClickListener(this);

		mBtnContactOff = (Button) findViewById(R.id.u05_btnContactOff);
		mBtnContactOff.setOnClickListener(this);
		
		mBtnTitleLosePush = (Button) findViewById(R.id.u05_btnLoseTitlePush);
		mBtnTitleLosePush.setOnClickListener(this);
		
		mBtnTitleLoseOff = (Button) findViewById(R.id.u05_btnLoseTitleOff);
		mBtnTitleLoseOff.setOnClickListener(this);		
		
		mBtnFbTitle = (Button) findViewById(R.id.u05_btnFBTitle);
		mBtnFbTitle.setOnClickListener(this);

		mBtnTwTitle = (Button) findViewById(R.id.u05_btnTwitterTitle);
		mBtnTwTitle.setOnClickListener(this);

		mBtnFbPennant = (Button) findViewById(R.id.u05_btnFBPennant);
		mBtnFbPennant.setOnClickListener(this);

		mBtnTwPennant = (Button) findViewById(R.id.u05_btnTwitterPennant);
		mBtnTwPennant.setOnClickListener(this);

		mBtnSaveProcess = (Button) findViewById(R.id.u05_btnSaveProcessed);
		mBtnSaveProcess.setOnClickListener(this);

		mBtnDone = (Button) findViewById(R.id.u05_btnDone);
		mBtnDone.setOnClickListener(this);
		// enabled once the current settings have been loaded
		mBtnDone.setClickable(false);

		// Defaults used when no album setting row exists for this user.
		mImageOriginal = "1";
		mImageProcess = "1";

		// When the screen is opened with the "mBtnAlbum" extra, it scrolls to the bottom. The
		// scroll is posted so that it runs after layout; a fullScroll issued before the content is
		// measured would have nothing to scroll.
		if (getIntent().getExtras().getString("btnId").equals("mBtnAlbum")) {
			final ScrollView main = (ScrollView) findViewById(R.id.u05_scroll);
			main.post(new Runnable() {
				@Override
				public void run() {
					main.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
		db = new DatabaseHelper(this);
		// Reads the stored album flags only if a row exists, and the count check guards against an
		// empty cursor before the columns are read.
		if (db.isSettingAlbum(userId)) {
			Cursor cursor = db.getAlbumSetting(userId);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				mImageOriginal = cursor.getString(cursor.getColumnIndex("SaveOrgImage"));
				mImageProcess = cursor.getString(cursor.getColumnIndex("SaveProcessedImage"));
			}
		}
		db.close();
		// Only the processed-image flag has a toggle, so it is the only album value drawn here.
		setButtonState(mBtnSaveProcess, mImageProcess);
		// The parent group activity is the one handed to both requests, and the progress dialog is
		// shown on its own parent when it has one.
		activityStack = (MeshGroupActivity) getParent();
		NofSettingRequest mRequest = new NofSettingRequest("u05Activity", activityStack);
		getGlobalState().getRequestQueue().addRequest(mRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a linking screen returns, each toggle flips to "1" only if its pending flag is
		// set, the account is now linked and the value is still "0". Example: Facebook title is
		// "0", the account is unlinked, a tap sets faceTitle and opens S03_2; after linking and
		// returning, the value becomes "1" and the button shows On. On the first resume all flags
		// are false, so the equals calls on still-null fields are never reached.
		DatabaseHelper db = new DatabaseHelper(U05Activity.this);
		if (db.isFacebookLinked(userId) && faceTitle && mFaceTitle.equals("0")) {
			mFaceTitle = "1";
			setButtonState(mBtnFbTitle, mFaceTitle);
		}
		
		if (db.isFacebookLinked(userId) && facePennant && mFacePennant.equals("0")) {
			mFacePennant = "1";
			setButtonState(mBtnFbPennant, mFacePennant);
		}
		
		if (db.isTwitterLinked(userId) && twTitle && mTwTitle.equals("0")) {
			mTwTitle = "1";
			setButtonState(mBtnTwTitle, mTwTitle);
		}
		
		if (db.isTwitterLinked(userId) && twPennant && mTwPennant.equals("0")) {
			mTwPennant = "1";
			setButtonState(mBtnTwPennant, mTwPennant);
		}
		// The flags are cleared on every resume, so a later link made elsewhere does not flip a
		// toggle the user left off.
		faceTitle = false;
		facePennant = false;
		twTitle = false;
		twPennant = false;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	/** 各種処理 */
	@Override
	public void onClick(View v) {
		// Each branch compares the tapped view by identity, so only the branch for that button
		// acts.
		if(canTap){
		
			// The null check makes the social toggles do nothing until the fetch has supplied
			// their values. Turning off needs no check. Turning on sets "1" only when the account
			// is already linked. Otherwise the value is left as it was, and the button is redrawn
			// from it, until onResume updates it.
			if (v == mBtnFbTitle && mFaceTitle != null) {
				if (mFaceTitle.equals("1")) {
					mFaceTitle = "0";
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Get Title To Facebook", "Off Get Title To Facebook");
				} else {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "On Get Title To Facebook", "On Get Title To Facebook");
					DatabaseHelper db = new DatabaseHelper(this);
					Boolean isConnected = db.isFacebookLinked(userId);
					if (isConnected) {
						mFaceTitle = "1";
					} else {
						Intent i = new Intent(this, S03_2Activity.class);
						// The same SCREEN_ID is passed to both linking screens from every social
						// toggle here.
						i.putExtra("SCREEN_ID", 2010);
						faceTitle = true;
						startActivity(i);
					}
				}

				setButtonState(mBtnFbTitle, mFaceTitle);
			}
			if (v == mBtnTwTitle && mTwTitle != null) {
				if (mTwTitle.equals("1")) {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Get Title To Twitter", "Off Get Title To Twitter");
					mTwTitle = "0";
				} else{
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "On Get Title To Twitter", "On Get Title To Twitter");
					DatabaseHelper db = new DatabaseHelper(this);
					Boolean isConnected = db.isTwitterLinked(userId);
					if(isConnected) {
						mTwTitle = "1";						
					}else{
						Intent i = new Intent(this, S03_1Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						twTitle = true;
						startActivity(i);
					}
				}

				setButtonState(mBtnTwTitle, mTwTitle);
			}
			if (v == mBtnTwPennant && mTwPennant != null) {
				if (mTwPennant.equals("1")) {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Win Pennant To Twitter", "Off Win Pennant To Twitter");
					mTwPennant = "0";
				} else {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "On Win Pennant To Twitter", "On Win Pennant To Twitter");
					DatabaseHelper db = new DatabaseHelper(this);
					Boolean isConnected = db.isTwitterLinked(userId);
					if(isConnected) {
						mTwPennant = "1";
					}else{
						Intent i = new Intent(this, S03_1Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						twPennant = true;
						startActivity(i);
					}
				}

				setButtonState(mBtnTwPennant, mTwPennant);
			}
			if (v == mBtnFbPennant && mFacePennant != null) {
				if (mFacePennant.equals("1")) {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Win Pennant To Facebook", "Off Win Pennant To Facebook");
					mFacePennant = "0";
				} else {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "On Win Pennant To Facebook", "On Win Pennant To Facebook");
					DatabaseHelper db = new DatabaseHelper(this);
					Boolean isConnected = db.isFacebookLinked(userId);
					if(isConnected) {
						mFacePennant = "1";
					}else{
						Intent i = new Intent(this, S03_2Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						facePennant = true;
						startActivity(i);
					}
				}

				setButtonState(mBtnFbPennant, mFacePennant);
			}

			// Toggles between "1" and "0" locally; the value is stored only when Done runs its
			// request.
			if (v == mBtnSaveProcess) {
				if (mImageProcess.equals("1")) {
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Save The Processed Image", "Off Save The Processed Image");
					mImageProcess = "0";
				} else{
					GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Save The Processed Image", "Save The Processed Image");
					mImageProcess = "1";
				}

				setButtonState(mBtnSaveProcess, mImageProcess);
			}

			// The recommendation and comment groups behave like radio groups: each button stores
			// its code and moves the mark to itself.
			if (v == mBtnPhotoAllUser) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Recommended From All User", "Recommended From All User");
				setNofButton(ALL);
			}
			if (v == mBtnPhotoFollowUser) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Recommended From Following Only", "Recommended From Following Only");
				setNofButton(FOLLOW);
			}
			if (v == mBtnPhotoOff) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Recommended", "Off Recommended");
				setNofButton(OFF);
			}
			if (v == mBtnCommentAllUser) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Receive Comment From All Users", "Receive Comment From All Users");
				setNofComment(ALL);
			}
			if (v == mBtnCommentFollowUser) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Receive Comment From Following Only", "Receive Comment From Following Only");
				setNofComment(FOLLOW);
			}
			if (v == mBtnCommentOff) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Recommended", "Off Recommended");
				setNofComment(OFF);
			}
			if (v == mBtnContactAllUser) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Receive Contact Request From All Users", "Receive Contact Request From All Users");
				// The contact and lose-title groups use "1" and "0" directly rather than the
				// ALL/OFF codes; for contact, "1" is the all-users choice.
				setNofContact("1");
			}
			if (v == mBtnContactOff) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Receive Contact Request", "Off Receive Contact Request");
				setNofContact("0");
			}
			if (v == mBtnTitleLosePush) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Lose Title Push", "Lose Title Push");
				setLoseTitle("1");
			}
			if (v == mBtnTitleLoseOff) {
				GAUtil.sendEvent(U05Activity.this,"U05", "Notification Setting", "Off Lose Title", "Off Lose Title");
				setLoseTitle("0");
			}		
			if (v == mBtnDone) {
				// A new request is queued on every tap on Done; nothing here blocks a second tap
				// while one is pending.
				RegisterNofSettingRequest mRequest = new RegisterNofSettingRequest("u05Activity", activityStack);
				getGlobalState().getRequestQueue().addRequest(mRequest);
			}
		}
	}

	/**
	 * Sets the button state.
	 * 
	 * @param btn
	 *            the btn
	 * @param state
	 *            the state
	 */
	@SuppressLint("NewApi")
	public void setButtonState(Button btn, String state) {
		// "1" draws the on background and On text, and any other non-null value draws the off
		// state; null leaves the button untouched. setBackground exists only from Jelly Bean, so
		// older versions use setBackgroundDrawable, which is why the NewApi lint check is
		// suppressed.
		if (null != state) {
			if (state.equals("1")) {
				Drawable d = getResources().getDrawable(R.drawable.common_btn_bg_on);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackground(d);
				} else {
					btn.setBackgroundDrawable(d);
				}
				btn.setText(getString(R.string.common_On));
			} else {
				Drawable d = getResources().getDrawable(R.drawable.common_btn_bg_off);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackground(d);
				} else {
					btn.setBackgroundDrawable(d);
				}
				btn.setText(getString(R.string.common_Off));
			}
		}
	}

	/**
	 * All three marks are cleared first and then at most one is set. Example: "1" equals FOLLOW,
	 * so only the follow button gets the chosen icon. A value matching no code leaves none marked
	 * but is still stored and posted.
	 */
	public void setNofButton(String nofButton) {
		mBtnPhotoAllUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		mBtnPhotoFollowUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		mBtnPhotoOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);

		if (nofButton.equals(ALL))
			mBtnPhotoAllUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		if (nofButton.equals(FOLLOW))
			mBtnPhotoFollowUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		if (nofButton.equals(OFF))
			mBtnPhotoOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);

		mNofButton = nofButton;
	}

	public void setNofComment(String nofComment) {
		mBtnCommentAllUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		mBtnCommentFollowUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		mBtnCommentOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);

		if (nofComment.equals(ALL))
			mBtnCommentAllUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		if (nofComment.equals(FOLLOW))
			mBtnCommentFollowUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		if (nofComment.equals(OFF))
			mBtnCommentOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);

		mNofComment = nofComment;
	}

	/**
	 * Same clear-then-mark scheme for the two lose-title buttons; a value other than "1" or "0"
	 * leaves both unmarked.
	 */
	public void setLoseTitle(String lostTitle) {
		mBtnTitleLosePush.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		mBtnTitleLoseOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		
		if (lostTitle.equals("1"))
			mBtnTitleLosePush.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		if (lostTitle.equals("0"))
			mBtnTitleLoseOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		
		mLostTitle = lostTitle;		
	}	
	
	/**
	 * Same clear-then-mark scheme for the two contact buttons.
	 */
	public void setNofContact(String nofContact) {

		mBtnContactAllUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);
		mBtnContactOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_not_choose, 0, 0, 0);

		if (nofContact.equals("1"))
			mBtnContactAllUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		if (nofContact.equals("0"))
			mBtnContactOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);

		mNofContact = nofContact;
	}

	/**
	 * NofSettingRequest.
	 */
	class NofSettingRequest extends RequestUI {
		/**
		 * Loads the server's notification settings. execute stores the parsed result in the
		 * activity's notify field, and executeUI relies on that field to fill every selection and
		 * toggle.
		 */
		private Activity context;
		private MeshProgressBar progress ;

		public NofSettingRequest(final Object key, final Activity activity) {
			super(key, activity);
			this.context = activity;
			if (isFirst) {
				// The dialog goes on the parent activity when there is one, falling back to the
				// given activity.
				progress = MeshProgressBar.show(context.getParent() != null ? context.getParent() : context, context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
			// GET to User/getNotification with only the user id as a parameter.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			ApiConnect api = new ApiConnect(this.context);
			String result = api.execGet(getApplicationContext(), "User", "getNotification", nameValuePairs);

			JsonPaser jP = new JsonPaser(getApplicationContext());
			notify = new Notify();
			notify = null;
			// A null or empty reply leaves notify null and turns off all taps; executeUI then
			// keeps Done unclickable.
			if (result != null && result.length() > 0) {
				notify = jP.getNotification(result);
			} else {
				canTap = false;
			}
		}

		@Override
		public void executeUI(final Exception ex) {
			// Each server value is converted with String.valueOf into the string codes that the
			// setters compare and the post sends back.
			if (notify != null) {
				mNofButton = String.valueOf(notify.getNof_button());
				setNofButton(mNofButton);

				mNofComment = String.valueOf(notify.getNof_comment());
				setNofComment(mNofComment);

				mNofContact = String.valueOf(notify.getNof_contact());
				setNofContact(mNofContact);
				
				setLoseTitle(String.valueOf(notify.getLost_title()));
				
				mFacePennant = String.valueOf(notify.getFace_pennant());
				setButtonState(mBtnFbPennant, mFacePennant);

				mFaceTitle = String.valueOf(notify.getFace_title());
				setButtonState(mBtnFbTitle, mFaceTitle);

				mTwPennant = String.valueOf(notify.getTwitter_pennant());
				setButtonState(mBtnTwPennant, mTwPennant);

				mTwTitle = String.valueOf(notify.getTwitter_title());
				setButtonState(mBtnTwTitle, mTwTitle);
				
				mLostTitle = String.valueOf(notify.getLost_title());	
				
				// Done becomes usable only after every posted field has a loaded value.
				mBtnDone.setClickable(true);
			}else{
				mBtnDone.setClickable(false);

			}
			if(progress != null){
				progress.dismiss();
			}
			isFirst = false;
		}
	}

	/**
	 * RegisterNofSettingRequest Class.
	 */
	class RegisterNofSettingRequest extends RequestUI {
		/**
		 * Saves the edited settings. execute posts the fields, records in failed whether the reply
		 * was empty and writes the album row, and executeUI uses failed to decide whether to close
		 * the screen.
		 */
		private Activity context;
		private MeshProgressBar progress ;
		private boolean failed;

		public RegisterNofSettingRequest(final Object key, final Activity activity) {
			super(key, activity);
			this.context = activity;
			if (isFirst) {
				progress = MeshProgressBar.show(context.getParent() != null ? context.getParent() : context, context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
			
			// Ten parameters: the user id, all eight current settings and an empty device token.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("nof_button", mNofButton));
			nameValuePairs.add(new BasicNameValuePair("nof_comment", mNofComment));
			nameValuePairs.add(new BasicNameValuePair("nof_contact", mNofContact));
			nameValuePairs.add(new BasicNameValuePair("face_title", mFaceTitle));
			nameValuePairs.add(new BasicNameValuePair("twitter_title", mTwTitle));
			nameValuePairs.add(new BasicNameValuePair("face_pennant", mFacePennant));
			nameValuePairs.add(new BasicNameValuePair("twitter_pennant", mTwPennant));
			nameValuePairs.add(new BasicNameValuePair("lost_title", mLostTitle));
			nameValuePairs.add(new BasicNameValuePair("device_token", ""));
			ApiConnect api = new ApiConnect(this.context);
			// The response is ignored; the local album setting is saved either way, and the screen
			// stays open when the post got no reply.
			failed = api.execPost(getApplicationContext(), "User", "registerNotification", nameValuePairs).length() == 0;
			// Updates the album row for this user if it exists, or else inserts one, so there is
			// at most one row per user from this screen.
			db = new DatabaseHelper(this.context);
			if (db.isSettingAlbum(userId))
				db.updateAlbumSetting(userId, mImageOriginal, mImageProcess);
			else
				db.addAlbumSetting(userId, mImageOriginal, mImageProcess);
			db.close();
		}

		@Override
		public void executeUI(final Exception ex) {
			if(progress != null){
				progress.dismiss();
			}
			isFirst = false;
			// Closes the screen after a save that got a reply; otherwise Done can be pressed again.
			if (!failed) {
				U05Activity.this.finish();
			}
		}
	}

}
