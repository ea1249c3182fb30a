package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.p.P01Activity;
import com.tornetro.android.activity.p.P061Activity;
import com.tornetro.android.activity.s.S03Activity;
import com.tornetro.android.activity.s.S03_4Activity;
import com.tornetro.android.activity.s.S041Activity;
import com.tornetro.android.activity.s.S042Activity;
import com.tornetro.android.activity.s.S043Activity;
import com.tornetro.android.activity.s.S04Activity;
import com.tornetro.android.activity.s.S07Activity;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.tech.pulltorefresh.PullToRefreshListView;
import com.tornetro.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J8–J15: the sign-up chain after the account exists (tags, links, finding people, the start), and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
	private StubServer server;
	private String daveId;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Activity context = Start.launcher();
		Backend.signUp(context, "dave", "pw12");
		daveId = Backend.login(context, "dave", "pw12").mUser.getUser_id();
		Backend.postPhoto(context, daveId, "waves", "sea");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String me(Activity activity) {
		return activity.getSharedPreferences("MeshtilePrefs", 0).getString("user_id", "");
	}

	private boolean follows(Activity activity, String userId) throws Exception {
		return Backend.get(activity, "View", "getUserViewDetail", "user_id", me(activity), "viewed_user_id", userId)
				.getJSONObject("user").getBoolean("is_following");
	}

	/** Launcher → Sign up → own account → S01 → S02 → the account is made → S02_1, the favourite tags. */
	private static Activity signedUp() throws Exception {
		SignUpTest.next(SignUpTest.accountForm("carol@mail.test", "carol", "secret"));
		SignUpTest.createAccount(Start.next());
		return Start.next();
	}

	/** S02_1 → Next → S03 → Next → S04. */
	private static Activity findPeople(Activity tags) throws Exception {
		tags.findViewById(R.id.s02_1_btnNext).performClick();
		Start.next().findViewById(R.id.s03_btnNext).performClick();
		return Start.next();
	}

	@Test
	public void favouriteTagsArePickedAndRegistered() throws Exception {
		Activity tags = signedUp();
		ListView slots = (ListView) tags.findViewById(R.id.u01_listFavoriteTag);
		Start.row(slots, 0).performClick();
		Activity picker = Start.next();
		assertTrue(picker instanceof P061Activity);
		((EditText) picker.findViewById(R.id.p061_editText)).setText("sea");
		Start.settle();
		picker.findViewById(R.id.p061_btnDone).performClick();
		Start.returnResult(tags, picker);
		Start.settle();
		assertEquals("sea", ((TextView) Start.row(slots, 0).findViewById(R.id.u01_tvFavouriteTagName1)).getText().toString());

		tags.findViewById(R.id.s02_1_btnNext).performClick();
		Activity sharing = Start.next();
		assertTrue(sharing instanceof S03Activity);
		assertEquals(302, sharing.getIntent().getIntExtra("SCREEN_ID", 0));
		JSONArray registered = Backend.get(sharing, "User", "getUserStatus", "user_id", me(sharing))
				.getJSONObject("status").getJSONArray("favourist_tags");
		assertEquals(1, registered.length());
		assertEquals("sea", registered.getJSONObject(0).getString("tag_name"));
	}

	@Test
	public void linkedNetworkIsUnlinkedAndAnUnlinkedOneOpensItsLinkScreen() throws Exception {
		Activity tags = signedUp();
		DatabaseHelper db = new DatabaseHelper(tags);
		db.addTumblrUser(me(tags), "carol@tumblr.test", "tpass");
		db.close();
		tags.findViewById(R.id.s02_1_btnNext).performClick();
		Activity sharing = Start.next();

		sharing.findViewById(R.id.s03_radiobtnTumblr).performClick();
		android.app.Dialog unlink = ShadowDialog.getLatestDialog();
		assertEquals("Unlink your Tumblr account?", ((TextView) unlink.findViewById(R.id.s03_6_tvLinkMessage)).getText().toString());
		unlink.findViewById(R.id.s03_6_btnLink).performClick();
		assertFalse(new DatabaseHelper(sharing).isTumblrLinked(me(sharing)));
		assertEquals(View.VISIBLE, sharing.findViewById(R.id.s03_tumblr_arrows).getVisibility());

		sharing.findViewById(R.id.s03_radiobtnTumblr).performClick();
		assertTrue(Start.next() instanceof S03_4Activity);
	}

	@Test
	public void findPeopleOffersContactsNetworksAndSearchButNoSuggestionsDuringSignUp() throws Exception {
		Activity find = findPeople(signedUp());
		assertTrue(find instanceof S04Activity);
		assertEquals(View.GONE, find.findViewById(R.id.s04_btnSugges).getVisibility());
		find.findViewById(R.id.s04_btn_find_from_user).performClick();
		assertTrue(Start.next() instanceof S042Activity);
		find.findViewById(R.id.s04_btn_find_from_contact).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.s04dialog_allow).performClick();
		assertTrue(Start.next() instanceof S043Activity);
		find.findViewById(R.id.s04_btn_next).performClick();
		assertTrue(Start.next() instanceof S07Activity);
	}

	/** The phone's contacts, as the device's contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String path = uri.getPath();
			if (path.contains("phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				phones.addRow(new Object[] { "+81 90-1111-2222" });
				return phones;
			}
			if (path.contains("emails")) {
				MatrixCursor mails = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.DATA });
				mails.addRow(new Object[] { "dave@mail.test" });
				return mails;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contacts.addRow(new Object[] { "7", "1" });
			return contacts;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsWhoUseTheAppAreListedAndFollowedAll() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity find = findPeople(signedUp());
		find.findViewById(R.id.s04_btn_find_from_contact).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.s04dialog_allow).performClick();
		Activity contacts = Start.next();
		ListView list = (ListView) contacts.findViewById(R.id.common_item_list_friends);
		assertEquals(1, list.getAdapter().getCount());
		View dave = Start.row(list, 0);
		assertEquals("dave", ((TextView) dave.findViewById(R.id.common_tv_UserName)).getText().toString());
		Start.withoutFreeze("SignUp/registerFollowingUser", () -> dave.findViewById(R.id.common_btn_Follow).performClick());
		assertTrue(follows(contacts, daveId));
		assertEquals("Following", ((Button) dave.findViewById(R.id.common_btn_Follow)).getText().toString());

		contacts.findViewById(R.id.s04_btnFollowAll).performClick();
		Start.settle();
		assertTrue(follows(contacts, daveId));
	}

	@Test
	public void networkFriendsAreLookedUpThroughTheLinkedNetwork() throws Exception {
		Activity tags = signedUp();
		DatabaseHelper db = new DatabaseHelper(tags);
		db.addTwitterUser(me(tags), "token", "secret", "TwitterServiceId", "carol_tw", "TwitterVerifier");
		db.close();
		Activity find = findPeople(tags);
		find.findViewById(R.id.s04_btn_find_from_twitter).performClick();
		Activity friends = Start.next();
		assertTrue(friends instanceof S041Activity);
		assertEquals("btnTwit", friends.getIntent().getStringExtra("ID_BUTTON"));
	}

	@Test
	public void userNameSearchFindsAndFollowsOrSaysNobody() throws Exception {
		findPeople(signedUp()).findViewById(R.id.s04_btn_find_from_user).performClick();
		Activity search = Start.next();
		EditText keyword = (EditText) search.findViewById(R.id.common_edit_search_friends);
		keyword.setText("nobody");
		search.findViewById(R.id.s042_img_search).performClick();
		Start.settle();
		assertEquals("No users found.", AccountTest.alert());

		keyword.setText("dav");
		search.findViewById(R.id.s042_img_search).performClick();
		Start.settle();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.s042_pull_refresh_list)).getRefreshableView();
		View dave = Start.row(list, 0);
		assertEquals("dave", ((TextView) dave.findViewById(R.id.t03_tv_UserName)).getText().toString());
		dave.findViewById(R.id.t03_btn_follow).performClick();
		Start.settle();
		assertTrue(follows(search, daveId));
	}

	@Test
	public void suggestionsInTheSettingsListUsersToFollow() throws Exception {
		Backend.signUp(Start.launcher(), "carol", "pw123");
		Activity you = Start.launchTab(Start.logIn("carol", "pw123"), "you");
		you.findViewById(R.id.m04_report).performClick();
		Start.settle();
		you.findViewById(R.id.u02_btnFindFriend).performClick();
		Start.settle();
		Button suggestions = (Button) you.findViewById(R.id.s04_btnSugges);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		suggestions.performClick();
		Start.settle();
		ListView list = ((PullToRefreshListView) you.findViewById(R.id.s05_listUserRecommend)).getRefreshableView();
		View dave = Start.row(list, 0);
		assertEquals("dave", ((TextView) dave.findViewById(R.id.s05_tvUserName)).getText().toString());
		Start.withoutFreeze("SignUp/registerFollowingUser", () -> dave.findViewById(R.id.s05_btnFollow).performClick());
		assertTrue(follows(you, daveId));
		assertEquals("Following", ((Button) dave.findViewById(R.id.s05_btnFollow)).getText().toString());
	}

	@Test
	public void getStartedOpensTheTabHost() throws Exception {
		Activity find = findPeople(signedUp());
		find.findViewById(R.id.s04_btn_next).performClick();
		Activity start = Start.next();
		assertEquals("OFF", ((Button) start.findViewById(R.id.s07_btnTwitter)).getText().toString());
		start.findViewById(R.id.s07_btnStart).performClick();
		Activity entry = Start.next();
		assertTrue(entry instanceof A02Activity);
		assertEquals(314, entry.getIntent().getIntExtra("SCREEN_ID", 0));
		assertTrue(Start.next() instanceof P01Activity);
	}
}
