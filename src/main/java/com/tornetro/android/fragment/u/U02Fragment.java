/*
 * Runs the user settings screen: onCreate inflates the u02 layout, queues a privacy lookup and
 * binds the controls through getView1, and onClick sends each tap to a fragment, an activity, an
 * external intent, a dialog or a queued server request. Privacy state is held in mPrivacy, which
 * both modes of UserPrivacyRequest set in execute and then show in executeUI by swapping which
 * privacy controls are visible. The privacy dialogs report a confirmation through the static OK
 * flag, which their dismiss listeners read and reset before calling registerPrivacy. The notice
 * badge count is read from the File_RegisterID preferences when the views are bound, on resume and
 * on back press.
 */
package com.tornetro.android.fragment.u;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.u.U0304Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.common.Constant;
import com.tornetro.android.common.IBack;
import com.tornetro.android.dialog.S06Dialog;
import com.tornetro.android.dialog.U08Dialog;
import com.tornetro.android.dialog.U08_1Dialog;
import com.tornetro.android.fragment.s.S03Fragment;
import com.tornetro.android.fragment.s.S04Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.PreferenceUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class U02Fragment extends BaseFragment implements View.OnClickListener,
		IBack {
	// set to "1" by the privacy dialogs when the user confirms
	public static String OK = "0";
	/**
	 * Host activity captured in onCreate and used throughout for preferences, intents, dialogs,
	 * analytics and queued requests.
	 */
	private Activity mActivity;
	private Button mBtnNotices;
	private Button mBtnAlbum;
	private Button mBtnEditYou;
	private Button mBtnEditProfile;
	private Button mBtnEditProfileImage;
	private Button mBtnFindFriends;
	private Button mBtnNotification;
	private Button mBtnSharing;
	private Button mLinkToPlayStore;
	private Button mBtnWebpage;
	private Button mBtnEmailSupport;
	private Button mBtnTerm;
	private Button mBtnPrivacyPolicy;
	private Button mBtnLogout;
	/**
	 * UserPrivacyRequest.executeUI sets the visibility of these privacy controls, so after a
	 * privacy request finishes exactly one of mBtnPrivacy and mBtnCancelPrivacy is visible, and
	 * mBtnRequest follows mBtnCancelPrivacy.
	 */
	private LinearLayout mBtnPrivacy;
	private LinearLayout mBtnCancelPrivacy;
	private Button mBtnRequest;
	private TextView tvNumberNewNotice;

	/**
	 * Written by UserPrivacyRequest.execute and read by its executeUI; it is false until the first
	 * check finishes, and a failed server update leaves its previous value in place.
	 */
	private boolean mPrivacy;

	/**
	 * Logged-in user's id, set in onCreate and sent as user_id with the logout and registerPrivacy
	 * calls.
	 */
	String userId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GAUtil.sendTrackerView(mActivity, "U02");

		// Kept so that a confirmed logout can cancel all posted notifications.
		notificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The layout is inflated with no parent into the containerView inherited from
		// BaseFragment.
		containerView = inflater.inflate(R.layout.u02, null, false);
		userId = getCurrentUser().getUser_id();

		// The privacy check is queued before getView1 binds the privacy controls, and its
		// executeUI touches those controls, so the request's UI step depends on getView1 having
		// run first.
		checkPrivacy();

		getView1();

	}

	/**
	 * Looks up each control in containerView and registers this fragment as its click listener, so
	 * onClick can match on view identity; it also fills the version label and the notice badge.
	 */
	public void getView1() {

		TextView u02_textVersion = (TextView) containerView
				.findViewById(R.id.u02_textVersion);
		// If the version lookup fails, the error is printed, the label keeps its layout text and
		// the rest of the binding still runs.
		try {
			u02_textVersion.setText(getResources().getString(
					R.string.u02_textversion,
					mActivity.getPackageManager().getPackageInfo(
							mActivity.getPackageName(), 0).versionName));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		mBtnNotices = (Button) containerView.findViewById(R.id.u02_btnNotices);
		mBtnNotices.setOnClickListener(this);
		tvNumberNewNotice = (TextView) containerView
				.findViewById(R.id.tv_numberNotice);
		// Needs tvNumberNewNotice to be bound first, so it is called right after that lookup.
		displayNumberNewNotice();

		mBtnFindFriends = (Button) containerView
				.findViewById(R.id.u02_btnFindFriend);
		mBtnFindFriends.setOnClickListener(this);

		mBtnEditYou = (Button) containerView.findViewById(R.id.u02_btnEditYou);
		mBtnEditYou.setOnClickListener(this);

		mBtnEditProfile = (Button) containerView
				.findViewById(R.id.u02_btnEditProfile);
		mBtnEditProfile.setOnClickListener(this);

		mBtnEditProfileImage = (Button) containerView
				.findViewById(R.id.u02_btnEditProfileImage);
		mBtnEditProfileImage.setOnClickListener(this);
		mBtnNotification = (Button) containerView
				.findViewById(R.id.u02_btnNotification);
		mBtnNotification.setOnClickListener(this);

		mBtnAlbum = (Button) containerView.findViewById(R.id.u02_btnAlbum);
		mBtnAlbum.setOnClickListener(this);

		mBtnSharing = (Button) containerView.findViewById(R.id.u02_btnSharing);
		mBtnSharing.setOnClickListener(this);

		mLinkToPlayStore = (Button) containerView
				.findViewById(R.id.u02_link_play_store);
		mLinkToPlayStore.setOnClickListener(this);

		mBtnWebpage = (Button) containerView.findViewById(R.id.u02_btnWebpage);
		mBtnWebpage.setOnClickListener(this);

		mBtnEmailSupport = (Button) containerView
				.findViewById(R.id.u02_btnEmailSupport);
		mBtnEmailSupport.setOnClickListener(this);

		mBtnTerm = (Button) containerView.findViewById(R.id.u02_btnTerm);
		mBtnTerm.setOnClickListener(this);

		mBtnPrivacyPolicy = (Button) containerView
				.findViewById(R.id.u02_btnPrivacyPolicy);
		mBtnPrivacyPolicy.setOnClickListener(this);

		mBtnLogout = (Button) containerView.findViewById(R.id.u02_btnLogout);
		mBtnLogout.setOnClickListener(this);

		mBtnPrivacy = (LinearLayout) containerView
				.findViewById(R.id.u02_privacySetting);
		mBtnPrivacy.setOnClickListener(this);

		mBtnCancelPrivacy = (LinearLayout) containerView
				.findViewById(R.id.u02_tvcancelPrivacySetting);
		mBtnCancelPrivacy.setOnClickListener(this);

		mBtnRequest = (Button) containerView.findViewById(R.id.u02_btnRequest);
		mBtnRequest.setOnClickListener(this);

	}

	NotificationManager notificationManager;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// Each branch compares the clicked view by reference with a field bound in getView1; a
		// view that matches none of them does nothing.
		if (v == mBtnNotices) {
			GAUtil.sendEvent(mActivity, "U02", "Open Notices", "Open Notices",
					"Open Notices");
			// The unread count is read from File_RegisterID (0 when missing) and passed to
			// NoticeLoaderFragment under NUMBER_NEW_NOTICE, the same key that
			// displayNumberNewNotice reads.
			SharedPreferences setting = mActivity.getSharedPreferences(
					"File_RegisterID", 0);

			Bundle bundle = new Bundle();
			bundle.putInt("NUMBER_NEW_NOTICE",
					setting.getInt("NUMBER_NEW_NOTICE", 0));

			FragmentUtil.navigateTo(
					((FragmentActivity) mActivity).getSupportFragmentManager(),
					new NoticeLoaderFragment(), null, bundle);
		} else if (v == mBtnFindFriends) {
			Bundle bundle = new Bundle();
			bundle.putInt("SCREEN_ID", 309);
			FragmentUtil.navigateTo(getFgManager(), new S04Fragment(), null,
					bundle);

		} else if (v == mBtnEditYou) {
			// Both edit buttons open U0304Activity, and only the btnId extra ("youdata" or
			// "youprofile") tells them apart.
			Intent intent = new Intent(mActivity, U0304Activity.class);
			intent.putExtra("btnId", "youdata");
			startActivity(intent);

		} else if (v == mBtnEditProfile) {
			Intent intent = new Intent(mActivity, U0304Activity.class);
			intent.putExtra("btnId", "youprofile");
			startActivity(intent);
		} else if (v == mBtnEditProfileImage) {
			Bundle b = new Bundle();
			b.putInt("SCREEN_ID", 309);
			S06Dialog s06Dialog = new S06Dialog(
					mActivity,mActivity,b);
			s06Dialog.show();
		} else if (v == mBtnNotification) {
			Bundle bundle = new Bundle();
			// U05Fragment serves both the notification and the album button; btnId carries the
			// name of the field that was pressed.
			bundle.putString("btnId", "mBtnNotification");
			FragmentUtil
					.navigateTo(
							((FragmentActivity) mActivity)
									.getSupportFragmentManager(),
							new U05Fragment(), null, bundle);

		} else if (v == mBtnAlbum) {
			Bundle bundle = new Bundle();
			bundle.putString("btnId", "mBtnAlbum");
			FragmentUtil
					.navigateTo(
							((FragmentActivity) mActivity)
									.getSupportFragmentManager(),
							new U05Fragment(), null, bundle);

		} else if (v == mBtnSharing) {
			Bundle bundle = new Bundle();
			FragmentUtil.navigateTo(getFgManager(), new S03Fragment(), null,
					bundle);

		} else if (v == mLinkToPlayStore) {
			GAUtil.sendEvent(mActivity, "U02", "Next To Google Play",
					"Next To Google Play", "Next To Google Play");
			// If no app can open the store URI, the exception is printed and the tap has no other
			// effect.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(Constant.linkGooglePlay)));
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}

		} else if (v == mBtnWebpage) {
			GAUtil.sendEvent(mActivity, "U02", "Next To Web About Tornetro",
					"Next To Web About Tornetro", "Next To Web About Tornetro");
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(linkContainHttp(getString(R.string.common_web_services))));
			startActivity(browserIntent);

		} else if (v == mBtnEmailSupport) {
			GAUtil.sendEvent(mActivity, "U02", "Next To Mail Tornetro",
					"Next To Mail Tornetro", "Next To Mail Tornetro");
			email(mActivity, getString(R.string.common_email_support), "", "");

		} else if (v == mBtnTerm) {
			GAUtil.sendEvent(mActivity, "U02", "Open Page Terms",
					"Open Page Terms", "Open Page Terms");
			Bundle bundle = new Bundle();
			bundle.putString("btnId", "youprofile");
			FragmentUtil
					.navigateTo(
							((FragmentActivity) mActivity)
									.getSupportFragmentManager(),
							new U06Fragment(), null, bundle);

		} else if (v == mBtnPrivacyPolicy) {
			GAUtil.sendEvent(mActivity, "U02", "Open Page Privacy Policy",
					"Open Page Privacy Policy", "Open Page Privacy Policy");
			Bundle bundle = new Bundle();
			FragmentUtil
					.navigateTo(
							((FragmentActivity) mActivity)
									.getSupportFragmentManager(),
							new U07Fragment(), null, bundle);
		} else if (v == mBtnLogout) {
			// The device_token from MeshtilePrefs (empty when missing) is sent together with
			// user_id to logoutAccount.
			SharedPreferences settings = mActivity.getSharedPreferences(
					"MeshtilePrefs", 0);
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("device_token", settings
					.getString("device_token", "")));

			// The logout request is queued and runs off the UI thread; its result is handled in
			// executeUI.
			getGlobalState().getRequestQueue().addRequest(new RequestUI("u02_logout", mActivity) {
				// Raw response saved by execute for executeUI to read; it stays null if execute
				// never assigns it.
				private String result;

				@Override
				public void execute() {
					ApiConnect api = new ApiConnect(mActivity);
					result = api.execGet(mActivity, "User", "logoutAccount",
							nameValuePairs);
				}

				@Override
				public void executeUI(Exception ex) {
					try {
						// A missing or malformed response, or is_success false, is ignored, so the
						// user stays logged in on this screen.
						JSONObject jObject = new JSONObject(result);
						boolean success = jObject.getBoolean("is_success");
						if (success) {
							UserUtil.logoutUser(mActivity);
							// The stored logout value is written back with its sign flipped on
							// each successful logout, for example 1 becomes -1.
							int saveLogout = PreferenceUtil.getLogout(mActivity,
									"logout");
							PreferenceUtil.saveLogout(mActivity, "logout",
									-saveLogout);
							finishx();
							notificationManager.cancelAll();
							Intent i = new Intent(mActivity, A02Activity.class);
							mActivity.startActivity(i);
						}
					} catch (Exception e) {

					}
				}
			});

		} else if (v == mBtnPrivacy) {
			U08Dialog u08Dialog = new U08Dialog(mActivity);
			// The listener acts only if the dialog set OK to "1"; it then resets OK so that a
			// later dismissal without confirmation does nothing, and this dialog registers "1",
			// which turns privacy on.
			u08Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (U02Fragment.OK.equals("1")) {
						registerPrivacy("1");
						U02Fragment.OK = "0";
					}

				}
			});
			u08Dialog.show();

		} else if (v == mBtnCancelPrivacy) {
			U08_1Dialog u08_1Dialog = new U08_1Dialog(mActivity);
			// Same handshake as the dialog above, but a confirmed dismissal registers "0", which
			// turns privacy off.
			u08_1Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (U02Fragment.OK.equals("1")) {
						registerPrivacy("0");
						U02Fragment.OK = "0";
					}

				}
			});
			u08_1Dialog.show();

		} else if (v == mBtnRequest) {
			Bundle bundle = new Bundle();
			FragmentUtil.navigateTo(
					((FragmentActivity) mActivity).getSupportFragmentManager(),
					new U11Fragment(), null, bundle);
		}

	}

	public String linkContainHttp(String link) {
		if (!link.startsWith("http")) {
			link = "http://" + link;
		}
		return link;

	}

	/**
	 * Builds an ACTION_SEND intent typed message/rfc822 with one recipient and starts it from the
	 * given context.
	 */
	public void email(Context context, String emailTo, String subject,
			String emailText) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent
				.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
				emailTo });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		context.startActivity(emailIntent);
	}

	/**
	 * Commits is_private to MeshtilePrefs at once, before the server replies, then queues a
	 * registerPrivacy request whose success updates mPrivacy and the controls. Any value other
	 * than "1" counts as off, and the method always returns true.
	 */
	public Boolean registerPrivacy(String register) {
		SharedPreferences settings = mActivity.getSharedPreferences(
				"MeshtilePrefs", 0);
		SharedPreferences.Editor edit = settings.edit();
		if (register.equals("1")) {
			GAUtil.sendEvent(mActivity, "U02", "On Privacy", "On Privacy",
					"On Privacy");
			edit.putBoolean("is_private", true);
		} else {
			GAUtil.sendEvent(mActivity, "U02", "Off Privacy", "Off Privacy",
					"Off Privacy");
			edit.putBoolean("is_private", false);
		}
		edit.commit();
		UserPrivacyRequest request = new UserPrivacyRequest("u02", mActivity,
				register, false);
		getGlobalState().getRequestQueue().addRequest(request);
		return true;
	}

	/**
	 * Queues the mode that reads the privacy flag from the stored login user without a server
	 * call; the "0" argument is not read on that path. Always returns true.
	 */
	public Boolean checkPrivacy() {
		UserPrivacyRequest request = new UserPrivacyRequest("u02", mActivity,
				"0", true);
		getGlobalState().getRequestQueue().addRequest(request);
		return true;

	}

	/**
	 * A positive count is shown as text, for example 3 shows "3"; zero or a negative count hides
	 * the badge with INVISIBLE, which keeps its layout space.
	 */
	public void displayNumberNewNotice() {
		SharedPreferences settings = mActivity.getSharedPreferences(
				"File_RegisterID", 0);
		int numberNewNotice = settings.getInt("NUMBER_NEW_NOTICE", 0);
		if (numberNewNotice > 0) {
			tvNumberNewNotice.setText(Integer.toString(numberNewNotice));
			tvNumberNewNotice.setVisibility(View.VISIBLE);
		} else
			tvNumberNewNotice.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception thrown while refreshing the badge is swallowed, so it does not fail
		// onResume.
		try {
			displayNumberNewNotice();
		} catch (Exception e) {

		}
	}

	@Override
	public void doBackPress() {
		displayNumberNewNotice();

	}

	/**
	 * Request with two modes chosen by checkPrivacy: true copies is_private from the stored login
	 * user, and false sends registerPrivacy to the server. Both modes end in executeUI, which
	 * shows mPrivacy, so the controls keep their old state when a server update fails.
	 */
	class UserPrivacyRequest extends RequestUI {
		private Activity context;
		private String registerPrivacy;
		private Boolean checkPrivacy;

		public UserPrivacyRequest(Object key, Activity activity, String register,
				Boolean checkPrivacy) {
			super(key, activity);

			context = activity;
			this.registerPrivacy = register;
			this.checkPrivacy = checkPrivacy;
		}

		@Override
		public void execute() {

			if (checkPrivacy) {
				mPrivacy = UserUtil.getInfoUserLogin(context)
						.isIs_private();
			} else {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("user_id", userId));
				nameValuePairs.add(new BasicNameValuePair("is_privacy",
						registerPrivacy));
				ApiConnect api = new ApiConnect(context);
				String result = api.execGet(context, "User", "registerPrivacy",
						nameValuePairs);

				// mPrivacy changes only when is_success is true; a JSON error is printed and
				// leaves mPrivacy as it was.
				try {
					JSONObject jObject = new JSONObject(result);
					boolean success = jObject.getBoolean("is_success");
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
			// When mPrivacy is true, the enable entry is hidden and the disable entry and request
			// button are shown; when it is false, the reverse happens.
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

}
