package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.activity.m.M04GMeshCustomeView;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.m.UserFragmentActivity;
import com.tornetro.android.fragment.t.T01Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** People: profiles, the YOU card, follows and follow lists, blocks (J36–J39, J42). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	private StubServer server;
	private Taps t;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		t = new Taps();
		for (String name : new String[] { "aiko", "bruno", "chika" }) {
			t.user(name);
		}
		t.post("aiko", "shell", "sea");
		t.post("aiko", "foam", "sea");
		t.post("bruno", "wave", "surf");
		t.post("chika", "kitten", "cat");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static View header(FragmentActivity tab) {
		return ((M04GMeshCustomeView) Taps.shown(tab).getView().findViewById(R.id.m04_grid_view)).getHeader();
	}

	static List<String> captions(FragmentActivity tab) {
		List<String> out = new ArrayList<>();
		ImageListFakeGrid grid = Taps.adapter(Taps.shown(tab).getView().findViewById(R.id.m04_grid_view), ImageListFakeGrid.class);
		for (Photo p : grid == null ? new ArrayList<Photo>() : grid.getmListPhoto()) {
			out.add(p.getCaption());
		}
		return out;
	}

	/** The profile counts: posts, followers, following, vanguard, master, pennants. */
	static List<String> counts(View header) {
		List<String> out = new ArrayList<>();
		for (int id : new int[] { R.id.m04_posts, R.id.m04_followers, R.id.m04_folllowing, R.id.m04_vangard, R.id.m04_master,
				R.id.m04_pennant }) {
			out.add(Taps.text(header, id));
		}
		return out;
	}

	/** Opens the Trend tab as name, the tag page of #tag, its vanguard and master list, and the profile of user there. */
	static FragmentActivity profileFromTrend(String name, String tag, String user) throws Exception {
		return profileFromTrend(Taps.tab(name, "trend"), tag, user);
	}

	/** From the first screen of the Trend tab, the profile of user among the vanguard and master of #tag. */
	static FragmentActivity profileFromTrend(FragmentActivity trend, String tag, String user) throws Exception {
		Taps.until("trending tags", () -> Taps.shown(trend) instanceof T01Fragment);
		ListView hot = Taps.list(trend.findViewById(R.id.t01_hot_layout));
		Taps.until("hot tags", () -> Taps.texts(hot, R.id.common_title_list_tag_name).contains("#" + tag));
		Taps.tap(Taps.rows(hot).get(Taps.texts(hot, R.id.common_title_list_tag_name).indexOf("#" + tag))
				.findViewById(R.id.common_title_list_tag_name));
		Taps.until("tag page", () -> Taps.shown(trend) instanceof T02Fragment);
		Taps.tap(((View) trend.findViewById(R.id.t02_grid_view)).findViewById(R.id.btn_vanguard));
		Taps.until("titled users", () -> Taps.shown(trend) instanceof T03Fragment
				&& Taps.texts(Taps.list(Taps.shown(trend).getView()), R.id.t03_tv_Name).contains(user));
		ListView users = Taps.list(Taps.shown(trend).getView());
		Taps.tap(Taps.rows(users).get(Taps.texts(users, R.id.t03_tv_Name).indexOf(user)).findViewById(R.id.t03_profile_info));
		Taps.until("profile", () -> Taps.shown(trend) instanceof M04Fragment);
		return trend;
	}

	@Test
	public void theYouTabShowsMyProfileAndAListOpensOthers() throws Exception {
		t.follow("bruno", "aiko");
		t.follow("aiko", "chika");
		FragmentActivity you = Taps.tab("aiko", "you");
		Taps.until("own profile", () -> captions(you).equals(Arrays.asList("foam", "shell"))
				&& Taps.text(header(you), R.id.m04_user_name).equals("aiko"));
		assertEquals(Arrays.asList("2", "1", "1", "1", "1", "2"), counts(header(you)));

		Taps.tap(header(you).findViewById(R.id.m04_followers));
		Taps.until("followers", () -> Taps.shown(you) instanceof M042Fragment
				&& Taps.texts(Taps.list(Taps.shown(you).getView()), R.id.t03_tv_Name).equals(Arrays.asList("bruno")));
		Taps.tap(Taps.rows(Taps.list(Taps.shown(you).getView())).get(0).findViewById(R.id.t03_profile_info));
		Taps.until("bruno's profile", () -> Taps.shown(you) instanceof M04Fragment && captions(you).equals(Arrays.asList("wave"))
				&& Taps.text(header(you), R.id.m04_user_name).equals("bruno"));
		assertEquals(Arrays.asList("1", "0", "1", "1", "1", "2"), counts(header(you)));
	}

	@Test
	public void theOwnProfileShowsItsPhotosWhenTheyComeBackBeforeItsDetails() throws Exception {
		SlowLink link = SlowLink.start("View/getUserViewDetail", 1500);
		try {
			FragmentActivity you = Taps.tab("aiko", "you");
			Taps.until("own details", () -> Taps.text(header(you), R.id.m04_user_name).equals("aiko"));
			Taps.until("own photos", () -> captions(you).equals(Arrays.asList("foam", "shell")));
		} finally {
			link.stop();
		}
	}

	@Test
	public void theOwnProfileShowsItsPhotosWhenMemoryIsReclaimedBeforeItsRepliesAreHandled() throws Exception {
		Activity host = Start.logIn("aiko", "aikopw");
		ActivityController<UserFragmentActivity> tab = Robolectric.buildActivity(UserFragmentActivity.class,
				Start.tabContent(host, "you"));
		Shadows.shadowOf(tab.get()).setParent(host);
		// The profile asks for its details and photos; their replies come back while the main thread is busy, and
		// memory is reclaimed before it handles them.
		tab.create().start();
		Thread.sleep(1500);
		System.gc();
		tab.resume().visible();
		FragmentActivity you = tab.get();
		Taps.until("own profile", () -> captions(you).equals(Arrays.asList("foam", "shell"))
				&& Taps.text(header(you), R.id.m04_user_name).equals("aiko"));
	}

	@Test
	public void theProfileOfAUserWhoBlockedMeSaysSoAndCloses() throws Exception {
		t.as("bruno", "View", "blockUser", "current_user_id", t.ids.get("bruno"), "blocker_id", t.ids.get("aiko"), "is_block", "true");
		FragmentActivity trend = profileFromTrend("aiko", "surf", "bruno");
		Taps.until("block message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You cannot do this because this user has blocked you.", Shadows.shadowOf(alert).getMessage().toString());
		assertEquals(View.GONE, Taps.shown(trend).getView().findViewById(R.id.m04_grid_view).getVisibility());
		Taps.tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
		Taps.until("back to the list", () -> Taps.shown(trend) instanceof T03Fragment);
	}

	@Test
	public void myProfileInListModeShowsMyPhotoCardsAndNothingFailsOnAWorker() throws Exception {
		List<Throwable> failures = Taps.uncaught();
		FragmentActivity you = Taps.tab("aiko", "you");
		Taps.until("own photos", () -> captions(you).equals(Arrays.asList("foam", "shell")));
		Taps.tap(Taps.shown(you).getView().findViewById(R.id.m04_control_view).findViewById(R.id.common_m_list));
		Taps.until("photo cards", () -> Taps.cards(Taps.shown(you).getView().findViewById(R.id.m04_list_view))
				.equals(Arrays.asList("foam", "shell")));
		Start.settle();
		assertEquals(new ArrayList<Throwable>(), failures);
	}

	@Test
	public void theAvatarOfAProfileOpensTheUsersYouCard() throws Exception {
		t.as("bruno", "User", "registerYOUData", "male", "1", "public_gender", "1", "birthday", "04/15/1990",
				"public_birthday", "0", "blood_type", "X", "current_city", "Osaka", "current_country", "Japan");
		t.as("bruno", "User", "updateUserProfile", "about", "surfer");
		FragmentActivity trend = profileFromTrend("aiko", "surf", "bruno");
		Taps.until("profile", () -> Taps.text(header(trend), R.id.m04_user_name).equals("bruno"));
		Taps.tap(header(trend).findViewById(R.id.m04_avatar));
		Dialog card = ShadowDialog.getLatestDialog();
		Taps.until("YOU card", () -> Taps.text(card.findViewById(R.id.m04_m_d_about)).equals("surfer"));
		assertEquals("Male", Taps.text(card.findViewById(R.id.m04_m_d_gender)));
		assertEquals("15/04", Taps.text(card.findViewById(R.id.m04_m_d_birthday)));
		assertEquals("AB", Taps.text(card.findViewById(R.id.m04_m_d_blood)));
		assertEquals("Osaka, Japan", Taps.text(card.findViewById(R.id.m04_m_d_home)));
	}

	private boolean following(String name, String other) throws Exception {
		return t.as(name, "View", "getUserViewDetail", "viewed_user_id", t.ids.get(other)).getBoolean("is_following");
	}

	@Test
	public void aProfileFollowsUnfollowsAndRequestsAPrivateUser() throws Exception {
		t.as("chika", "User", "registerPrivacy", "is_privacy", "true");
		FragmentActivity trend = profileFromTrend("aiko", "surf", "bruno");
		Taps.until("profile", () -> Taps.text(header(trend), R.id.m04_user_name).equals("bruno"));
		View follow = header(trend).findViewById(R.id.m04_g_follow), followed = header(trend).findViewById(R.id.m04_g_following);
		assertEquals(View.VISIBLE, follow.getVisibility());
		Taps.tap(follow.findViewById(R.id.m04_g_btn_follow));
		Taps.until("following", () -> followed.getVisibility() == View.VISIBLE && follow.getVisibility() == View.GONE);
		assertEquals("1", Taps.text(header(trend), R.id.m04_followers));
		assertTrue(following("aiko", "bruno"));
		Taps.tap(followed.findViewById(R.id.m04_g_btn_following));
		Taps.until("not following", () -> follow.getVisibility() == View.VISIBLE);
		assertEquals("0", Taps.text(header(trend), R.id.m04_followers));
		assertFalse(following("aiko", "bruno"));

		trend.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentActivity trend2 = profileFromTrend(trend, "cat", "chika");
		Taps.until("private profile", () -> Taps.text(header(trend2), R.id.m04_user_name).equals("chika"));
		assertEquals("Request", Taps.text(header(trend2), R.id.m04_g_btn_follow));
		Taps.tap(header(trend2).findViewById(R.id.m04_g_btn_follow));
		Taps.until("requested", () -> header(trend2).findViewById(R.id.m04_g_requested).getVisibility() == View.VISIBLE);
		assertEquals(t.ids.get("aiko"), t.as("chika", "User", "getListContactRequest").getJSONArray("user").getJSONObject(0)
				.getString("user_id"));
		assertFalse(following("aiko", "chika"));
	}

	@Test
	public void followersAndFollowingListTheUsersAndFollowFromTheList() throws Exception {
		t.follow("bruno", "aiko");
		t.follow("chika", "aiko");
		t.follow("aiko", "bruno");
		FragmentActivity you = Taps.tab("aiko", "you");
		Taps.until("own profile", () -> Taps.text(header(you), R.id.m04_followers).equals("2"));
		Taps.tap(header(you).findViewById(R.id.m04_followers));
		Taps.until("followers", () -> Taps.shown(you) instanceof M042Fragment
				&& Taps.rows(Taps.list(Taps.shown(you).getView())).size() == 2);
		ListView followers = Taps.list(Taps.shown(you).getView());
		assertEquals(Arrays.asList("chika", "bruno"), Taps.texts(followers, R.id.t03_tv_Name));
		assertEquals(Arrays.asList("Follow", "Following"), Taps.texts(followers, R.id.t03_btn_follow));
		Taps.tap(Taps.rows(followers).get(0).findViewById(R.id.t03_btn_follow));
		Taps.until("following chika", () -> Taps.texts(followers, R.id.t03_btn_follow).equals(Arrays.asList("Following", "Following")));
		assertTrue(following("aiko", "chika"));

		you.onBackPressed();
		Taps.until("own profile", () -> Taps.shown(you) instanceof M04Fragment);
		Taps.until("following 2", () -> Taps.text(header(you), R.id.m04_folllowing).equals("2"));
		Taps.tap(header(you).findViewById(R.id.m04_folllowing));
		Taps.until("following", () -> Taps.shown(you) instanceof M042Fragment
				&& Taps.texts(Taps.list(Taps.shown(you).getView()), R.id.t03_tv_Name).equals(Arrays.asList("chika", "bruno")));
	}

	@Test
	public void theFollowerListOfAPrivateUserIDoNotFollowStaysClosed() throws Exception {
		t.follow("bruno", "chika");
		t.as("chika", "User", "registerPrivacy", "is_privacy", "true");
		FragmentActivity trend = profileFromTrend("aiko", "cat", "chika");
		Taps.until("private profile", () -> Taps.text(header(trend), R.id.m04_followers).equals("1"));
		Taps.tap(header(trend).findViewById(R.id.m04_followers));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This account is private. Follow this user to see their photos.", Shadows.shadowOf(alert).getMessage().toString());
		assertTrue(Taps.shown(trend) instanceof M04Fragment);
		assertEquals(new ArrayList<String>(), captions(trend));
	}

	@Test
	public void theReportButtonOfAProfileBlocksUnblocksAndReportsTheUser() throws Exception {
		FragmentActivity trend = profileFromTrend("aiko", "surf", "bruno");
		Taps.until("profile", () -> Taps.text(header(trend), R.id.m04_user_name).equals("bruno"));
		View report = Taps.shown(trend).getView().findViewById(R.id.m04_control_view).findViewById(R.id.m04_report);
		Taps.tap(report);
		assertEquals("Block this user", Taps.text(ShadowDialog.getLatestDialog().findViewById(R.id.m041_block_user)));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m041_block_user));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m041_unblock_btn_sure));
		Taps.until("blocked", () -> blocked("aiko", "bruno"));

		Taps.tap(report);
		assertEquals("Unblock this user", Taps.text(ShadowDialog.getLatestDialog().findViewById(R.id.m041_block_user)));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m041_block_user));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m041_unblock_btn_sure));
		Taps.until("unblocked", () -> !blocked("aiko", "bruno"));

		Taps.tap(report);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m041_report_user));
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.m041_edit_report_user)).setText("spam in captions");
		Taps.tap(form.findViewById(R.id.m041_report_btn_send));
		Taps.until("report sent", () -> server.userReports().size() == 1);
		assertEquals("spam in captions", server.userReports().get(0).get("report_message"));
		assertEquals(t.ids.get("bruno"), server.userReports().get(0).get("user_id_reported"));
		assertEquals(t.ids.get("aiko"), server.userReports().get(0).get("user_id_report"));
	}

	/** Whether name has blocked other, as other's view of name's profile says. */
	private boolean blocked(String name, String other) {
		try {
			return t.as(other, "View", "getUserViewDetail", "viewed_user_id", t.ids.get(name)).getBoolean("is_blocked");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
