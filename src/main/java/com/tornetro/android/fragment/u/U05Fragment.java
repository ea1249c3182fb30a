/*
 * A settings screen that loads the user's notification choices from the server and lets the user
 * change them with single-choice rows and on/off buttons. It posts them back together with album
 * preferences kept in the local database. onCreate wires every button to onClick, reads the stored
 * album values and queues NofSettingRequest, whose executeUI fills the string fields, redraws the
 * rows and makes Done clickable. onClick only edits those fields and redraws their buttons.
 * Nothing is sent until Done queues RegisterNofSettingRequest, which posts all fields, writes the
 * album row and closes the screen only when the post returned text. Turning on a Facebook or
 * Twitter option for an unlinked account opens the link screen and sets a flag that onResume reads
 * to switch the option on after the user returns.
 */
package com.tornetro.android.fragment.u;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Notify;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Notification and album settings screen.
 */
public class U05Fragment extends BaseFragment implements View.OnClickListener {

	private Button mBtnPhotoAllUser, mBtnPhotoFollowUser, mBtnPhotoOff;
	/**
	 * Current photo choice as one of the ALL, FOLLOW or OFF codes. It stays null until the server
	 * values arrive and is sent as nof_button on save.
	 */
	private String mNofButton;

	private Button mBtnCommentAllUser, mBtnCommentFollowUser, mBtnCommentOff;
	private String mNofComment;
	/**
	 * Codes for the three-way photo and comment choices: "0" all users, "1" following only, "2"
	 * off. The contact and lost-title rows use "1" for on and "0" for off instead.
	 */
	private String ALL = "0";
	private String FOLLOW = "1";
	private String OFF = "2";

	private Button mBtnContactAllUser, mBtnContactOff;
	private String mNofContact;

	private Button mBtnTitleLosePush, mBtnTitleLoseOff;
	private String mLostTitle;

	private Button mBtnFbTitle;
	private Button mBtnTwTitle;
	/**
	 * Social toggle values, "1" for on and anything else for off. They stay null until the fetch
	 * fills them, and onClick ignores taps on a toggle whose value is still null.
	 */
	private String mFaceTitle, mTwTitle;
	/**
	 * Set when a tap to turn on the matching option sent the user to the link screen instead.
	 * onResume reads these four flags once and then clears them.
	 */
	private Boolean faceTitle = false;
	private Boolean twTitle = false;

	private Button mBtnFbPennant;
	private Button mBtnTwPennant;
	private String mFacePennant, mTwPennant;
	private Boolean facePennant = false;
	private Boolean twPennant = false;

	private Button mBtnSaveProcess;
	/**
	 * Album preferences as "1"/"0". Only mImageProcess has a button here; mImageOriginal is saved
	 * back with whatever value it was loaded with.
	 */
	private String mImageOriginal, mImageProcess;

	private Notify notify;

	private Button mBtnDone;

	String userId;
	DatabaseHelper db;
	/**
	 * True until the first request finishes; a request created while it is true shows a loading
	 * bar.
	 */
	private Boolean isFirst = true;
	User user = new User();

	/**
	 * Cleared when the fetch returns an empty reply, after which onClick ignores every tap.
	 */
	Boolean canTap = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		GAUtil.sendTrackerView(getActivity(), "U05");

