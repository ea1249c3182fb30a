package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.activity.u.U09FragmentActivity;
import com.tornetro.android.activity.u.U10Activity;
import com.tornetro.android.activity.u.U10FragmentActivity;
import com.tornetro.android.activity.u.U21_22FragmentActivity;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M044Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.u.U01Fragment;
import com.tornetro.android.fragment.u.U02Fragment;
import com.tornetro.android.fragment.u.U11Fragment;
import com.tornetro.android.fragment.u.U241Fragment;
import com.tornetro.android.fragment.u.U242Fragment;
import com.tornetro.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** What the own profile leads to: titles, pennants, statistics, scrapbooks, news, clubs, requests (J40–J46). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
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
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The You tab of name once its profile has come back. */
	private static FragmentActivity you(String name) throws Exception {
		FragmentActivity you = Taps.tab(name, "you");
		Taps.until("own profile", () -> Taps.text(PeopleTest.header(you), R.id.m04_user_name).equals(name));
		return you;
	}

	@Test
	public void theTitleButtonsOfMyProfileListMyTagsAndOpenOne() throws Exception {
		t.post("aiko", "board", "surf");
		FragmentActivity you = you("aiko");
		assertEquals("1", Taps.text(PeopleTest.header(you), R.id.m04_vangard));
		Taps.tap(PeopleTest.header(you).findViewById(R.id.m04_vangard_btn));
		Taps.until("titles", () -> Taps.shown(you) instanceof M044Fragment
				&& Taps.rows(Taps.list(Taps.shown(you).getView())).size() == 2);
		ListView titles = Taps.list(Taps.shown(you).getView());
		assertEquals(Arrays.asList("#sea", "#sea"), Taps.texts(titles, R.id.common_title_list_tag_name));
		assertEquals(Arrays.asList("2", "2"), Taps.texts(titles, R.id.common_title_numb_total));
		assertEquals(R.drawable.common_title_icon_master, icon(Taps.rows(titles).get(0)));
		assertEquals(R.drawable.common_title_icon_vanguard, icon(Taps.rows(titles).get(1)));

		Taps.tap(Taps.rows(titles).get(0).findViewById(R.id.common_title_list_tag_name));
		Taps.until("tag page", () -> Taps.shown(you) instanceof T02Fragment);
		View header = Taps.shown(you).getView().findViewById(R.id.t02_grid_view);
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_tag).equals("#sea"));
	}

	private static int icon(View row) {
		return Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.common_title_list_title_icon)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void thePennantButtonShowsAllPennantsAndTheDetailOfOne() throws Exception {
		FragmentActivity you = you("aiko");
		assertEquals("2", Taps.text(PeopleTest.header(you), R.id.m04_pennant));
		Taps.tap(PeopleTest.header(you).findViewById(R.id.m04_pennant_btn));
		Activity pennants = Taps.over(you);
		assertTrue(pennants instanceof U09FragmentActivity);
		GridView grid = (GridView) pennants.findViewById(R.id.u09_gridPennants);
		Taps.until("pennants", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			names.add(Taps.text(grid.getAdapter().getView(i, null, grid), R.id.u09_namePennant));
		}
		assertEquals(Arrays.asList("First Post", "Ten Posts", "Tagger", "Explorer", "Popular", "Master"), names);

		grid.getAdapter().getView(5, null, grid).performClick();
		Activity master = Start.withoutFreeze("User/getPennantsDetail", () -> Taps.over(pennants));
		assertTrue(master instanceof U10FragmentActivity);
		assertEquals("Master", Taps.text(master.findViewById(R.id.u10_tvNamePennant)));
		assertEquals("You became master of a tag!", Taps.text(master.findViewById(R.id.u10_tvExplainPennant)));
		assertFalse(Taps.text(master.findViewById(R.id.u10_tvClockUnlock)).isEmpty());
		Taps.back(master, pennants);

		grid.getAdapter().getView(1, null, grid).performClick();
		Activity tenPosts = Taps.over(pennants);
		assertEquals("Ten Posts", Taps.text(tenPosts.findViewById(R.id.u10_tvNamePennant)));
		assertEquals("Post 10 photos.", Taps.text(tenPosts.findViewById(R.id.u10_tvExplainPennant)));
	}

	@Test
	public void theStatusButtonShowsMyStatistics() throws Exception {
		String shell = t.post("aiko", "sand", "beach");
		t.follow("bruno", "aiko");
		t.follow("aiko", "bruno");
		t.follow("aiko", "chika");
		t.as("bruno", "View", "postComment", "photo_id", shell, "comment", "nice");
		t.as("bruno", "View", "buttonClick", "photo_id", shell);
		t.as("chika", "View", "buttonClick", "photo_id", shell);
		FragmentActivity you = you("aiko");
		Taps.tap(PeopleTest.header(you).findViewById(R.id.m04_g_btnstatus));
		Taps.until("statistics", () -> Taps.shown(you) instanceof U01Fragment
				&& Taps.text(Taps.shown(you).getView(), R.id.u01_tvTotalPhotos).equals("3"));
		View stats = Taps.shown(you).getView();
		assertEquals("1", Taps.text(stats, R.id.u01_tvFollowers));
		assertEquals("2", Taps.text(stats, R.id.u01_tvFollowing));
		assertEquals("1", Taps.text(stats, R.id.u01_tvFollowBoth));
		assertEquals("1", Taps.text(stats, R.id.u01_tvTotalComment));
		assertEquals("2", Taps.text(stats, R.id.u01_tvTotalRecommend));
		assertEquals("2", Taps.text(stats, R.id.u01_tvRecommendIn2Week));
		assertEquals("2", Taps.text(stats, R.id.u01_viewCute));
		assertEquals("0", Taps.text(stats, R.id.u01_viewLike));
	}

	@Test
	public void aTapOnTheScrapbookHeaderBeforeItsProfileArrivesIsIgnored() throws Exception {
		FragmentActivity you = you("aiko");
		SlowLink link = SlowLink.start("View/getUserViewDetail", 1500);
		try {
			PeopleTest.header(you).findViewById(R.id.m04_g_btnsettings).performClick();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertTrue(Taps.shown(you) instanceof U241Fragment);
			Taps.shown(you).getView().findViewById(R.id.u241_followers).performClick();
			Taps.until("profile", () -> Taps.text(Taps.shown(you).getView(), R.id.u241_user_name).equals("aiko"));
			Taps.tap(Taps.shown(you).getView().findViewById(R.id.u241_followers));
			Taps.until("followers", () -> Taps.shown(you) instanceof M042Fragment);
		} finally {
			link.stop();
		}
	}

	/** Opens the scrapbooks of the own profile and the one named name (as the card shows it). */
	private static FragmentActivity scrapbook(String user, String name) throws Exception {
		FragmentActivity you = you(user);
		Taps.tap(PeopleTest.header(you).findViewById(R.id.m04_g_btnsettings));
		Taps.until("scrapbooks", () -> Taps.shown(you) instanceof U241Fragment && cards(you).contains(name));
		Taps.tap(cardView(you, name));
		Taps.until("scrapbook", () -> Taps.shown(you) instanceof U242Fragment
				&& Taps.all(Taps.shown(you).getView(), R.id.u242_tv_scrapbook_name).size() > 0
				&& Taps.text(Taps.all(Taps.shown(you).getView(), R.id.u242_tv_scrapbook_name).get(0)).equals(name));
		return you;
	}

	/** The scrapbook names on the cards shown. */
	private static List<String> cards(FragmentActivity you) {
		List<String> out = new ArrayList<>();
		for (View row : Taps.rows(Taps.list(Taps.shown(you).getView()))) {
			if (row.findViewById(R.id.scrap0_wrapper).getVisibility() == View.VISIBLE) {
				out.add(Taps.text(row, R.id.scrap0_name));
			}
			if (row.findViewById(R.id.scrap1_wrapper).getVisibility() == View.VISIBLE) {
				out.add(Taps.text(row, R.id.scrap1_name));
			}
		}
		return out;
	}

	private static View cardView(FragmentActivity you, String name) {
		for (View row : Taps.rows(Taps.list(Taps.shown(you).getView()))) {
			if (Taps.text(row, R.id.scrap0_name).equals(name)) {
				return row.findViewById(R.id.scrap0_wrapper);
			}
			if (Taps.text(row, R.id.scrap1_name).equals(name)) {
				return row.findViewById(R.id.scrap1_wrapper);
			}
		}
		throw new AssertionError("no scrapbook " + name);
	}

	private String makeScrapbook(String user, String name, String... photos) throws Exception {
		String id = t.as(user, "User", "createScrapbook", "scrapbook_name", name, "status", "2").getJSONObject("scrapbook")
				.getString("scrapbook_id");
		for (String p : photos) {
			t.as(user, "User", "addPhotoScrapbook", "scrapbook_id", id, "photo_id", p);
		}
		return id;
	}

	private List<String> scrapbookNames(String user) throws Exception {
		JSONArray books = t.as(user, "User", "getListScrapbook").getJSONArray("scrapbook");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < books.length(); i++) {
			out.add(books.getJSONObject(i).getString("scrapbook_name"));
		}
		return out;
	}

	private static DialogFragment editScrapbook(FragmentActivity you) throws Exception {
		Taps.tap(Taps.all(Taps.shown(you).getView(), R.id.u242_btn_edit_scrapbook).get(0));
		Taps.until("edit box", () -> you.getSupportFragmentManager().findFragmentByTag("u242_dialog") != null);
		return (DialogFragment) you.getSupportFragmentManager().findFragmentByTag("u242_dialog");
	}

	@Test
	public void myScrapbooksOpenAndAreRenamedAndRemoved() throws Exception {
		String wave = t.post("bruno", "tube", "surf");
		makeScrapbook("aiko", "city");
		makeScrapbook("aiko", "beach", wave);
		FragmentActivity you = scrapbook("aiko", "BEACH");
		View book = Taps.shown(you).getView();
		assertEquals("1 photos", Taps.text(Taps.all(book, R.id.u242_tv_num_photos).get(0)));
		assertEquals("This scrapbook is public", Taps.text(Taps.all(book, R.id.u242_tv_scrapbook_status).get(0)));

		DialogFragment edit = editScrapbook(you);
		((TextView) edit.getView().findViewById(R.id.u242d_edt_new_scrapbook_name)).setText("shore");
		Taps.tap(edit.getView().findViewById(R.id.u242d_btn_ok));
		Taps.until("renamed", () -> Taps.text(Taps.all(book, R.id.u242_tv_scrapbook_name).get(0)).equals("SHORE"));
		assertEquals(Arrays.asList("shore", "city"), scrapbookNames("aiko"));

		DialogFragment edit2 = editScrapbook(you);
		Taps.tap(edit2.getView().findViewById(R.id.u242d_btn_remove_scrapbook));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove this scrapbook?", Shadows.shadowOf(confirm).getMessage().toString());
		Taps.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		Taps.until("back to the scrapbooks", () -> Taps.shown(you) instanceof U241Fragment
				&& cards(you).equals(Arrays.asList("CITY")));
		assertEquals(Arrays.asList("city"), scrapbookNames("aiko"));
	}

	@Test
	public void aScrapbookRenamedToANameThatExistsIsRefused() throws Exception {
		makeScrapbook("aiko", "city");
		makeScrapbook("aiko", "beach");
		FragmentActivity you = scrapbook("aiko", "BEACH");
		DialogFragment edit = editScrapbook(you);
		((TextView) edit.getView().findViewById(R.id.u242d_edt_new_scrapbook_name)).setText("city");
		Taps.tap(edit.getView().findViewById(R.id.u242d_btn_ok));
		Taps.until("refusal", () -> "city is already in use.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isAdded());
		assertEquals("BEACH", Taps.text(Taps.all(Taps.shown(you).getView(), R.id.u242_tv_scrapbook_name).get(0)));
		assertEquals(Arrays.asList("beach", "city"), scrapbookNames("aiko"));
	}

	@Test
	public void theNewsButtonShowsMyNewsAndMyClubs() throws Exception {
		t.follow("bruno", "aiko");
		String foam = t.as("aiko", "View", "getPhotoOfUser", "viewed_id", t.ids.get("aiko")).getJSONArray("photo")
				.getJSONObject(0).getString("photo_id");
		for (int i = 0; i < 40; i++) {
			t.as("chika", "View", "postComment", "photo_id", foam, "comment", "lovely");
		}
		t.as("aiko", "Trend", "registerClub", "tag_name", "surf");
		FragmentActivity you = you("aiko");
		Taps.tap(PeopleTest.header(you).findViewById(R.id.m04_l_btnnews));
		Activity news = Taps.over(you);
		assertTrue(news instanceof U21_22FragmentActivity);
		ListView mine = Taps.list(news.findViewById(R.id.u21_22_user_news));
		Taps.until("news", () -> Taps.rows(mine).size() > 0);
		scrollToEnd(mine); // the next page follows
		Taps.until("next page, each news item once", () -> Taps.rows(mine).size() == 45);
		assertTrue(Taps.texts(mine, R.id.U21_common_txtMSG).contains("bruno started following you."));
		View pennant = Taps.rows(mine).stream().<View>map(row -> row.findViewById(R.id.U21_common_imgPennants))
				.filter(v -> v.getVisibility() == View.VISIBLE).findFirst().get();
		pennant.performClick();
		Activity detail = Start.withoutFreeze("User/getPennantsDetail", Start::next);
		assertTrue(detail instanceof U10Activity);
		assertFalse(Taps.text(detail.findViewById(R.id.u10_tvNamePennant)).isEmpty());

		Taps.tap(news.findViewById(R.id.U21_btnClubList));
		ListView clubs = Taps.list(news.findViewById(R.id.u21_22_club_list));
		Taps.until("clubs", () -> Taps.texts(clubs, R.id.u22_tv_tag_name).equals(Arrays.asList("#sea", "#surf")));
		assertEquals("Joined", Taps.text(Taps.rows(clubs).get(1), R.id.u22_tv_join_type));
		Taps.tap(Taps.rows(clubs).get(1));
		FragmentActivity host = (FragmentActivity) news;
		Taps.until("club's tag page", () -> Taps.shown(host) instanceof T02Fragment);
		View header = Taps.shown(host).getView().findViewById(R.id.t02_grid_view);
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_tag).equals("#surf"));
	}

	/** A finger scrolls the list to its last row, as the ListView then tells its scroll listener. */
	private static void scrollToEnd(ListView list) throws Exception {
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScroll(list, list.getCount() - 3, 3, list.getCount());
		Start.settle();
	}

	@Test
	public void theRequestsOfMyPrivateAccountAreAcceptedOrIgnored() throws Exception {
		t.as("aiko", "User", "registerPrivacy", "is_privacy", "true");
		t.follow("bruno", "aiko");
		t.follow("chika", "aiko");
		ListView requests = requests(you("aiko"), 2);
		assertEquals(Arrays.asList("chika", "bruno"), Taps.texts(requests, R.id.t03_tv_Name));

		Taps.tap(Taps.rows(requests).get(1).findViewById(R.id.t03_btn_accept));
		Taps.until("accepted", () -> Taps.texts(requests, R.id.t03_tv_Name).equals(Arrays.asList("chika")));
		Taps.tap(Taps.rows(requests).get(0).findViewById(R.id.t03_btn_ignore));
		Taps.until("ignored", () -> Taps.rows(requests).isEmpty());
		assertTrue(t.as("bruno", "View", "getUserViewDetail", "viewed_user_id", t.ids.get("aiko")).getBoolean("is_following"));
		assertFalse(t.as("chika", "View", "getUserViewDetail", "viewed_user_id", t.ids.get("aiko")).getBoolean("is_following"));
		assertEquals(0, t.as("aiko", "User", "getListContactRequest").getJSONArray("user").length());
	}

	@Test
	public void aPullAfterTheOnlyRequestWasWithdrawnLeavesNoRequest() throws Exception {
		t.as("aiko", "User", "registerPrivacy", "is_privacy", "true");
		t.follow("bruno", "aiko");
		FragmentActivity you = you("aiko");
		ListView requests = requests(you, 1);
		t.as("bruno", "SignUp", "registerFollowingUser", "following_user_id", t.ids.get("aiko"), "is_following", "false");
		Screens.pull(Taps.shown(you).getView().findViewById(R.id.t03_pull_refresh_list));
		Taps.until("no request", () -> Taps.rows(requests).isEmpty());
	}

	/** Opens the follow requests from the settings of the profile tab, once count of them are listed. */
	private static ListView requests(FragmentActivity you, int count) throws Exception {
		Taps.tap(Taps.shown(you).getView().findViewById(R.id.m04_control_view).findViewById(R.id.m04_report));
		Taps.until("settings", () -> Taps.shown(you) instanceof U02Fragment
				&& Taps.shown(you).getView().findViewById(R.id.u02_btnRequest).getVisibility() == View.VISIBLE);
		Taps.tap(Taps.shown(you).getView().findViewById(R.id.u02_btnRequest));
		Taps.until("requests", () -> Taps.shown(you) instanceof U11Fragment
				&& Taps.rows(Taps.list(Taps.shown(you).getView())).size() == count);
		return Taps.list(Taps.shown(you).getView());
	}
}
