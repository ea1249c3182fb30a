/*
 * Drives a sign-up form screen. onCreate reads a User and a screen id from the intent extras, may
 * fill the user from Twitter, then queues SetUserInfo; its execute may add Facebook data, and its
 * executeUI binds the views and copies mUser into them. Tapping Next queues CheckValidRequest:
 * execute runs the format checks and then the server lookup, and executeUI either shows a clash
 * dialog or copies the form into mUser and starts S02Activity. The fields mUser, extras, result
 * and report are shared between these background and UI steps, and the views stay null until
 * SetUserInfo.executeUI runs.
 */
package com.tornetro.android.activity.s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.CheckValidate;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.dialog.S06Dialog;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichEditText;
import com.tornetro.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class S01Activity extends MeshBaseActivity implements View.OnFocusChangeListener {

	private EditText					mEditEmail;
	private EditText					mEditUser;
	private RichEditText				mEditLastName;
	private RichEditText				mEditFirstName;
	private EditText					mEditPW;
	private EditText					mEditPhone;
	private Button						mNextButton;
	private ImageView					mImgPicture;
	/**
	 * Starts as a blank User and is replaced by the intent's serialized user. It is filled from
	 * social data and finally from the form before being passed to the next screen.
	 */
	private User						mUser;

	/**
	 * An empty Bundle unless the intent carries extras. The same bundle is then changed in place
	 * and forwarded to S02Activity or S06Dialog, so every key received here travels on.
	 */
	private Bundle						extras;

	public static String				profileURL;
	/**
	 * Stays 0 unless the intent carries SCREEN_ID. The values 104 and 107 select the prefill
	 * paths, and any non-zero value is forwarded to S02Activity.
	 */
	private int							screenId	= 0;
	/**
	 * report and result are written by checkAlreadyUse and read by CheckValidRequest.executeUI. An
	 * empty result means no server call was made for that tap.
	 */
	private ReportErrors				report;
	private String						result		= "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.s01);
		GAUtil.sendTrackerView(this, "S01");
		mUser = new User();
		extras = new Bundle();
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyy HH:mm:ss");
		String device = df.format(c.getTime());
		Log.d("TIME", device);
		// getExtras returns null when the intent has no extras; mUser then stays blank and
		// screenId stays 0.
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			if (extras.getSerializable("user") != null) {
				mUser = (User) extras.getSerializable("user");
			}
			if (extras.get("SCREEN_ID") != null) {
				screenId = extras.getInt("SCREEN_ID");
			}
		}

		// The Twitter prefill runs inside onCreate, before SetUserInfo is queued, so its values
		// are already in mUser when executeUI copies them into the fields.
		if (screenId == 104) {
			getTwitterUser();
		}

		// The request is keyed "S01". The views are looked up only in its executeUI, so nothing
		// may touch them before that step has run.
		SetUserInfo setUserInfo = new SetUserInfo("S01", this);
		getGlobalState().getRequestQueue().addRequest(setUserInfo);
	}

	// Check user_name, email, password format
	private boolean checkValidate(String username, String email, String pass) {
		// The checks run in a fixed order and stop at the first failure, so only one dialog opens
		// and focus goes to that field. For example, user name "abc" fails the minimum-length
		// check with ERR5002 and "4", and the password is never examined. Names are only capped at
		// 16 and the phone at 32, so empty values pass.
		if (email.length() == 0) {
			showErrorDialog(getString(R.string.ERR5001, getString(R.string.S01_email)), mEditEmail);
		} else if (CheckValidate.checkEmailFormat(email) == false) {
			showErrorDialog(getString(R.string.ERR5005, getString(R.string.S01_email)), mEditEmail);
		} else if (username.length() == 0) {
			showErrorDialog(getString(R.string.ERR5001, getString(R.string.S01_user_name)), mEditUser);
		} else if (username.length() < 4) {
			showErrorDialog(getString(R.string.ERR5002, getString(R.string.S01_user_name), "4"), mEditUser);
		} else if (username.length() > 16) {
			showErrorDialog(getString(R.string.ERR5003, getString(R.string.S01_user_name), "16"), mEditUser);
		} else if (CheckValidate.checkAlphabetOrNumber(username) == false) {
			showErrorDialog(getString(R.string.ERR5004, getString(R.string.S01_user_name)), mEditUser);
		} else if (mEditLastName.getRichText().toString().length() > 16) {
			showErrorDialog(getString(R.string.ERR5003, getString(R.string.S01_last_name), "16"), mEditLastName);
		} else if (mEditFirstName.getRichText().toString().length() > 16) {
			showErrorDialog(getString(R.string.ERR5003, getString(R.string.S01_first_name), "16"), mEditFirstName);
		} else if (pass.length() == 0) {
			showErrorDialog(getString(R.string.ERR5001, getString(R.string.S01_password)), mEditPW);
		} else if (pass.length() < 4) {
			showErrorDialog(getString(R.string.ERR5002, getString(R.string.S01_password), "4"), mEditPW);
		} else if (pass.length() > 16) {
			showErrorDialog(getString(R.string.ERR5003, getString(R.string.S01_password), "16"), mEditPW);
		} else if (CheckValidate.checkAlphabetOrNumber(pass) == false) {
			showErrorDialog(getString(R.string.ERR5004, getString(R.string.S01_password)), mEditPW);
		} else if (mEditPhone.getText().toString().length() > 32) {
			showErrorDialog(getString(R.string.ERR5003, getString(R.string.S01_phone_number), "32"), mEditPhone);
		} else {
			// Reached only when every check has passed; every other branch shows a dialog and
			// falls through to false.
			return true;
		}

		return false;
	}

	private void bindFocusChange() {
		// Every field routes focus changes to onFocusChange. This runs at the end of
		// SetUserInfo.executeUI because the fields are null before that.
		mEditEmail.setOnFocusChangeListener(this);
		mEditUser.setOnFocusChangeListener(this);
		mEditLastName.setOnFocusChangeListener(this);
		mEditFirstName.setOnFocusChangeListener(this);
		mEditPW.setOnFocusChangeListener(this);
		mEditPhone.setOnFocusChangeListener(this);

	}

	// Check whether the email or user name is already in use.
	private boolean checkAlreadyUse(String email, String userName) {
		// Sends user_name and email to the SignUp checkUserNameAndEmail call. The raw reply goes
		// into result and the parsed ReportErrors into report, which executeUI uses to tell an
		// email clash from a user-name clash.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("user_name", userName));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		ApiConnect api = new ApiConnect(S01Activity.this);
		result = api.execGet(getApplicationContext(), "SignUp", "checkUserNameAndEmail", nameValuePairs);
		JsonPaser json = new JsonPaser(getApplicationContext());
		report = json.getReport(result);
		return report.isIs_success();

	}

	/**
	 * Copies the form input into mUser.
	 */
	private void saveUserInfor() {
		mUser.setEmail(mEditEmail.getText().toString());
		mUser.setUser_name(mEditUser.getText().toString());
		mUser.setLast_name(mEditLastName.getRichText().toString());
		mUser.setFirst_name(mEditFirstName.getRichText().toString());
		mUser.setPassword(mEditPW.getText().toString());
		mUser.setPhone(mEditPhone.getText().toString());
		// The tag is set only in SetUserInfo.executeUI, from mUser's image path. Without a tag the
		// marker "drawable" is stored, which executeUI decodes as the default avatar.
		if (mImgPicture.getTag() != null) {
			mUser.setUrl_image(mImgPicture.getTag().toString());
		} else {
			mUser.setUrl_image("drawable");
		}

	}

	/**
	 * Fills mUser from the Twitter account passed in the extras.
	 */
	private void getTwitterUser() {

		// Empty strings are used when no token is present, and the secret is read only when a
		// token is.
		String token = "";
		String secret = "";
		if (extras.getString("Twitter Token") != null) {
			token = extras.getString("Twitter Token");
			secret = extras.getString("TokenSecret");
		}

		SocialUntil social = new SocialUntil(S01Activity.this);
		String profilePictureUrl = social.getImageProfile(token, secret);

		// With no pre_screen_id, the user name, picture and about text are all taken. With 300
		// only the picture is replaced, and any other value leaves mUser unchanged.
		if (extras.get("pre_screen_id") == null) {
			mUser.setUser_name(extras.getString("usernameSocial"));
			mUser.setUrl_image(profilePictureUrl);
			// The literal text "null" counts as missing. Accepted text is passed through
			// StringUtil.validString with 147.
			if (extras.getString("about") != null
					&& !"null".equalsIgnoreCase(extras.getString("about"))) {
				mUser.setAbout(StringUtil.validString(extras.getString("about"), 147));
			}
		} else if (extras.getInt("pre_screen_id") == 300) {
			mUser.setUrl_image(profilePictureUrl);
		}
	}

	/**
	 * init and get facebook user info
	 */
	private void getFacebookUser() {
		SocialUntil social = new SocialUntil(S01Activity.this);
		User userFb = social.userInfoFB();
		// The Facebook name and id go into extras before any null check, so these keys are written
		// even when the values are null.
		extras.putString("fb_username", userFb.getUser_name());
		extras.putString("fb_userID", userFb.getFacebook_id());

		// Location is copied for every pre_screen_id value, before the branch below.
		mUser.setLatitude(userFb.getLatitude());
		mUser.setLongitude(userFb.getLongitude());

		if (extras.get("pre_screen_id") == null) {
			if (userFb.getUrl_image() != null) {
				ImageLoader imageLoader = getmImgLoader();
				// The picture URL is resolved to the ImageLoader's SD copy. SetUserInfo.executeUI
				// later decodes that returned path with BitmapFactory.decodeFile.
				String imageProfileUrl = imageLoader.getImageFromSD(userFb.getUrl_image());
				mUser.setUrl_image(imageProfileUrl);
			}
			if (userFb.getUser_name() != null) {
				extras.putString("fb_username", userFb.getUser_name());
				// This replaces the fb_userID written above from getFacebook_id with getUser_id.
				extras.putString("fb_userID", userFb.getUser_id());
				mUser.setUser_name(userFb.getUser_name());
			}
			if (userFb.getFirst_name() != null) {
				mUser.setFirst_name(userFb.getFirst_name());
			}
			if (userFb.getLast_name() != null) {
				mUser.setLast_name(userFb.getLast_name());
			}

			if (userFb.getEmail() != null) {
				mUser.setEmail(userFb.getEmail());
			}

			if (userFb.getCurrent_country() != null) {
				mUser.setCurrent_country(userFb.getCurrent_country());
			}

			String city = userFb.getCurrent_city();
			// The city is used only when a country is also present.
			if (city != null && userFb.getCurrent_country() != null) {

				try {
					// If decoding throws, the stack trace is printed and the undecoded text is
					// used.
					city = URLDecoder.decode(city, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Keeps the text before the last comma, so "Osaka, Japan" becomes "Osaka". A city
				// with no comma is never stored.
				int index = city.lastIndexOf(",");
				if (index != -1) {
					city = city.substring(0, index);
					mUser.setCurrent_city(city);
				}
			}

		} else if (extras.getInt("pre_screen_id") == 300) {
			if (userFb.getUrl_image() != null) {
				ImageLoader imageLoader = getmImgLoader();
				String imageProfileUrl = imageLoader.getImageFromSD(userFb.getUrl_image());
				mUser.setUrl_image(imageProfileUrl);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	public void showErrorDialog(final String msg, final EditText et) {
		// checkValidate calls this on the request queue's worker; the dialog and its OK touch the
		// form, so they belong to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(S01Activity.this);
				builder.setMessage(msg).setCancelable(true)
						.setNegativeButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Focus is requested at once, and the soft keyboard is shown 100
								// ms later for the same field.
								et.postDelayed(new Runnable() {

									@Override
									public void run() {
										InputMethodManager key = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										key.showSoftInput(et, 0);
									}
								}, 100);
								et.requestFocus();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * A new instance is made for each Next tap, and its constructor shows the progress bar
	 * straight away. isOK starts true and keeps that value when a format check fails, but result
	 * is then empty, so executeUI only dismisses the progress bar.
	 */
	private class CheckValidRequest extends RequestUI {

		private MeshProgressBar	mProgressDialog;
		private Activity		context;
		private String			email;
		private String			username;
		private String			password;
		private boolean			isOK	= true;

		public CheckValidRequest(Object key, Activity activity, String Email, String Username, String Pass) {
			super(key, activity);
			context = activity;
			email = Email;
			username = Username;
			password = Pass;
			mProgressDialog = MeshProgressBar.show(context, context.getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {
			// Runs the format checks first and calls the server only when they pass. When a check
			// fails, result stays empty, so executeUI keeps the form.
			result = "";
			if (checkValidate(username, email, password)) {
				isOK = checkAlreadyUse(email, username);
			}

		}

		@Override
		public void executeUI(Exception ex) {

			try {
				mProgressDialog.dismiss();

				// An empty result means a format check failed and its dialog is already up, so the
				// form stays.
				if (!"".equals(result)) {

					// A failed report is matched by its message: API-ERR-S0001 points at the email
					// field and API-ERR-S0002 at the user name. Success, or any other failure,
					// falls to the else branch and moves on to S02Activity.
					if (isOK == false && report.getMessage().equals("API-ERR-S0001")) {
						showErrorDialog(getString(R.string.ERR5007, getString(R.string.S01_email)), mEditEmail);
						mProgressDialog.dismiss();
					} else if (isOK == false && report.getMessage().equals("API-ERR-S0002")) {
						showErrorDialog(getString(R.string.ERR5007, getString(R.string.S01_user_name)), mEditUser);
						mProgressDialog.dismiss();
					} else {

						Intent i = new Intent(getBaseContext(), S02Activity.class);

						// The form is copied into mUser only now, and the whole extras bundle is
						// forwarded. screenId is added only when non-zero, and finish closes this
						// screen after S02Activity starts.
						saveUserInfor();
						extras.putSerializable("user", mUser);
						if (screenId != 0) extras.putInt("SCREEN_ID", screenId);
						i.putExtras(extras);
						startActivity(i);
						context.finish();
						mProgressDialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queued once from onCreate. For screenId 107 it shows the progress bar and execute pulls
	 * Facebook data into mUser. For any other id execute does nothing and executeUI just builds
	 * the form.
	 */
	private class SetUserInfo extends RequestUI {

		public SetUserInfo(Object key, Activity activity) {
			super(key, activity);
			if (screenId == 107) showProgress(activity.getString(R.string.common_loading));
		}

		@Override
		public void execute() throws Exception {
			if (screenId == 107) getFacebookUser();
		}

		@Override
		public void executeUI(Exception ex) {
			dismissProgress();
			mNextButton = (Button) findViewById(R.id.s01_btnNext);
			mEditEmail = (EditText) findViewById(R.id.s01_editEmail);
			mEditUser = (EditText) findViewById(R.id.s01_editUserName);
			mEditLastName = (RichEditText) findViewById(R.id.s01_editLastName);
			mEditFirstName = (RichEditText) findViewById(R.id.s01_editFirstName);
			mEditPW = (EditText) findViewById(R.id.s01_editPassword);
			mEditPhone = (EditText) findViewById(R.id.s01_editPhoneNumber);

			mImgPicture = (ImageView) findViewById(R.id.s01_img_profile_picture);

			if (mUser != null) {
				// Each field is set only when its value is non-empty; otherwise the field keeps
				// its layout default.
				if (mUser.getEmail() != null && mUser.getEmail().length() > 0) mEditEmail.setText(mUser.getEmail());
				if (mUser.getUser_name() != null && mUser.getUser_name().length() > 0) mEditUser.setText(mUser
						.getUser_name());
				if (mUser.getLast_name() != null && mUser.getLast_name().length() > 0) mEditLastName.setText(mUser
						.getLast_name());
				if (mUser.getFirst_name() != null && mUser.getFirst_name().length() > 0) mEditFirstName.setText(mUser
						.getFirst_name());
				if (mUser.getPassword() != null && mUser.getPassword().length() > 0) mEditPW.setText(mUser
						.getPassword());
				if (mUser.getPhone() != null && mUser.getPhone().length() > 0) mEditPhone.setText(mUser.getPhone());

				if (mUser.getUrl_image() != null && mUser.getUrl_image().length() > 0) {

					Bitmap bm;
					try {
						// "drawable" is the marker that saveUserInfor writes when there is no
						// picture, and it maps to the bundled default avatar.
						if (mUser.getUrl_image().equalsIgnoreCase("drawable")) {
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.common_default_avatar);
						} else {
							bm = BitmapFactory.decodeFile(mUser.getUrl_image());
						}
						// The tag records the image source for saveUserInfor. It is set even when
						// decodeFile returns null for an unreadable path.
						mImgPicture.setTag(mUser.getUrl_image());
						mImgPicture.setImageBitmap(bm);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						Runtime.getRuntime().gc();
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			mNextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Email, user name and password are read here and passed in. The name and
					// phone fields are read later, inside checkValidate.
					String email = mEditEmail.getText().toString();
					String username = mEditUser.getText().toString();
					String pass = mEditPW.getText().toString();

					CheckValidRequest mCheckValidRequest = new CheckValidRequest("S01",
							S01Activity.this, email, username, pass);

					getGlobalState().getRequestQueue().addRequest(mCheckValidRequest);

				}
			});

			mImgPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					saveUserInfor();
					// SCREEN_ID 300 and the current form go into the shared extras and stay there.
					// If Next follows with screenId 0, that 300 is forwarded to S02Activity.
					extras.putInt("SCREEN_ID", 300);
					extras.putSerializable("user", mUser);
					S06Dialog s06Dialog = new S06Dialog(S01Activity.this, S01Activity.this, extras);
					s06Dialog.show();

				}
			});

			bindFocusChange();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Rich-text name fields open the emoji panel on focus, but only once keyboardHeight is
		// positive. Focus on any other field hides the panel.
		if (v instanceof RichEditText) {
			if (hasFocus) {
				if (keyboardHeight > 0) showEmojiPanel(keyboardHeight);
			}
		} else {
			if (hasFocus) {
				hideEmojiPanel();
			}
		}
	}
}