		// Everything below runs only while containerView is unset, so a second onCreate on the
		// same instance keeps the existing views and field values and does not fetch again.
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.u05, null, false);

			user = getCurrentUser();
			userId = user.getUser_id();

			mBtnPhotoAllUser = (Button) containerView
					.findViewById(R.id.u05_btnPhotoAllUser);
			mBtnPhotoAllUser.setOnClickListener(this);

			mBtnPhotoFollowUser = (Button) containerView
					.findViewById(R.id.u05_btnPhotoFollowUser);
			mBtnPhotoFollowUser.setOnClickListener(this);

			mBtnPhotoOff = (Button) containerView
					.findViewById(R.id.u05_btnPhotoOff);
			mBtnPhotoOff.setOnClickListener(this);

			mBtnCommentAllUser = (Button) containerView
					.findViewById(R.id.u05_btnCommentAllUser);
			mBtnCommentAllUser.setOnClickListener(this);

			mBtnCommentFollowUser = (Button) containerView
					.findViewById(R.id.u05_btnCommentFollowUser);
			mBtnCommentFollowUser.setOnClickListener(this);

			mBtnCommentOff = (Button) containerView
					.findViewById(R.id.u05_btnCommentOff);
			mBtnCommentOff.setOnClickListener(this);

			mBtnContactAllUser = (Button) containerView
					.findViewById(R.id.u05_btnContactAllUser);
			mBtnContactAllUser.setOnClickListener(this);

			mBtnContactOff = (Button) containerView
					.findViewById(R.id.u05_btnContactOff);
			mBtnContactOff.setOnClickListener(this);

			mBtnTitleLosePush = (Button) containerView
					.findViewById(R.id.u05_btnLoseTitlePush);
			mBtnTitleLosePush.setOnClickListener(this);

			mBtnTitleLoseOff = (Button) containerView
					.findViewById(R.id.u05_btnLoseTitleOff);
			mBtnTitleLoseOff.setOnClickListener(this);

			mBtnFbTitle = (Button) containerView
					.findViewById(R.id.u05_btnFBTitle);
			mBtnFbTitle.setOnClickListener(this);

			mBtnTwTitle = (Button) containerView
					.findViewById(R.id.u05_btnTwitterTitle);
			mBtnTwTitle.setOnClickListener(this);

			mBtnFbPennant = (Button) containerView
					.findViewById(R.id.u05_btnFBPennant);
			mBtnFbPennant.setOnClickListener(this);

			mBtnTwPennant = (Button) containerView
					.findViewById(R.id.u05_btnTwitterPennant);
			mBtnTwPennant.setOnClickListener(this);

			mBtnSaveProcess = (Button) containerView
					.findViewById(R.id.u05_btnSaveProcessed);
			mBtnSaveProcess.setOnClickListener(this);

			mBtnDone = (Button) containerView.findViewById(R.id.u05_btnDone);
			mBtnDone.setOnClickListener(this);
			// Must come after setOnClickListener, because setting a listener makes a view
			// clickable again. Done stays disabled until the server settings have loaded.
			mBtnDone.setClickable(false);

			// Defaults used when no album row is stored for this user, so the processed-image
			// button starts in the on state.
			mImageOriginal = "1";
			mImageProcess = "1";

			Bundle arguments = getArguments();
			// A missing arguments bundle or btnId key throws inside this try, is printed, and
			// leaves the scroll at the top.
			try {
				// Opened from the album button: scroll down to the album settings
				if (arguments.getString("btnId").equals("mBtnAlbum")) {
					final ScrollView main = (ScrollView) containerView
							.findViewById(R.id.u05_scroll);
					// A 47dp top padding with clipToPadding off lets the content scroll under the
					// padded area instead of being cut at it.
					main.setPadding(0,
							ViewUtils.convertDpiPixel(47.0f, getActivity()),
							0, 0);
					main.setClipToPadding(false);
					// Posting defers the scroll until after layout, when the content height is
					// known; an immediate fullScroll would run before the view is measured.
					main.post(new Runnable() {
						@Override
						public void run() {
							main.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			db = new DatabaseHelper(getActivity());
			if (db.isSettingAlbum(userId)) {
				Cursor cur = db.getAlbumSetting(userId);
				// moveToFirst fails on an empty cursor, so the count check guards the column
				// reads.
				cur.moveToFirst();
				if (cur.getCount() > 0) {
					mImageOriginal = cur.getString(cur
							.getColumnIndex("SaveOrgImage"));
					mImageProcess = cur.getString(cur
							.getColumnIndex("SaveProcessedImage"));
				}
			}

			db.close();

			// Only the album button is drawn from local data here; the other toggles show their
			// layout look until executeUI draws the server values.
			setButtonState(mBtnSaveProcess, mImageProcess);

			// The fetch is queued last, so its constructor shows the loading bar while isFirst is
			// still true.
			NofSettingRequest request = new NofSettingRequest("u05Activity",
					getActivity());
			getGlobalState().getRequestQueue().addRequest(request);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Turn a setting on if the account was linked after leaving for the link screen
		DatabaseHelper db = new DatabaseHelper(getActivity());
		// Each option turns on only when a tap set its flag, the account is now linked and the
		// value is still exactly "0".
		if (db.isFacebookLinked(userId) && faceTitle
				&& mFaceTitle.equals("0")) {
			mFaceTitle = "1";
			setButtonState(mBtnFbTitle, mFaceTitle);
		}
		if (db.isFacebookLinked(userId) && facePennant
				&& mFacePennant.equals("0")) {
			mFacePennant = "1";
			setButtonState(mBtnFbPennant, mFacePennant);
		}
		if (db.isTwitterLinked(userId) && twTitle
				&& mTwTitle.equals("0")) {
			mTwTitle = "1";
			setButtonState(mBtnTwTitle, mTwTitle);
		}
		if (db.isTwitterLinked(userId) && twPennant
				&& mTwPennant.equals("0")) {
			mTwPennant = "1";
			setButtonState(mBtnTwPennant, mTwPennant);
		}
		// Clearing here means a later resume cannot switch an option on without a fresh tap.
		faceTitle=false;
		facePennant=false;
		twTitle=false;
		twPennant=false;
	}

	@Override
	public void onClick(View v) {

		// All taps are dropped once canTap was cleared by an empty fetch reply.
		if (canTap) {

			// Each social toggle follows the same steps. A value of "1" turns off directly.
			// Otherwise, a linked account turns on, while an unlinked one keeps its value, sets
			// its flag and opens the link screen. setButtonState then redraws whatever value
			// results.
			if (v == mBtnFbTitle && mFaceTitle != null) {
				if (mFaceTitle.equals("1")) {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"Off Get Title To Facebook",
							"Off Get Title To Facebook");
					mFaceTitle = "0";
				} else {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"On Get Title To Facebook",
							"On Get Title To Facebook");

					DatabaseHelper db = new DatabaseHelper(getActivity());
					Boolean isConnected = db.isFacebookLinked(userId);
					if (isConnected) {
						mFaceTitle = "1";
					} else {
						// The Facebook options open S03_2Activity and the Twitter options
						// S03_1Activity, each with SCREEN_ID 2010.
						Intent i = new Intent(getActivity(),
								S03_2Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						faceTitle = true;
						startActivity(i);
					}
				}
				setButtonState(mBtnFbTitle, mFaceTitle);
			}

			if (v == mBtnTwTitle && mTwTitle != null) {
				if (mTwTitle.equals("1")) {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting", "Off Get Title To Twitter",
							"Off Get Title To Twitter");
					mTwTitle = "0";
				} else {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting", "On Get Title To Twitter",
							"On Get Title To Twitter");

					DatabaseHelper db = new DatabaseHelper(getActivity());
					Boolean isConnected = db.isTwitterLinked(userId);
					if (isConnected) {
						mTwTitle = "1";
					} else {
						Intent i = new Intent(getActivity(),
								S03_1Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						twTitle = true;
						startActivity(i);
					}
				}
				setButtonState(mBtnTwTitle, mTwTitle);
			}

			if (v == mBtnTwPennant && mTwPennant != null) {
				if (mTwPennant.equals("1")) {
					mTwPennant = "0";
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"Off Win Pennant To Twitter",
							"Off Win Pennant To Twitter");
				} else {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"On Win Pennant To Twitter",
							"On Win Pennant To Twitter");

					DatabaseHelper db = new DatabaseHelper(getActivity());
					Boolean isConnected = db.isTwitterLinked(userId);
					if (isConnected) {
						mTwPennant = "1";
					} else {
						Intent i = new Intent(getActivity(),
								S03_1Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						twPennant = true;
						startActivity(i);
					}
				}
				setButtonState(mBtnTwPennant, mTwPennant);
			}

			if (v == mBtnFbPennant && mFacePennant != null) {
				if (mFacePennant.equals("1")) {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"Off Win Pennant To Facebook",
							"Off Win Pennant To Facebook");
					mFacePennant = "0";
				} else {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"On Win Pennant To Facebook",
							"On Win Pennant To Facebook");

					DatabaseHelper db = new DatabaseHelper(getActivity());
					Boolean isConnected = db.isFacebookLinked(userId);
					if (isConnected) {
						mFacePennant = "1";
					} else {
						Intent i = new Intent(getActivity(),
								S03_2Activity.class);
						i.putExtra("SCREEN_ID", 2010);
						facePennant = true;
						startActivity(i);
					}
				}
				setButtonState(mBtnFbPennant, mFacePennant);
			}

			// Unlike the social toggles, this one needs no linking, and any value other than "1"
			// becomes "1".
			if (v == mBtnSaveProcess) {
				if (mImageProcess.equals("1")) {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"Off Save The Processed Image",
							"Off Save The Processed Image");
					mImageProcess = "0";
				} else {
					GAUtil.sendEvent(getActivity(), "U05",
							"Notification Setting",
							"Save The Processed Image",
							"Save The Processed Image");
					mImageProcess = "1";
				}
				setButtonState(mBtnSaveProcess, mImageProcess);
			}

			// Row taps go through the setters, which move the check mark and store the code. The
			// server receives the code only when Done is pressed.
			if (v == mBtnPhotoAllUser) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Recommended From All User",
						"Recommended From All User");
				setNofButton(ALL);
			}
			if (v == mBtnPhotoFollowUser) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Recommended From Following Only",
						"Recommended From Following Only");
				setNofButton(FOLLOW);
			}
			if (v == mBtnPhotoOff) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Off Recommended", "Off Recommended");
				setNofButton(OFF);
			}

			if (v == mBtnCommentAllUser) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Receive Comment From All Users",
						"Receive Comment From All Users");
				setNofComment(ALL);
			}
			if (v == mBtnCommentFollowUser) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Receive Comment From Following Only",
						"Receive Comment From Following Only");
				setNofComment(FOLLOW);
			}
			if (v == mBtnCommentOff) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Off Recommended", "Off Recommended");
				setNofComment(OFF);
			}

			if (v == mBtnContactAllUser) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Receive Contact Request From All Users",
						"Receive Contact Request From All Users");
				// The contact row stores "1" for all users and "0" for off, not the ALL/OFF codes.
				setNofContact("1");
			}
			if (v == mBtnContactOff) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Off Receive Contact Request",
						"Off Receive Contact Request");
				setNofContact("0");
			}

			if (v == mBtnTitleLosePush) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Lose Title Push", "Lose Title Push");
				setLoseTitle("1");
			}
			if (v == mBtnTitleLoseOff) {
				GAUtil.sendEvent(getActivity(), "U05", "Notification Setting",
						"Off Lose Title", "Off Lose Title");
				setLoseTitle("0");
			}

			// Every field is read by the save request at the moment it runs, so later edits before
			// it runs are included.
			if (v == mBtnDone) {
				RegisterNofSettingRequest request = new RegisterNofSettingRequest(
						"u05Activity", getActivity());
				getGlobalState().getRequestQueue().addRequest(request);
				// Blocks a second submit while the first is queued; executeUI then finishes the
				// screen, or makes Done clickable again when the save failed.
				mBtnDone.setClickable(false);
			}
		}
	}

	@SuppressLint("NewApi") 
	public void setButtonState(Button btn, String state) {
		if (state != null) {
			if (state.equals("1")) {
				Drawable d=getResources().getDrawable(R.drawable.common_btn_bg_on);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackground(d);
				} else {
					btn.setBackgroundDrawable(d);
				}
				btn.setText(getString(R.string.common_On));
			} else {
				Drawable d=getResources().getDrawable(R.drawable.common_btn_bg_off);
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
	 * Clears the mark on all three photo rows, then marks the one matching the code. A code
	 * outside ALL, FOLLOW and OFF leaves no row marked but is still stored. Example: "1" marks
	 * Following only and sets mNofButton to "1". A null argument throws at equals.
	 */
	public void setNofButton(String nofButton) {

		mBtnPhotoAllUser.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		mBtnPhotoFollowUser.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		mBtnPhotoOff.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		if (nofButton.equals(ALL)) {
			mBtnPhotoAllUser.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}
		if (nofButton.equals(FOLLOW)) {
			mBtnPhotoFollowUser.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}
		if (nofButton.equals(OFF)) {
			mBtnPhotoOff.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}

		this.mNofButton = nofButton;
	}

	/**
	 * Same steps as setNofButton, applied to the comment rows and mNofComment.
	 */
	public void setNofComment(String nofComment) {

		mBtnCommentAllUser.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		mBtnCommentFollowUser.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		mBtnCommentOff.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		if (nofComment.equals(ALL)) {
			mBtnCommentAllUser.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}
		if (nofComment.equals(FOLLOW)) {
			mBtnCommentFollowUser.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}
		if (nofComment.equals(OFF)) {
			mBtnCommentOff.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}

		this.mNofComment = nofComment;
	}

	/**
	 * Two-row form for the lost-title choice: "1" marks Push, "0" marks Off, and any other code
	 * leaves both unmarked.
	 */
	public void setLoseTitle(String lostTitle) {
		mBtnTitleLosePush.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		mBtnTitleLoseOff.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		if(lostTitle.equals("1")){
		   mBtnTitleLosePush.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		}
		if(lostTitle.equals("0")){
		   mBtnTitleLoseOff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.u05_choose, 0, 0, 0);
		}

		this.mLostTitle = lostTitle;
	}

	/**
	 * Two-row form for contact requests: "1" marks All users, "0" marks Off.
	 */
	public void setNofContact(String nofContact) {

		mBtnContactAllUser.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		mBtnContactOff.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.u05_not_choose, 0, 0, 0);
		if (nofContact.equals("1")) {
			mBtnContactAllUser.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}
		if (nofContact.equals("0")) {
			mBtnContactOff.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.u05_choose, 0, 0, 0);
		}
		this.mNofContact = nofContact;
	}

	/**
	 * Loads the saved settings. execute fetches and parses them into the shared notify field, and
	 * executeUI copies them into the string fields and redraws the rows.
	 */
	class NofSettingRequest extends RequestUI {
		private Activity context;
		private MeshProgressBar progress;

		public NofSettingRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;

			// Only the first request of the screen shows the bar, and executeUI dismisses it.
			if (isFirst) {
				progress = MeshProgressBar.show(context,
						context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));
				ApiConnect api = new ApiConnect(context);
				// The reply is parsed only when it is non-empty. A null or empty reply leaves
				// notify null and also blocks all taps through canTap.
				String result = api.execGet(getActivity(), "User",
						"getNotification", nameValuePairs);
				JsonPaser jP = new JsonPaser(getActivity());
				notify = new Notify();
				notify = null;
				if (result != null && result.length() > 0) {
					notify = jP.getNotification(result);
				} else {
					canTap = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex1) {
			try {
				// With no parsed settings, Done stays disabled, so a save can never send the unset
				// fields.
				if (notify != null) {
					// String.valueOf turns each parsed value into the text code that the setters
					// and the save request work with.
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

					mBtnDone.setClickable(true);
				} else {
					mBtnDone.setClickable(false);
				}
				// The bar exists only if this request was created while isFirst was true.
				if (progress != null) {
					progress.dismiss();
				}
				isFirst = false;
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * Saves every setting. execute posts the current fields and writes the album row, and
	 * executeUI either finishes the screen or enables Done again.
	 */
	class RegisterNofSettingRequest extends RequestUI {
		private Activity context;
		private MeshProgressBar progress;
		private boolean failed = false;

		public RegisterNofSettingRequest(Object key, Activity activity) {
			super(key, activity);
			context = activity;

			// Done becomes clickable in the fetch's executeUI just before that method clears
			// isFirst, so a save started from Done normally runs without this bar.
			if (isFirst) {
				progress = MeshProgressBar.show(context,
						context.getString(R.string.common_loading));
			}
		}

		@Override
		public void execute() {
			try {
				// Ten pairs: the user id, the eight setting codes and the device token.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));
				nameValuePairs
						.add(new BasicNameValuePair("nof_button", mNofButton));
				nameValuePairs.add(new BasicNameValuePair("nof_comment",
						mNofComment));
				nameValuePairs.add(new BasicNameValuePair("nof_contact",
						mNofContact));
				nameValuePairs.add(new BasicNameValuePair("face_title",
						mFaceTitle));
				nameValuePairs.add(new BasicNameValuePair("twitter_title",
						mTwTitle));
				nameValuePairs.add(new BasicNameValuePair("face_pennant",
						mFacePennant));
				nameValuePairs.add(new BasicNameValuePair("twitter_pennant",
						mTwPennant));
				nameValuePairs.add(new BasicNameValuePair("lost_title",
						mLostTitle));
				nameValuePairs.add(new BasicNameValuePair("device_token", ""));
				ApiConnect api = new ApiConnect(context);
				// An empty reply marks failure. A null reply throws at length() and is marked
				// failed by the catch below.
				failed = api.execPost(getActivity(), "User", "registerNotification",
						nameValuePairs).length() == 0;
				// The album row is written once the post returns, even when its reply was empty;
				// an exception from the post skips it. The row is updated if one exists for this
				// user and inserted otherwise.
				db = new DatabaseHelper(context);

				if (db.isSettingAlbum(userId)) {
					db.updateAlbumSetting(userId, mImageOriginal, mImageProcess);
				} else {
					db.addAlbumSetting(userId, mImageOriginal, mImageProcess);
				}

				db.close();
			} catch (Exception ex) {
				// Any error in the post or the database write keeps the screen open so Done can be
				// retried.
				failed = true;
				ex.printStackTrace();
			}
		}

		@Override
		public void executeUI(Exception ex1) {
			// The bar is dismissed before the outcome is checked, so it closes whether the save
			// failed or not.
			if (progress != null) {
				progress.dismiss();
			}
			isFirst = false;
			// The screen closes only after the save succeeded; otherwise Done can be pressed again.
			if (failed) {
				mBtnDone.setClickable(true);
				return;
			}
			finishx();
		}
	}

}
