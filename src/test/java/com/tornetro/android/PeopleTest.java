package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.tornetro.android.activity.m.M04GMeshCustomeView;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Step 6: people: profiles, the YOU card, follows and follow lists, blocks (J36–J39, J42). */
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
		FragmentActivity trend = Taps.tab(name, "trend");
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
}
