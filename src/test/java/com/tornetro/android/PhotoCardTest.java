package com.tornetro.android;

import static com.tornetro.android.Screens.cards;
import static com.tornetro.android.Screens.cells;
import static com.tornetro.android.Screens.click;
import static com.tornetro.android.Screens.dialog;
import static com.tornetro.android.Screens.dialogMessage;
import static com.tornetro.android.Screens.eventually;
import static com.tornetro.android.Screens.openPhoto;
import static com.tornetro.android.Screens.settle;
import static com.tornetro.android.Screens.text;
import static com.tornetro.android.Screens.touch;
import static com.tornetro.android.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.stubserver.StubServer;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** What a user does on one photo's card (J21–J27, J30), as aiko on a photo opened from the Mesh grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoCardTest.ShadowTwitter.class, instrumentedPackages = "twitter4j")
public class PhotoCardTest {
	private StubServer server;
	private Screens s;

	@Before
	public void setUp() {
		server = Backend.start();
		s = new Screens();
		ShadowTwitter.tweets.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void likeAndUnlikeReachTheServerAndALikeOnABlockerIsRolledBack() throws Exception {
		String bob = s.user("bobby"), aiko = s.user("aiko");
		String photo = s.post(bob, "harbour", "sea");
		Activity card = openPhoto("aiko", 0);
		click(card, R.id.cm_listphotos_btnLike);
		assertEquals("1", text(card, R.id.cm_listphotos_totalLike));
		eventually(card, 1, () -> s.photo(photo, aiko).getInt("number_click"));
		click(card, R.id.cm_listphotos_btnLike);
		assertEquals("0", text(card, R.id.cm_listphotos_totalLike));
		eventually(card, 0, () -> s.photo(photo, aiko).getInt("number_click"));
		doubleTap(card.findViewById(R.id.cm_listphotos_imageview));
		assertEquals("1", text(card, R.id.cm_listphotos_totalLike));
		eventually(card, 1, () -> s.photo(photo, aiko).getInt("number_click"));
		cards(card).notifyDataSetChanged(); // the card scrolled away and back
		settle(card);
		assertEquals("1", text(card, R.id.cm_listphotos_totalLike));

		s.api("View", "blockUser", "current_user_id", bob, "blocker_id", aiko, "is_block", "true");
		click(card, R.id.cm_listphotos_btnLike);
		eventually(card, 0, () -> s.photo(photo, bob).getInt("number_click"));
		click(card, R.id.cm_listphotos_btnLike);
		eventually(card, card.getString(R.string.common_block_message), Screens::dialogMessage);
		assertEquals("0", text(card, R.id.cm_listphotos_totalLike));
		assertEquals(0, s.photo(photo, bob).getInt("number_click"));
	}

	@Test
	public void aTaggedFriendWhoIsNoUserShowsTheDecodedNameAndTheRestOfTheCard() throws Exception {
		String bob = s.user("bobby");
		s.user("aiko");
		MultipartEntity post = new MultipartEntity();
		post.addPart("user_id", new StringBody(bob));
		post.addPart("comment", new StringBody("picnic"));
		post.addPart("friend", new StringBody("{\"friend\":[{\"user_id\":\"-1\",\"user_name\":\"Jos%C3%A9\"}]}"));
		post.addPart("photo_object", new ByteArrayBody(Backend.jpeg(0xFF3366CC), "p.jpg"));
		new ApiConnect(s.ctx).execPostImg(s.ctx, "Photo", "postPhoto", post);
		Activity card = openPhoto("aiko", 0);
		assertEquals("Jos\u00e9", text(card, R.id.cm_listphotos_withUser));
		assertEquals("0", text(card, R.id.cm_listphotos_totalLike));
	}

	@Test
	public void likeCountListsWhoLikedAndFollowsOneOfThem() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol"), dave = s.user("dave"), aiko = s.user("aiko");
		String photo = s.post(bob, "harbour", "sea");
		s.api("View", "buttonClick", "user_id", carol, "photo_id", photo);
		s.api("View", "buttonClick", "user_id", dave, "photo_id", photo);
		Activity card = openPhoto("aiko", 0);
		assertEquals("2", text(card, R.id.cm_listphotos_totalLike));
		click(card, R.id.cm_listphotos_totalLike);
		eventually(card, List.of("dave", "carol"), () -> texts(card, R.id.t03_tv_Name));
		rows(card, R.id.t03_tv_Name).get(1).findViewById(R.id.t03_btn_follow).performClick();
		eventually(card, List.of(card.getString(R.string.common_btn_follow), card.getString(R.string.common_btn_following)),
				() -> texts(card, R.id.t03_btn_follow));
		JSONArray following = s.api("View", "getListUserFollow", "viewed_user_id", aiko, "is_following", "true").getJSONArray("user");
		assertEquals(1, following.length());
		assertEquals("carol", following.getJSONObject(0).getString("user_name"));
	}

