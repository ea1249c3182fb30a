package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.activity.m.M05Activity;
import com.tornetro.android.activity.t.T02GMeshCustomeView;
import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.fragment.u.U221Fragment;
import com.tornetro.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Trend tab: trending tags, tag pages, clubs and their vanguard and master users (J31–J35). */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {
	private StubServer server;
	private Taps t;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		t = new Taps();
		for (String name : new String[] { "aiko", "bruno", "chika" }) {
			t.user(name);
		}
		t.post("bruno", "wave", "sea");
		t.post("aiko", "shell", "sea");
		t.post("bruno", "tide", "sea");
		t.post("chika", "kitten", "cat");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ListView tagList(FragmentActivity trend, int layout) {
		return Taps.list(trend.findViewById(layout));
	}

	/** Opens the Trend tab as name and taps #tag in the Hot list; returns the tab showing the tag page. */
	private static FragmentActivity tagPage(String name, String tag) throws Exception {
		FragmentActivity trend = Taps.tab(name, "trend");
		ListView hot = tagList(trend, R.id.t01_hot_layout);
		Taps.until("hot tags", () -> Taps.texts(hot, R.id.common_title_list_tag_name).contains("#" + tag));
		Taps.tap(Taps.rows(hot).get(Taps.texts(hot, R.id.common_title_list_tag_name).indexOf("#" + tag))
				.findViewById(R.id.common_title_list_tag_name));
		Taps.until("tag page", () -> Taps.shown(trend) instanceof T02Fragment);
		return trend;
	}

	private static List<String> gridCaptions(FragmentActivity trend) {
		List<String> out = new ArrayList<>();
		for (Photo p : Taps.adapter(trend.findViewById(R.id.t02_grid_view), ImageListFakeGrid.class).getmListPhoto()) {
			out.add(p.getCaption());
		}
		return out;
	}

	@Test
	public void hotAndWeeklyListTheTrendingTagsWithTheirPostCountsAndOpenATag() throws Exception {
		FragmentActivity trend = Taps.tab("aiko", "trend");
		ListView hot = tagList(trend, R.id.t01_hot_layout);
		Taps.until("hot tags", () -> Taps.rows(hot).size() == 2);
		assertEquals(Arrays.asList("#sea", "#cat"), Taps.texts(hot, R.id.common_title_list_tag_name));
		assertEquals(Arrays.asList("3", "1"), Taps.texts(hot, R.id.common_title_numb_total));

		Taps.tap(trend.findViewById(R.id.t01_btn_weekly));
		ListView weekly = tagList(trend, R.id.t01_weekly_layout);
		Taps.until("weekly tags", () -> Taps.rows(weekly).size() == 2);
		assertEquals(Arrays.asList("#sea", "#cat"), Taps.texts(weekly, R.id.common_title_list_tag_name));

		Taps.tap(Taps.rows(weekly).get(1).findViewById(R.id.common_title_list_tag_name));
		Taps.until("tag page", () -> Taps.shown(trend) instanceof T02Fragment);
		View header = ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader();
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_tag).equals("#cat"));
		assertEquals(Arrays.asList("kitten"), gridCaptions(trend));
	}

	@Test
	public void aTagPageCountsMyPostsAndAllPostsAndShowsEither() throws Exception {
		FragmentActivity trend = tagPage("aiko", "sea");
		View header = ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader();
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_all_posts).equals("3"));
		assertEquals("#sea", Taps.text(header, R.id.t02_tag));
		assertEquals("1", Taps.text(header, R.id.t02_my_posts));
		assertEquals(Arrays.asList("tide", "shell", "wave"), gridCaptions(trend));

		Taps.tap(header.findViewById(R.id.btn_my_post));
		Taps.until("your posts", () -> gridCaptions(trend).equals(Arrays.asList("shell")));
		Taps.tap(header.findViewById(R.id.btn_all_post));
		assertEquals(Arrays.asList("tide", "shell", "wave"), gridCaptions(trend));
	}

	@Test
	public void theJoinButtonOfATagJoinsAndLeavesItsClub() throws Exception {
		FragmentActivity trend = tagPage("chika", "sea");
		Button join = (Button) ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader()
				.findViewById(R.id.btn_join_club);
		Taps.until("join button", () -> join.getText().toString().equals("Join this club"));

		Taps.tap(join);
		Taps.until("joined", () -> joined("chika", "sea"));
		assertEquals("Leave this club", join.getText().toString());

		Taps.tap(join);
		Taps.until("left", () -> !joined("chika", "sea"));
		assertEquals("Join this club", join.getText().toString());
	}

	private boolean joined(String name, String tag) {
		try {
			return t.as(name, "Trend", "checkJoinClub", "tag_name", tag).getBoolean("is_join");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theVanguardAndMasterOfATagAreListedAndFollowedFromThere() throws Exception {
		t.post("aiko", "foam", "sea");
		t.post("aiko", "spray", "sea");
		FragmentActivity trend = tagPage("chika", "sea");
		View header = ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader();
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_vanguard).equals("1"));
		assertEquals("1", Taps.text(header, R.id.t02_master));

		Taps.tap(header.findViewById(R.id.btn_vanguard));
		Taps.until("vanguard", () -> Taps.shown(trend) instanceof T03Fragment
				&& !Taps.rows(Taps.list(Taps.shown(trend).getView())).isEmpty());
		ListView users = Taps.list(Taps.shown(trend).getView());
		assertEquals("#sea", Taps.text(Taps.shown(trend).getView(), R.id.t03_title));
		assertEquals(Arrays.asList("bruno"), Taps.texts(users, R.id.t03_tv_Name));
		assertEquals(R.drawable.common_title_icon_vanguard, background(Taps.rows(users).get(0), R.id.t03_btn_about));
		assertEquals(Arrays.asList("Follow"), Taps.texts(users, R.id.t03_btn_follow));
		Taps.tap(Taps.rows(users).get(0).findViewById(R.id.t03_btn_follow));
		Taps.until("following bruno", () -> Taps.texts(users, R.id.t03_btn_follow).equals(Arrays.asList("Following")));
		assertTrue(t.as("chika", "View", "getUserViewDetail", "viewed_user_id", t.ids.get("bruno")).getBoolean("is_following"));

		trend.getSupportFragmentManager().popBackStackImmediate();
		Taps.tap(((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader().findViewById(R.id.btn_master));
		Taps.until("master", () -> Taps.shown(trend) instanceof T03Fragment
				&& !Taps.rows(Taps.list(Taps.shown(trend).getView())).isEmpty());
		ListView masters = Taps.list(Taps.shown(trend).getView());
		assertEquals(Arrays.asList("aiko"), Taps.texts(masters, R.id.t03_tv_Name));
		assertEquals(R.drawable.common_title_icon_master, background(Taps.rows(masters).get(0), R.id.t03_btn_about));
	}

	@Test
	public void aPullBeforeTheFirstPageOfTitledUsersStillListsThem() throws Exception {
		FragmentActivity trend = tagPage("chika", "sea");
		View header = ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader();
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_vanguard).equals("1"));
		SlowLink link = SlowLink.start("Trend/getListUserByTitleAndTag", 2000);
		try {
			header.findViewById(R.id.btn_vanguard).performClick();
			Screens.until(trend, () -> Taps.shown(trend) instanceof T03Fragment);
			Screens.pull(Taps.shown(trend).getView().findViewById(R.id.t03_pull_refresh_list));
			ListView users = Taps.list(Taps.shown(trend).getView());
			Taps.until("titled users", () -> !Taps.rows(users).isEmpty());
			assertEquals("bruno", Taps.texts(users, R.id.t03_tv_Name).get(0));
		} finally {
			link.stop();
		}
	}

	private static int background(View row, int id) {
		return Shadows.shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Opens the club of #tag from its tag page ("go to club"). */
	private static FragmentActivity club(String name, String tag) throws Exception {
		FragmentActivity trend = tagPage(name, tag);
		View header = ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader();
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_tag).equals("#" + tag));
		Taps.tap(header.findViewById(R.id.txt_link_u221));
		Taps.until("club page", () -> Taps.shown(trend) instanceof U221Fragment);
		return trend;
	}

	/** The texts of the club comments on the club page, thread by thread. */
	private static List<String> clubComments(FragmentActivity trend) {
		List<String> out = new ArrayList<>();
		for (View row : Taps.rows(Taps.list(Taps.shown(trend).getView()))) {
			for (View c : Taps.all(row, R.id.u221_cm_content)) {
				out.add(Taps.text(c));
			}
		}
		return out;
	}

	@Test
	public void aClubCommentBeforeJoiningAsksToJoinFirstAndIsPostedOnceJoined() throws Exception {
		FragmentActivity trend = club("chika", "sea");
		Taps.tap(Taps.shown(trend).getView().findViewById(R.id.u221_btn_comment));
		Taps.until("join prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please join this club first.", Shadows.shadowOf(prompt).getMessage().toString());
		Taps.tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(prompt.isShowing());
		assertNull(trend.getSupportFragmentManager().findFragmentByTag("u221_dialog"));
		assertFalse(joined("chika", "sea"));

		Taps.tap(Taps.shown(trend).getView().findViewById(R.id.u221_btn_comment));
		Taps.until("join prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Taps.until("comment box", () -> trend.getSupportFragmentManager().findFragmentByTag("u221_dialog") != null);
		assertTrue(joined("chika", "sea"));
		View box = ((DialogFragment) trend.getSupportFragmentManager().findFragmentByTag("u221_dialog")).getView();
		((TextView) box.findViewById(R.id.u221d_rich_comment)).setText("who surfs today?");
		Taps.tap(box.findViewById(R.id.u221d_btn_done));
		Taps.until("posted comment", () -> clubComments(trend).contains("who surfs today?"));
	}

	@Test
	public void theClubPageShowsItsNewsAndTakesRepliesAndDeletes() throws Exception {
		t.as("bruno", "Trend", "postCommentClub", "tag_name", "sea", "comment", "low%20tide%20at%206");
		FragmentActivity trend = club("chika", "sea");
		Taps.until("club news", () -> clubComments(trend).equals(Arrays.asList("low tide at 6")));
		List<String> news = new ArrayList<>();
		for (View row : Taps.rows(Taps.list(Taps.shown(trend).getView()))) {
			news.add(Taps.text(row, R.id.U22_common_txtMSG) + Taps.text(row, R.id.u22_common_photoCaption));
		}
		assertTrue(news.toString(), news.containsAll(Arrays.asList("tide", "shell", "wave")));

		View thread = Taps.rows(Taps.list(Taps.shown(trend).getView())).get(0);
		Taps.tap(Taps.all(thread, R.id.u221_cm_btn_reply).get(0));
		Taps.until("join prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Activity replies = Taps.over(trend);
		assertTrue(replies instanceof M05Activity);
		TextView box = (TextView) replies.findViewById(R.id.m05_editComment);
		box.setText("count me in");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Taps.until("reply in the thread", () -> replyTexts().contains("count me in"));

		Taps.back(replies, trend);
		Taps.until("reply on the club page", () -> clubComments(trend).equals(Arrays.asList("low tide at 6", "count me in")));
		ViewGroup comments = (ViewGroup) Taps.rows(Taps.list(Taps.shown(trend).getView())).get(0)
				.findViewById(R.id.U22_list_user_comments);
		View comment = comments.getChildAt(1);
		Taps.tap(comment);
		Taps.tap(comment.findViewById(R.id.u221_cm_btn_delete));
		Taps.until("reply deleted", () -> replyTexts().isEmpty());
		assertEquals(Arrays.asList("low tide at 6"), clubComments(trend));
	}

	@Test
	public void aNewMasterWhoseNameHoldsTheWordMasterIsShownInTheClubNews() throws Exception {
		t.user("Mastermind");
		t.post("Mastermind", "dune", "sand");
		FragmentActivity trend = club("aiko", "sand");
		ListView news = Taps.list(Taps.shown(trend).getView());
		Taps.until("master news", () -> Taps.texts(news, R.id.U22_common_txtMSG).contains("Mastermind became the \uFFFCMaster of #sand"));
		assertTrue(Taps.texts(news, R.id.U22_common_txtMSG).contains("Mastermind became the \uFFFCVanguard of #sand"));
	}

	/** The replies the server holds in the club's thread. */
	private List<String> replyTexts() {
		try {
			JSONObject news = t.as("bruno", "Trend", "getListNewsOfClub", "tag_name", "sea").getJSONArray("news").getJSONObject(0);
			JSONArray replies = news.getJSONObject("comment_object").getJSONArray("comment_reply");
			List<String> out = new ArrayList<>();
			for (int i = 0; i < replies.length(); i++) {
				out.add(URLDecoder.decode(replies.getJSONObject(i).getString("content"), "UTF-8"));
			}
			return out;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aTagPageInListModeShowsItsPhotoCardsAndNothingFailsOnAWorker() throws Exception {
		List<Throwable> failures = Taps.uncaught();
		FragmentActivity trend = tagPage("aiko", "sea");
		View header = ((T02GMeshCustomeView) trend.findViewById(R.id.t02_grid_view)).getHeader();
		Taps.until("tag header", () -> Taps.text(header, R.id.t02_all_posts).equals("3"));
		Taps.tap(trend.findViewById(R.id.t02_control_view).findViewById(R.id.common_m_list));
		Taps.until("photo cards", () -> Taps.cards(trend.findViewById(R.id.t02_list_view)).equals(Arrays.asList("tide", "shell", "wave")));
		Start.settle();
		assertEquals(new ArrayList<Throwable>(), failures);
	}
}
