/*
 * Builds the account settings screen. onCreate sets the layout, logs a screen view, reads the
 * logged-in user's id, queues a privacy lookup, then binds the buttons and rows to onClick.
 * onClick picks a branch by comparing the clicked view with the stored fields. Some branches start
 * a separate activity; others push an intent onto the parent MeshGroupActivity's stack. Privacy
 * changes pass through a confirmation dialog that signals through the static OK flag, then
 * registerPrivacy saves the choice and queues a UserPrivacyRequest. That request's UI step shows
 * or hides the privacy rows from the shared mPrivacy field.
 */
package com.tornetro.android.activity.u;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S03Activity;
import com.tornetro.android.activity.s.S04Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.Constant;
import com.tornetro.android.common.IBack;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.dialog.S06Dialog;
import com.tornetro.android.dialog.U08Dialog;
import com.tornetro.android.dialog.U08_1Dialog;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * U02 Page
 */
public class U02Activity extends MeshBaseActivity implements View.OnClickListener,
		IBack {

	/** Button Get Notices. */
	private Button mBtnNotices;
	/** Button Find Friends. */
	private Button mBtnFindFriends;
	/** Button Edit You. */
	private Button mBtnEditYou;
	/** Button Edit profile. */
	private Button mBtnEditProfile;
	/** Button Add Profile Image. */
	private Button mBtnEditProfileImage;
	/** Button Setting Notification. */
	private Button mBtnNotification;
	/** Button User My Album. */
	private Button mBtnAlbum;
	/** Button User Sharing. */
	private Button mBtnSharing;
	/** Button Link To Play Store. */
	private Button mLinkToPlayStore;
	/** Button Link To Web Page Home. */
	private Button mBtnWebpage;
	/** Button Term. */
	private Button mBtnTerm;
	/** Button Policy. */
	private Button mBtnPrivacyPolicy;
	/** Button Log out. */
	private Button mBtnLogout;
	/** Button Email For Support. */
	private Button mBtnEmailSupport;
	/** Row to turn the privacy setting on. */
	private LinearLayout mBtnPrivacy;
	/** Row to turn the privacy setting off. */
	private LinearLayout mBtnCancelPrivacy;
	/** Button Request. */
	private Button mBtnRequest;

	/**
	 * Badge with the count of new notices, filled by displayNumberNewNotice from the same
	 * preference onClick passes to the notice screen.
	 */
	private TextView tvNumberNewNotice;

	/**
	 * Privacy state shared by UserPrivacyRequest: execute writes it off the UI thread and
	 * executeUI reads it to pick which rows are visible. It stays false until a request sets it.
	 */
	private boolean mPrivacy;

	/**
	 * Static, so one value is shared by every instance; the privacy dialogs' dismiss listeners act
	 * only when it equals "1", then put it back to "0".
	 */
	public static String OK = "0";

	/**
	 * Sent as user_id by the logout and privacy registration requests; it is empty until onCreate
	 * fills it.
	 */
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u02);
		GAUtil.sendTrackerView(this, "U02");
		// Read before any request is built, since logout and registerPrivacy send this id to the
		// server.
		userId = UserUtil.getInfoUserLogin(this).getUser_id();
		// Queues a lookup whose executeUI sets the visibility of mBtnPrivacy, mBtnCancelPrivacy
		// and mBtnRequest.
		checkPrivacy();
		getView();
	}

	/**
	 * Get view. set event click
	 */
	public void getView() {
		// layout ver
		TextView u02_textVersion = (TextView) findViewById(R.id.u02_textVersion);
		// getPackageInfo on the app's own package can throw a checked exception; on any failure
		// the version label keeps its layout text.
		try {
			u02_textVersion.setText(getResources().getString(R.string.u02_textversion,
					getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Button Notices
		mBtnNotices = (Button) findViewById(R.id.u02_btnNotices);
		mBtnNotices.setOnClickListener(this);
		tvNumberNewNotice = (TextView) findViewById(R.id.tv_numberNotice);
		// Must follow the findViewById above, since it writes to tvNumberNewNotice.
		displayNumberNewNotice();

		// Button Find Friend
		mBtnFindFriends = (Button) findViewById(R.id.u02_btnFindFriend);
		mBtnFindFriends.setOnClickListener(this);
		// Button Edit You
		mBtnEditYou = (Button) findViewById(R.id.u02_btnEditYou);
		mBtnEditYou.setOnClickListener(this);
		// Button Edit Profile
		mBtnEditProfile = (Button) findViewById(R.id.u02_btnEditProfile);
		mBtnEditProfile.setOnClickListener(this);
		// Button Add Profile Image
		mBtnEditProfileImage = (Button) findViewById(R.id.u02_btnEditProfileImage);
		mBtnEditProfileImage.setOnClickListener(this);
		// Button Notification
		mBtnNotification = (Button) findViewById(R.id.u02_btnNotification);
		mBtnNotification.setOnClickListener(this);
		// Button My Album
		mBtnAlbum = (Button) findViewById(R.id.u02_btnAlbum);
		mBtnAlbum.setOnClickListener(this);
		// Button Sharing
		mBtnSharing = (Button) findViewById(R.id.u02_btnSharing);
		mBtnSharing.setOnClickListener(this);
		// Button Link To Play Store
		mLinkToPlayStore = (Button) findViewById(R.id.u02_link_play_store);
		mLinkToPlayStore.setOnClickListener(this);
		// Button Link To Our Website
		mBtnWebpage = (Button) findViewById(R.id.u02_btnWebpage);
		mBtnWebpage.setOnClickListener(this);
		// Button Email For Support
		mBtnEmailSupport = (Button) findViewById(R.id.u02_btnEmailSupport);
		mBtnEmailSupport.setOnClickListener(this);
		// Button Term
		mBtnTerm = (Button) findViewById(R.id.u02_btnTerm);
		mBtnTerm.setOnClickListener(this);
		// Button Private Policy
		mBtnPrivacyPolicy = (Button) findViewById(R.id.u02_btnPrivacyPolicy);
		mBtnPrivacyPolicy.setOnClickListener(this);
		// Link To LogOut
		mBtnLogout = (Button) findViewById(R.id.u02_btnLogout);
		mBtnLogout.setOnClickListener(this);

		// The two privacy rows are LinearLayouts, not buttons, but share the same onClick
		// dispatch; only one of them is visible at a time once executeUI has run.
		mBtnPrivacy = (LinearLayout) findViewById(R.id.u02_privacySetting);
		mBtnPrivacy.setOnClickListener(this);

		mBtnCancelPrivacy = (LinearLayout) findViewById(R.id.u02_tvcancelPrivacySetting);
		mBtnCancelPrivacy.setOnClickListener(this);

		// Shown only while privacy is on, as set in UserPrivacyRequest.executeUI.
		mBtnRequest = (Button) findViewById(R.id.u02_btnRequest);
		mBtnRequest.setOnClickListener(this);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * @param v
	 *            the view of current screen.
	 */
	@Override
	public void onClick(View v) {
		// Button Notices
		if (v == mBtnNotices) {
			GAUtil.sendEvent(this, "U02", "Open Notices", "Open Notices", "Open Notices");
			Intent i = new Intent(getApplicationContext(), NoticeLoaderActivity.class);

			String NUMBER_NEW_NOTICE = "NUMBER_NEW_NOTICE";
			// Same file and key that displayNumberNewNotice reads; a missing key gives 0, which is
			// passed on as the extra.
			SharedPreferences setting = getApplicationContext().getSharedPreferences("File_RegisterID",
					Context.MODE_PRIVATE);
			i.putExtra(NUMBER_NEW_NOTICE, setting.getInt("NUMBER_NEW_NOTICE", 0));
			startActivity(i);
		} else if (v == mBtnFindFriends) {
			Intent intent = new Intent();
			// This branch and the other stack pushes need the activity to be hosted in a
			// MeshGroupActivity; a null parent throws NullPointerException and any other parent
			// type throws ClassCastException on the cast.
			intent.setClass(getParent(), S04Activity.class);
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			intent.putExtra("SCREEN_ID", 309);
			activityStack.push("s04", intent);
		} else if (v == mBtnEditYou) {
			// Edit You and Edit Profile open the same U0304Activity, told apart only by the btnId
			// extra, "youdata" or "youprofile".
			Intent intent = new Intent(getApplicationContext(), U0304Activity.class);
			intent.putExtra("btnId", "youdata");
			startActivity(intent);
			// Button Edit Profile
		} else if (v == mBtnEditProfile) {
			Intent intent = new Intent(getApplicationContext(), U0304Activity.class);
			intent.putExtra("btnId", "youprofile");
			startActivity(intent);
			// Button Add Profile Image
		} else if (v == mBtnEditProfileImage) {
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			Bundle b = new Bundle();
			// Same SCREEN_ID value that the Find Friends branch passes to S04Activity.
			b.putInt("SCREEN_ID", 309);
			// The dialog receives the hosting group activity as well as this screen and the
			// bundle.
			S06Dialog s06Dialog = new S06Dialog(activityStack, this, b);
			s06Dialog.show();
			// Button Setting Notification
		} else if (v == mBtnNotification) {
			Intent intent = new Intent();
			// Notification and Album push the same U05Activity under the same key "u05", differing
			// only in the btnId extra.
			intent.setClass(getParent(), U05Activity.class);
			intent.putExtra("btnId", "mBtnNotification");
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			activityStack.push("u05", intent);
			// Button My Album
		} else if (v == mBtnAlbum) {
			Intent intent = new Intent();
			intent.setClass(getParent(), U05Activity.class);
			intent.putExtra("btnId", "mBtnAlbum");
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			activityStack.push("u05", intent);
			// Button Sharing
		} else if (v == mBtnSharing) {
			Intent intent = new Intent(this, S03Activity.class);
			startActivity(intent);
			// Button Link To Play Store
		} else if (v == mLinkToPlayStore) {
			GAUtil.sendEvent(this, "U02", "Next To Google Play", "Next To Google Play", "Next To Google Play");
			// If no installed app can open the link, the exception is caught and the tap has no
			// visible effect beyond the logged trace.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.linkGooglePlay)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// Button Link To Web Page Home
		} else if (v == mBtnWebpage) {
			GAUtil.sendEvent(this, "U02", "Next To Web About ExampleApp", "Next To Web About ExampleApp",
					"Next To Web About ExampleApp");
			// linkContainHttp adds a scheme so the view intent has a full web address.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(linkContainHttp(getString(R.string.common_web_services))));
			startActivity(browserIntent);
		} else if (v == mBtnEmailSupport) {
			GAUtil.sendEvent(this, "U02", "Next To Mail ExampleApp", "Next To Mail ExampleApp", "Next To Mail ExampleApp");
			// Subject and body are passed as empty strings, so the mail opens with only the
			// support address filled in.
			email(this, getString(R.string.common_email_support), "", "");
		} else if (v == mBtnTerm) {
			GAUtil.sendEvent(this, "U02", "Open Page Terms", "Open Page Terms", "Open Page Terms");
			Intent intent = new Intent();
			// Terms pushes U06Activity under the stack key "0304" with btnId "youprofile".
			intent.setClass(getParent(), U06Activity.class);
			intent.putExtra("btnId", "youprofile");
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			activityStack.push("0304", intent);
			// Private Policy
		} else if (v == mBtnPrivacyPolicy) {
			GAUtil.sendEvent(this, "U02", "Open Page Privacy Policy", "Open Page Privacy Policy",
					"Open Page Privacy Policy");
			Intent intent = new Intent();
			intent.setClass(getParent(), U07Activity.class);
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			activityStack.push("u07", intent);
			// LogOut
		} else if (v == mBtnLogout) {
			// The request carries one pair, user_id, taken from the field set in onCreate.
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));

			final MeshGroupActivity activityStacks = (MeshGroupActivity) getParent();
			// The logout call is queued and runs off the UI thread; its reply is handled in
			// executeUI.
			getGlobalState().getRequestQueue().addRequest(new RequestUI("u02_logout", activityStacks) {
				// Raw server reply, written by execute and read later by executeUI.
				private String result;

				@Override
				public void execute() {
					ApiConnect api = new ApiConnect(activityStacks);
					result = api.execGet(getApplicationContext(), "User", "logoutAccount", nameValuePairs);
				}

				@Override
				public void executeUI(Exception ex) {
					try {
						// A reply that is not a JSON object with an is_success boolean falls into
						// the catches below, and the user stays logged in.
						JSONObject jObject = new JSONObject(result);
						boolean success = jObject.getBoolean("is_success");
						if (success) {
							// On success the local login is cleared first, then the hosting group
							// activity is finished.
							UserUtil.logoutUser(U02Activity.this);
							MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
							activityStack.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (v == mBtnPrivacy) {
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			U08Dialog u08Dialog = new U08Dialog(activityStack);
			u08Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					// Acts only when the dialog left OK at "1", then resets it so a later
					// dismissal without confirmation sends nothing.
					if (OK.equals("1")) {
						registerPrivacy("1");
						OK = "0";
					}
				}
			});
			u08Dialog.show();
		} else if (v == mBtnCancelPrivacy) {
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			U08_1Dialog u08_1Dialog = new U08_1Dialog(activityStack);
			u08_1Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					if (OK.equals("1")) {
						// Turning privacy off sends "0"; the U08Dialog branch above sends "1".
						registerPrivacy("0");
						OK = "0";
					}
				}
			});
			u08_1Dialog.show();
		} else if (v == mBtnRequest) {
			Intent intent = new Intent();
			// Pushed onto the group stack under "u11request"; this button is visible only while
			// privacy is on.
			intent.setClass(getParent(), U11Activity.class);
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			activityStack.push("u11request", intent);
		}
	}

	/**
	 * Adds an http prefix to a link that has none
	 * 
	 * @param url
	 *            , link to the web page
	 * @return the link starting with http
	 */
	public String linkContainHttp(String url) {
		if (!(url.startsWith("http"))) {
			String link = "http://" + url;
			return link;
		}
		return url;
	}

	/**
	 * Email to support
	 * 
	 * @param context
	 * @param emailTo
	 * @param subject
	 * @param emailText
	 */
	public void email(Context context, String emailTo, String subject, String emailText) {
		// The message/rfc822 type asks for an email handler, and EXTRA_EMAIL takes an array, so
		// the single address is wrapped in one.
		final Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, emailText);
		context.startActivity(i);
	}

	/**
	 * Saves the privacy setting and sends it to the server
	 */
	public Boolean registerPrivacy(String register) {
		// The local is_private flag is saved before the server call, so it changes even if the
		// server later rejects the request.
		SharedPreferences settings = getSharedPreferences("MeshtilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		if (register.equals("1")) {
			edit.putBoolean("is_private", true);
		} else {
			edit.putBoolean("is_private", false);
		}
		edit.commit();

		MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
		// The false flag puts the request in register mode, so execute sends the value to the
		// server. The method returns true in all cases once the request is queued.
		UserPrivacyRequest request = new UserPrivacyRequest("u02", activityStack, register, false);

		getGlobalState().getRequestQueue().addRequest(request);
		return true;
	}

	/**
	 * Reads the privacy setting of the logged in user
	 */
	public Boolean checkPrivacy() {

		// Uses the hosting group activity when there is one, and otherwise this activity as the
		// request's context.
		if (getParent() != null) {
			MeshGroupActivity activityStack = (MeshGroupActivity) getParent();
			// The "0" is ignored here, because in check mode execute never reads registerPrivacy.
			UserPrivacyRequest request = new UserPrivacyRequest("u02", activityStack, "0", true);

			getGlobalState().getRequestQueue().addRequest(request);
		} else {
			UserPrivacyRequest request = new UserPrivacyRequest("u02", this, "0", true);

			getGlobalState().getRequestQueue().addRequest(request);
		}
		return true;
	}

	/**
	 * One request type with two modes. In check mode it reads the saved login info; in register
	 * mode it sends the choice to the server and updates mPrivacy only on success. Being an inner
	 * class, it writes the outer screen's mPrivacy and views.
	 */
	class UserPrivacyRequest extends RequestUI {
		private Activity context;
		private Boolean checkPrivacy;
		private String registerPrivacy;

		public UserPrivacyRequest(Object key, Activity activity, String registerPrivacy, Boolean checkPrivacy) {
			super(key, activity);
			this.context = activity;
			this.registerPrivacy = registerPrivacy;
			this.checkPrivacy = checkPrivacy;
		}

		@Override
		public void execute() {
			if (checkPrivacy) {
				// The value comes from UserUtil's login info, not from the "MeshtilePrefs" entry
				// that registerPrivacy writes.
				mPrivacy = UserUtil.getInfoUserLogin(context).isIs_private();
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));
				nameValuePairs.add(new BasicNameValuePair("is_privacy", registerPrivacy));

				ApiConnect api = new ApiConnect(context);
				String result = api.execGet(context, "User", "registerPrivacy", nameValuePairs);
				try {
					JSONObject jObject = new JSONObject(result);
					boolean success = jObject.getBoolean("is_success");
					// On a false is_success or a JSON error mPrivacy keeps its previous value, so
					// executeUI redraws the earlier state.
					if (success) {
						if (registerPrivacy.equals("1")) {
							mPrivacy = true;
						} else {
							mPrivacy = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void executeUI(Exception ex) {
			// Privacy on hides the turn-on row and shows the turn-off row and the request button;
			// privacy off does the reverse.
			if (mPrivacy) {
				mBtnPrivacy.setVisibility(View.GONE);
				mBtnCancelPrivacy.setVisibility(View.VISIBLE);
				mBtnRequest.setVisibility(View.VISIBLE);
			} else {
				mBtnPrivacy.setVisibility(View.VISIBLE);
				mBtnCancelPrivacy.setVisibility(View.GONE);
				mBtnRequest.setVisibility(View.GONE);
			}
		}
	}

	public void displayNumberNewNotice() {
		SharedPreferences setting = getApplicationContext().getSharedPreferences("File_RegisterID",
				Context.MODE_PRIVATE);
		// For example, a stored 3 shows "3" on the badge, while 0 or a missing key hides it as
		// INVISIBLE, which keeps its space in the layout.
		int numberNewNotice = setting.getInt("NUMBER_NEW_NOTICE", 0);
		if (numberNewNotice > 0) {
			tvNumberNewNotice.setText(Integer.toString(numberNewNotice));
			tvNumberNewNotice.setVisibility(View.VISIBLE);
		} else {
			tvNumberNewNotice.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reloads the badge count from preferences each time the IBack callback runs.
	 */
	@Override
	public void doBackPress() {
		displayNumberNewNotice();
	}
}