	@Test
	public void aCardWhosePhotoWasDeletedWhileTheUserWasAwayKeepsItsPhotoOnReturn() throws Exception {
		String bob = s.user("bobby");
		s.user("aiko");
		String photo = s.post(bob, "harbour", "sea");
		Activity card = openPhoto("aiko", 0);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(card);
		s.api("View", "deletePhoto", "user_id", bob, "photo_id", photo);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(card);
		settle(card);
		assertEquals("harbour", text(card, R.id.cm_listphotos_commentOfPhoto));
	}

	@Test
	public void aCardOpenedAfterTheOptionsOfALowerTimelineCardWereClosedComesBackFromAway() throws Exception {
		String aiko = s.user("aiko");
		s.post(aiko, "one", "sea");
		s.post(aiko, "two", "sea");
		Activity host = Start.logIn("aiko", "aikopw");
		Activity timeline = Start.launchTab(host, "timeline");
		until(timeline, () -> cards(timeline).getCount() == 2);
		cards(timeline).getView(1, null, null).findViewById(R.id.cm_listphotos_btnPhotoOption).performClick();
		dialog().dismiss();
		Activity mesh = Start.launchTab(host, "mesh");
		until(mesh, () -> cells(mesh).size() > 0);
		touch(cells(mesh).get(0), 10, 10);
		until(mesh, () -> cards(mesh) != null && cards(mesh).getCount() > 0);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(mesh);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mesh);
		settle(mesh);
		assertEquals("two", text(mesh, R.id.cm_listphotos_commentOfPhoto));
	}

	@Test
	public void commentsArePostedRepliedToAndDeletedAndAnEmptyOneIsRefused() throws Exception {
		String bob = s.user("bobby"), carol = s.user("carol");
		s.user("aiko");
		String photo = s.post(bob, "harbour", "sea");
		s.api("View", "postComment", "user_id", carol, "photo_id", photo, "comment", "lovely");
		Activity card = openPhoto("aiko", 0);
		card.findViewById(R.id.cm_listusercomment_btnReply).performClick();
		Activity thread = Start.next();
		EditText field = thread.findViewById(R.id.m05_editComment);
		eventually(thread, "@carol ", () -> field.getText().toString());
		field.append("thanks");
		enter(field);
		eventually(thread, List.of("lovely", "@carol thanks"), () -> texts(thread, R.id.m05_tvComment));
		assertEquals(List.of("lovely", "@carol thanks"), comments(photo));
		tapRow(rows(thread, R.id.m05_tvComment).get(0));
		assertEquals("@carol ", field.getText().toString());

		fling(rows(thread, R.id.m05_tvComment).get(1));
		View delete = rows(thread, R.id.m05_tvComment).get(1).findViewById(R.id.m05_btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		Start.withoutFreeze("View/deleteComment", delete::performClick);
		eventually(thread, List.of("lovely"), () -> texts(thread, R.id.m05_tvComment));
		assertEquals(List.of("lovely"), comments(photo));

		field.setText("");
		enter(field);
		assertEquals(thread.getString(R.string.ERR5001, thread.getString(R.string.Common_comment)), dialogMessage());
		settle(thread);
		assertEquals(List.of("lovely"), comments(photo));
	}

	@Test
	public void ownPhotoCaptionIsEditedWithinItsLimitAndThePhotoIsDeleted() throws Exception {
		String aiko = s.user("aiko");
		String photo = s.post(aiko, "my harbour", "sea");
		Activity card = openPhoto("aiko", 0);
		click(card, R.id.cm_listphotos_btnPhotoOption);
		dialog().findViewById(R.id.m04_6_btnEditCaption).performClick();
		settle(card);
		EditText caption = card.findViewById(R.id.edit_caption);
		assertEquals("my harbour", caption.getText().toString());
		caption.setText("x".repeat(501));
		click(card, R.id.btnFinish);
		assertEquals(card.getString(R.string.ERR5003, card.getString(R.string.edit_caption), "500"), dialogMessage());
		assertEquals("my harbour", caption(photo, aiko));
		caption.setText("sunset at the harbour");
		click(card, R.id.btnFinish);
		eventually(card, "sunset at the harbour", () -> caption(photo, aiko));
		eventually(card, "sunset at the harbour", () -> text(card, R.id.cm_listphotos_commentOfPhoto));

		click(card, R.id.cm_listphotos_btnPhotoOption);
		dialog().findViewById(R.id.m04_6_btnDelete).performClick();
		eventually(card, 0, () -> s.api("View", "getPhotoOfUser", "viewed_id", aiko).getJSONArray("photo").length());
	}

	private String caption(String photo, String viewer) throws Exception {
		return URLDecoder.decode(s.photo(photo, viewer).getString("caption"), "UTF-8");
	}

	@Test
	public void sharingMyPhotoOffersToLinkANetworkAndTweetsItsMessage() throws Exception {
		String aiko = s.user("aiko");
		String photo = s.post(aiko, "my harbour", "sea");
		new DatabaseHelper(s.ctx).addTwitterUser(aiko, "token", "secret", "42", "aiko_tw", "");
		Activity card = openPhoto("aiko", 0);
		long watchers = storageWatchers();
		click(card, R.id.cm_listphotos_btnPhotoOption);
		dialog().findViewById(R.id.m04_6_btnSharePhoto).performClick();
		Activity share = Start.next();
		share.findViewById(R.id.m04_7_btnLinkFacebook).performClick();
		Intent link = Shadows.shadowOf(share).getNextStartedActivity();
		assertEquals(S03_2Activity.class.getName(), link.getComponent().getClassName());
		assertEquals(106, link.getIntExtra("SCREEN_ID", 0));

		((EditText) share.findViewById(R.id.m04_7_editComment)).setText("look");
		// storage gone while posting: the screen stays, so the user can post again
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(share, R.id.m04_7_btnPost);
		until(share, () -> "Not use External Storage".equals(ShadowToast.getTextOfLatestToast()));
		settle(share);
		assertNull(Shadows.shadowOf(share).peekNextStartedActivity());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(share, R.id.m04_7_btnPost);
		until(share, () -> Shadows.shadowOf(share).peekNextStartedActivity() != null);
		assertEquals(106, Shadows.shadowOf(share).getNextStartedActivity().getIntExtra("SCREEN_ID", 0));
		assertEquals(List.of("look #sea http://photos.example/a/" + photo), ShadowTwitter.tweets);
		// the screen's three storage checks share one receiver
		assertEquals(watchers + 1, storageWatchers());
	}

	private static long storageWatchers() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_MEDIA_REMOVED)).count();
	}

	/** Twitter's client, where the app's call into that network ends: it keeps the tweets it was given. */
	@Implements(className = "twitter4j.TwitterImpl", isInAndroidSdk = false)
	public static class ShadowTwitter {
		static final List<String> tweets = new ArrayList<>();

		@Implementation
		protected twitter4j.Status updateStatus(twitter4j.StatusUpdate status) {
			tweets.add(status.getStatus());
			return null;
		}
	}

	@Test
	public void reportingAPhotoSendsTheReasonAndShowsTheServersAnswer() throws Exception {
		String bob = s.user("bobby");
		s.user("aiko");
		s.post(bob, "harbour", "sea");
		Activity card = openPhoto("aiko", 0);
		click(card, R.id.cm_listphotos_btnPhotoOption);
		dialog().findViewById(R.id.m04_5_btnReport).performClick();
		Dialog reason = dialog();
		((EditText) reason.findViewById(R.id.m041_edit_report_user)).setText("spam");
		reason.findViewById(R.id.m041_report_btn_send).performClick();
		eventually(card, "Your report has been sent.", ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void photoGoesIntoANewScrapbookNotUnderATakenNameAndComesOut() throws Exception {
		String bob = s.user("bobby"), aiko = s.user("aiko");
		String photo = s.post(bob, "harbour", "sea");
		s.api("User", "createScrapbook", "user_id", aiko, "scrapbook_name", "Trips", "status", "2");
		Activity card = openPhoto("aiko", 0);
		click(card, R.id.cm_listphotos_btnScrapbook);
		Dialog u24 = dialog();
		until(card, () -> ((Spinner) u24.findViewById(R.id.u24_spn_scrapbook_name)).getCount() == 1);
		EditText name = u24.findViewById(R.id.u24_edt_new_scrapbook_name);
		name.setText("Trips");
		u24.findViewById(R.id.u24_btn_done).performClick();
		assertEquals(String.format(card.getString(R.string.ERR5007), "Trips"), ShadowToast.getTextOfLatestToast());
		name.setText("Sea days");
		u24.findViewById(R.id.u24_btn_done).performClick();
		eventually(card, List.of("Sea days: 1", "Trips: 0"), () -> scrapbooks(aiko));
		assertFalse(u24.isShowing());

		click(card, R.id.cm_listphotos_btnScrapbook);
		eventually(card, List.of("Sea days: 0", "Trips: 0"), () -> scrapbooks(aiko));
		assertFalse(s.photo(photo, aiko).getBoolean("is_scrapbook"));
	}

	private List<String> scrapbooks(String user) throws Exception {
		JSONArray list = s.api("User", "getListScrapbook", "user_id", user).getJSONArray("scrapbook");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			out.add(list.getJSONObject(i).getString("scrapbook_name") + ": " + list.getJSONObject(i).getInt("number_photo"));
		}
		out.sort(null);
		return out;
	}

	@Test
	public void tagsNamesAndLinksInACaptionOpenTheirPagesOrSayTheyDoNotExist() throws Exception {
		String bob = s.user("bobby");
		s.user("carol");
		s.user("aiko");
		s.post(bob, "walk #sea with @carol www.example.com/x #nothing @nobody", "sea");
		Activity card = openPhoto("aiko", 0);
		tap(card, "#nothing");
		eventually(card, card.getString(R.string.tag_not_exist), Screens::dialogMessage);
		tap(card, "@nobody");
		eventually(card, card.getString(R.string.username_not_exist), Screens::dialogMessage);
		tap(card, "www.example.com/x");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(card.getString(R.string.common_open_url), dialogMessage());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(card);
		assertEquals("http://www.example.com/x", Shadows.shadowOf(card).getNextStartedActivity().getDataString());

		tap(card, "@carol");
		eventually(card, "carol", () -> text(card, R.id.m04_user_name));
		((BaseFragmentActivity) card).pop();
		settle(card);
		tap(card, "#sea");
		eventually(card, "#sea", () -> text(card, R.id.t02_tag));
	}

	/** A tap on the link of the photo's caption that reads word. */
	private static void tap(Activity card, String word) {
		TextView caption = card.findViewById(R.id.cm_listphotos_commentOfPhoto);
		Spanned text = (Spanned) caption.getText();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
				span.onClick(caption);
				return;
			}
		}
		throw new AssertionError("no link " + word + " in " + text);
	}

	private List<String> comments(String photo) throws Exception {
		JSONArray list = s.api("View", "getCommentOfPhoto", "photo_id", photo).getJSONArray("comment");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			out.add(URLDecoder.decode(list.getJSONObject(i).getString("content"), "UTF-8"));
		}
		return out;
	}

	private static void enter(View field) {
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The texts of the views with that id in the rows of the list on screen. */
	private static List<String> texts(Activity activity, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows(activity, id)) {
			out.add(((TextView) row.findViewById(id)).getText().toString().trim());
		}
		return out;
	}

	/** The rows of the list on screen that hold a view with that id. */
	private static List<View> rows(Activity activity, int id) {
		List<View> out = new ArrayList<>();
		rows(activity.getWindow().getDecorView(), id, out);
		return out;
	}

	private static void rows(View v, int id, List<View> out) {
		for (int i = 0; v instanceof ViewGroup && v.isShown() && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			if (v instanceof ListView && child.findViewById(id) != null) {
				out.add(child);
			} else {
				rows(child, id, out);
			}
		}
	}

	/** A quick finger stroke to the left across a row. */
	private static void fling(View row) {
		View.OnTouchListener listener = Shadows.shadowOf(row).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		float[] xs = { 300, 250, 150, 50 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			listener.onTouch(row, MotionEvent.obtain(t, t + 20 * i, action, xs[i], 20, 0));
		}
	}

	private static void tapRow(View row) {
		View.OnTouchListener listener = Shadows.shadowOf(row).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		listener.onTouch(row, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		listener.onTouch(row, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
	}

	private static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 140, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
