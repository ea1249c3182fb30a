package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.u.U0304Activity;
import com.tornetro.android.activity.u.U21_22FragmentActivity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.Constant;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.dialog.S06Dialog;
import com.tornetro.android.fragment.s.S03Fragment;
import com.tornetro.android.fragment.s.S04Fragment;
import com.tornetro.android.fragment.u.NoticeLoaderFragment;
import com.tornetro.android.fragment.u.U02Fragment;
import com.tornetro.android.fragment.u.U05Fragment;
import com.tornetro.android.fragment.u.U06Fragment;
import com.tornetro.android.fragment.u.U07Fragment;
import com.tornetro.android.fragment.u.U11Fragment;
import com.tornetro.stubserver.StubServer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** Settings (J49–J54) and push notifications (J55). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private StubServer server;
	private Activity context;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		context = Robolectric.buildActivity(Activity.class).setup().get();
		Backend.signUp(context, "aiko", "pw11");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eachSettingsRowOpensItsScreen() throws Exception {
		Activity you = settings(Start.logIn("aiko", "pw11"));
		Class<?>[] fragments = { NoticeLoaderFragment.class, S04Fragment.class, U05Fragment.class, U05Fragment.class,
				S03Fragment.class, U06Fragment.class, U07Fragment.class };
		int[] rows = { R.id.u02_btnNotices, R.id.u02_btnFindFriend, R.id.u02_btnNotification, R.id.u02_btnAlbum,
				R.id.u02_btnSharing, R.id.u02_btnTerm, R.id.u02_btnPrivacyPolicy };
		for (int i = 0; i < rows.length; i++) {
			tap(you, rows[i]);
			assertEquals(fragments[i], current(you).getClass());
			((FragmentActivity) you).getSupportFragmentManager().popBackStackImmediate();
			assertTrue(current(you) instanceof U02Fragment);
		}
		tap(you, R.id.u02_btnEditYou);
		assertEquals("youdata", started(U0304Activity.class).getStringExtra("btnId"));
		tap(you, R.id.u02_btnEditProfile);
		assertEquals("youprofile", started(U0304Activity.class).getStringExtra("btnId"));
		tap(you, R.id.u02_btnEditProfileImage);
		assertTrue(ShadowDialog.getLatestDialog() instanceof S06Dialog);
		ShadowDialog.getLatestDialog().dismiss();
		tap(you, R.id.u02_link_play_store);
		assertEquals(Constant.linkGooglePlay, started(null).getDataString());
		tap(you, R.id.u02_btnWebpage);
		assertEquals("http://www.photoapp.example", started(null).getDataString());
		tap(you, R.id.u02_btnEmailSupport);
		Intent mail = started(null);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@photoapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void profileAndYouElementsAreSaved() throws Exception {
		// The favourite tags sign-up registers.
		String id = Backend.login(context, "aiko", "pw11").mUser.getUser_id();
		new ApiConnect(context).execPost(context, "SignUp", "registerYOurTags", Arrays.asList(
				new BasicNameValuePair("user_id", id), new BasicNameValuePair("list_tags", "sea")));
		Activity you = settings(Start.logIn("aiko", "pw11"));

		tap(you, R.id.u02_btnEditProfile);
		Activity profile = Start.next();
		Backend.idleUntil(() -> !text(profile, R.id.u04_editUserName).isEmpty());
		assertEquals("aiko", text(profile, R.id.u04_editUserName));
		((EditText) profile.findViewById(R.id.u04_editFirstName)).setText("Aiko");
		((EditText) profile.findViewById(R.id.u04_editBio)).setText("Boats");
		tap(profile, R.id.common_btnDone);
		Backend.idleUntil(profile::isFinishing);
		assertTrue(profile.isFinishing());
		JSONObject saved = new JSONObject(get("User", "getUserProfile", "user_id", id)).getJSONObject("user");
		assertEquals("Aiko", saved.getString("first_name"));
		assertEquals("Boats", saved.getString("about"));

		// YOU elements: a second favourite tag (a new one) and the city.
		tap(you, R.id.u02_btnEditYou);
		Activity elements = Start.next();
		Backend.idleUntil(() -> ((Spinner) elements.findViewById(R.id.u03_spnCountry)).getAdapter() != null);
		ListView favourites = (ListView) elements.findViewById(R.id.u01_listFavoriteTag);
		favourites.getAdapter().getView(1, null, favourites).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(elements);
		Activity tags = Start.next();
		((EditText) tags.findViewById(R.id.p061_editText)).setText("boat");
		Start.settle();
		tap(tags, R.id.p061_btnDone);
		assertTrue(tags.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(elements);
		Start.settle();
		assertEquals("boat", ((TextView) favourites.getAdapter().getView(1, null, favourites)
				.findViewById(R.id.u01_tvFavouriteTagName1)).getText().toString());
		((EditText) elements.findViewById(R.id.u03_editCity)).setText("Osaka");
		tap(elements, R.id.common_btnDone);
		Backend.idleUntil(elements::isFinishing);
		assertTrue(elements.isFinishing());
		Start.settle();
		assertEquals("Osaka", new JSONObject(get("User", "getYOUData", "user_id", id)).getJSONObject("user").getString("current_city"));
		assertEquals("boat", new JSONObject(get("User", "getUserStatus", "user_id", id)).getJSONObject("status")
				.getJSONArray("favourist_tags").getJSONObject(1).getString("tag_name"));
	}

	@Test
	public void youElementsWithoutFavouriteTagsAreSavedAndABirthdayOnThe31stTakesAThirtyDayMonth() throws Exception {
		String id = Backend.login(context, "aiko", "pw11").mUser.getUser_id();
		new ApiConnect(context).execPost(context, "User", "registerYOUData", Arrays.asList(
				new BasicNameValuePair("user_id", id), new BasicNameValuePair("birthday", "01/31/1990")));
		Activity you = settings(Start.logIn("aiko", "pw11"));
		tap(you, R.id.u02_btnEditYou);
		Activity elements = Start.next();
		Spinner day = (Spinner) elements.findViewById(R.id.u03_spnDay);
		Backend.idleUntil(() -> ((Spinner) elements.findViewById(R.id.u03_spnCountry)).getAdapter() != null && day.getCount() == 31);
		((Spinner) elements.findViewById(R.id.u03_spnMonth)).setSelection(3);
		Start.settle();
		assertEquals(30, day.getCount());
		assertEquals("30", day.getSelectedItem());
		((EditText) elements.findViewById(R.id.u03_editCity)).setText("Osaka");
		tap(elements, R.id.common_btnDone);
		Backend.idleUntil(elements::isFinishing);
		assertTrue(elements.isFinishing());
		JSONObject saved = new JSONObject(get("User", "getYOUData", "user_id", id)).getJSONObject("user");
		assertEquals("Osaka", saved.getString("current_city"));
		assertEquals("04/30/1990", saved.getString("birthday"));
	}

	@Test
	public void editProfileRefusesATakenEmailAndAShortUserNameAndThenSaves() throws Exception {
		Backend.signUp(context, "bob", "pw22");
		Activity you = settings(Start.logIn("aiko", "pw11"));
		tap(you, R.id.u02_btnEditProfile);
		Activity profile = Start.next();
		Backend.idleUntil(() -> !text(profile, R.id.u04_editUserName).isEmpty());
		EditText email = (EditText) profile.findViewById(R.id.u04_editEmail);
		EditText name = (EditText) profile.findViewById(R.id.u04_editUserName);

		email.setText("bob@mail.test");
		tap(profile, R.id.common_btnDone);
		assertEquals("E-mail is already in use.", message());
		email.setText("aiko@mail.test");
		name.setText("ai");
		tap(profile, R.id.common_btnDone);
		assertEquals("User name must be at least 4 characters long.", message());
		assertTrue(profile.findViewById(R.id.common_btnDone).isClickable());

		name.setText("aikoo");
		tap(profile, R.id.common_btnDone);
		Backend.idleUntil(profile::isFinishing);
		assertTrue(profile.isFinishing());
		assertEquals("aikoo", context.getSharedPreferences("MeshtilePrefs", 0).getString("LOGIN_USER_NAME", ""));
	}

	@Test
	public void notificationAndAlbumSettingsAreSaved() throws Exception {
		Activity you = settings(Start.logIn("aiko", "pw11"));
		String id = context.getSharedPreferences("MeshtilePrefs", 0).getString("user_id", "");

		tap(you, R.id.u02_btnNotification);
		assertTrue(you.findViewById(R.id.u05_btnDone).isClickable());
		for (int row : new int[] { R.id.u05_btnPhotoFollowUser, R.id.u05_btnCommentOff, R.id.u05_btnContactOff,
				R.id.u05_btnLoseTitleOff, R.id.u05_btnSaveProcessed }) {
			you.findViewById(row).performClick();
		}
		tap(you, R.id.u05_btnDone);
		assertTrue(current(you) instanceof U02Fragment);
		JSONObject saved = new JSONObject(get("User", "getNotification", "user_id", id)).getJSONObject("notification");
		assertEquals(1, saved.getInt("nof_button"));
		assertEquals(2, saved.getInt("nof_comment"));
		assertEquals(0, saved.getInt("nof_contact"));
		assertEquals(0, saved.getInt("lost_title"));
		assertFalse(new DatabaseHelper(context).getSaveAlbumSetting(id));

		tap(you, R.id.u02_btnAlbum);
		assertEquals("OFF", ((Button) you.findViewById(R.id.u05_btnSaveProcessed)).getText().toString());
		you.findViewById(R.id.u05_btnSaveProcessed).performClick();
		tap(you, R.id.u05_btnDone);
		assertTrue(new DatabaseHelper(context).getSaveAlbumSetting(id));
	}

	@Test
	public void privacyTurnedOnShowsRequestsAndTurnedOffHidesThem() throws Exception {
		Activity you = settings(Start.logIn("aiko", "pw11"));
		String id = context.getSharedPreferences("MeshtilePrefs", 0).getString("user_id", "");
		assertEquals(View.GONE, you.findViewById(R.id.u02_btnRequest).getVisibility());

		tap(you, R.id.u02_privacySetting);
		ShadowDialog.getLatestDialog().findViewById(R.id.u08_btnYesSure).performClick();
		Start.settle();
		assertTrue(new JSONObject(get("User", "checkPrivacy", "user_id", id)).getBoolean("is_private"));
		assertTrue(context.getSharedPreferences("MeshtilePrefs", 0).getBoolean("is_private", false));
		assertEquals(View.VISIBLE, you.findViewById(R.id.u02_tvcancelPrivacySetting).getVisibility());
		tap(you, R.id.u02_btnRequest);
		assertTrue(current(you) instanceof U11Fragment);
		((FragmentActivity) you).getSupportFragmentManager().popBackStackImmediate();

		tap(you, R.id.u02_tvcancelPrivacySetting);
		ShadowDialog.getLatestDialog().findViewById(R.id.u081_btnYesSure).performClick();
		Start.settle();
		assertFalse(new JSONObject(get("User", "checkPrivacy", "user_id", id)).getBoolean("is_private"));
		assertEquals(View.VISIBLE, you.findViewById(R.id.u02_privacySetting).getVisibility());
		assertEquals(View.GONE, you.findViewById(R.id.u02_btnRequest).getVisibility());
	}

	@Test
	public void logOutEndsTheSessionAndReturnsToTheStart() throws Exception {
		Activity you = settings(Start.logIn("aiko", "pw11"));
		String token = context.getSharedPreferences("MeshtilePrefs", 0).getString("Token", "");

		tap(you, R.id.u02_btnLogout);
		assertEquals("", context.getSharedPreferences("MeshtilePrefs", 0).getString("Token", ""));
		assertFalse(new JSONObject(get("User", "getNotification", "access_token", token)).optBoolean("is_success", true));
		Activity entry = Start.next();
		assertTrue(entry instanceof A02Activity);
		assertEquals("Log in", ((Button) entry.findViewById(R.id.a02_btnLogin)).getText().toString());
	}

	@Test
	public void noticesAreCountedAtTheStartAndReadThroughThePageBridge() throws Exception {
		SharedPreferences register = context.getSharedPreferences("File_RegisterID", 0);
		Activity host = Start.logIn("aiko", "pw11");
		Backend.idleUntil(() -> register.getInt("NUMBER_NEW_NOTICE", 0) > 0);
		Activity you = settings(host);
		assertEquals("6", text(you, R.id.tv_numberNotice));

		tap(you, R.id.u02_btnNotices);
		assertEquals(0, register.getInt("NUMBER_NEW_NOTICE", -1));
		WebView view = (WebView) you.findViewById(R.id.u23_noticesWebView);
		ShadowWebView page = shadowOf(view);
		assertEquals("file:///android_asset/Notice/noticeloader.html", page.getLastLoadedUrl());
		assertNotNull(you.getAssets().open("Notice/noticeloader.html"));
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
		Start.settle();
		assertEquals("javascript:setNumberNewNotice(6)", page.getLastLoadedUrl());

		// The calls the page makes, and what the app hands back to it.
		NoticeLoaderFragment.JsInterface js = (NoticeLoaderFragment.JsInterface) page.getJavascriptInterface("js");
		js.loadListNoticeNews(1);
		JSONObject first = answer(page, "loadNotices(1, ");
		assertEquals(5, first.getJSONArray("notice").length());
		assertTrue(first.getBoolean("has_next"));
		JSONObject newest = first.getJSONArray("notice").getJSONObject(0);
		assertEquals("Two tags a photo", newest.getString("title"));
		js.setLastTime(newest.getString("time"));
		js.loadListNoticeNews(2);
		JSONObject second = answer(page, "loadNotices(2, ");
		assertEquals("Welcome", second.getJSONArray("notice").getJSONObject(0).getString("title"));
		assertFalse(second.getBoolean("has_next"));
		js.loadDescription(5);
		assertTrue(answer(page, "setDescription(5, ").getJSONObject("notice").getString("content").contains("May 22"));

		// The next start finds nothing newer than the notice the page saw last.
		Start.launcher();
		Start.next();
		Backend.idleUntil(() -> register.getInt("NUMBER_NEW_NOTICE", -1) == 0);
		assertEquals(0, register.getInt("NUMBER_NEW_NOTICE", -1));
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensTheNews() throws Exception {
		Start.logIn("aiko", "pw11");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.tornetro.android")
				.putExtra("payload", "{\"aps\":{\"badge\":3,\"alert\":{\"loc-key\":\"MSG-U0004\",\"loc-args\":[\"bob\"]}}}"));
		Start.settle();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("bob started following you.", shadowOf(notification).getContentText().toString());
		assertEquals(U21_22FragmentActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(3, context.getSharedPreferences("File_RegisterID", 0).getInt("badge_number", 0));
	}

	/** The settings screen, opened as a user does: the You tab, then its config button. */
	private static Activity settings(Activity host) throws Exception {
		Activity you = Start.launchTab(host, "you");
		tap(you, R.id.m04_report);
		assertTrue(current(you) instanceof U02Fragment);
		return you;
	}

	private static void tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		Start.settle();
	}

	private static Object current(Activity screen) {
		return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen the app asked for last, which is of the class given when not null. */
	private static Intent started(Class<?> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (screen != null) {
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	/** The message of the dialog shown last, which is then closed. */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	private String get(String controller, String action, String key, String value) {
		return new ApiConnect(context).execGet(context, controller, action, Arrays.asList(new BasicNameValuePair(key, value)));
	}

	/** The data the app hands the page with the script call that starts with call, once it has come. */
	private static JSONObject answer(ShadowWebView page, String call) throws Exception {
		Backend.idleUntil(() -> page.getLastLoadedUrl().startsWith("javascript:" + call));
		String url = page.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:" + call + "JSON.parse("));
		// The argument is a script string literal with its special characters as \\u escapes, which is JSON as well.
		String literal = url.substring(url.indexOf("JSON.parse(") + 11, url.length() - 2);
		return new JSONObject((String) new JSONTokener(literal).nextValue());
	}
}
