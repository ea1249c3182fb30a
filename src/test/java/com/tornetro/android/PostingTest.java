package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.m.M01GMeshCustomeView;
import com.tornetro.android.activity.p.P05ActivityNew;
import com.tornetro.android.activity.p.P05FilterList;
import com.tornetro.android.activity.p.P06Activity;
import com.tornetro.android.activity.p.P07Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.service.Login;
import com.tornetro.stubserver.StubServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Posting a photo (J47) and posting an image shared from another app (J48). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {
	private StubServer server;
	private Activity context;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aLibraryPhotoIsCroppedFilteredRatedTaggedAndPostedThenTheMeshTabShowsItsFirstTag() throws Exception {
		Backend.signUp(context, "bob", "pw22");
		String bob = Backend.login(context, "bob", "pw22").mUser.getUser_id();
		Backend.postPhoto(context, bob, "harbour", "sea");
		Backend.signUp(context, "aiko", "pw11");
		Login aiko = Backend.login(context, "aiko", "pw11");
		new ApiConnect(context).execPost(context, "SignUp", "registerFollowingUser", Arrays.asList(
				new BasicNameValuePair("user_id", aiko.mUser.getUser_id()), new BasicNameValuePair("following_user_id", bob),
				new BasicNameValuePair("is_following", "1")));
		Activity host = Start.logIn("aiko", "pw11");

		// The shot tab's chooser; the library hands back a photo.
		shadowOf(Start.tabs(host).getSpecByTag("shot")).getIndicatorAsView().performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose from library", chooser.getListView().getAdapter().getItem(1));
		shadowOf(chooser).clickOnItem(1);
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(900, 700))));

		// The crop makes it 600 x 600, and P05 shows it with the filters.
		Activity crop = result(host);
		Activity filters = Start.next();
		assertTrue(filters instanceof P05ActivityNew);
		Bitmap cropped = shown(filters);
		assertEquals(600, cropped.getWidth());
		assertEquals(600, cropped.getHeight());
		int plain = cropped.getPixel(300, 300);
		((LinearLayout) filters.findViewById(R.id.p05_layoutFilter)).getChildAt(P05FilterList.INKWASH).performClick();
		assertNotEquals(plain, shown(filters).getPixel(300, 300));
		filters.findViewById(R.id.p05_btnNext).performClick();
		Activity post = Start.next();
		assertTrue(post instanceof P06Activity);

		// P06: a rating button, a new tag, an existing tag, a friend and a comment.
		post.findViewById(R.id.p06_btnCute).performClick();
		Activity tags = tap(post, R.id.p06_linearLayout_tag1, MotionEvent.ACTION_UP);
		type(tags, "bo at");
		tags.findViewById(R.id.p061_btnDone).performClick();
		assertEquals("Tags may contain only letters and numbers.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!tags.isFinishing());
		type(tags, "boat");
		tags.findViewById(R.id.p061_btnDone).performClick();
		result(post, tags);
		tags = tap(post, R.id.p06_linearLayout_tag2, MotionEvent.ACTION_UP);
		type(tags, "se");
		ListView found = (ListView) tags.findViewById(R.id.p061_listView);
		assertEquals("#sea", ((java.util.Map<?, ?>) found.getAdapter().getItem(0)).get("title"));
		found.performItemClick(null, 0, 0);
		result(post, tags);
		assertEquals("#boat", ((TextView) post.findViewById(R.id.p06_tvTag1)).getText().toString());
		assertEquals("#sea", ((TextView) post.findViewById(R.id.p06_tvTag2)).getText().toString());
		Activity friends = tap(post, R.id.p06_linearLayout_friend, MotionEvent.ACTION_DOWN);
		row((ListView) friends.findViewById(R.id.p063_listView), "bob").performClick();
		friends.findViewById(R.id.p063_buttonDone).performClick();
		result(post, friends);
		assertEquals("bob", ((TextView) post.findViewById(R.id.p06_tvFriends)).getText().toString());
		((EditText) post.findViewById(R.id.p06_editComment)).setText("Boats at dusk");

		// Share, and P07 tells the result per tag.
		post.findViewById(R.id.p06_shareButton).performClick();
		Backend.idleUntil(post::isFinishing);
		Activity posted = Start.next();
		assertTrue(posted instanceof P07Activity);
		assertEquals("Your photo was posted to #boat and #sea.",
				((TextView) posted.findViewById(R.id.P07_tvHeaderMSG)).getText().toString());
		assertEquals(View.VISIBLE, posted.findViewById(R.id.p07_type3_2ImgCountDown).getVisibility());

		// OK: back at the start, the tab host opens the Mesh tab on the first tag, with the photo.
		posted.findViewById(R.id.p07_btnOK).performClick();
		Activity entry = Start.next();
		assertTrue(entry instanceof A02Activity);
		Activity tabs = Start.next();
		Activity mesh = Start.launchTab(tabs, "mesh");
		Backend.idleUntil(() -> !grid(mesh).isEmpty());
		List<Photo> shown = grid(mesh);
		assertEquals(1, shown.size());
		Photo photo = shown.get(0);
		assertEquals("boat,sea", photo.getList_tags());
		assertEquals("Boats at dusk", URLDecoder.decode(photo.getCaption(), "UTF-8"));
		assertEquals(1, photo.getButton_type());
		assertEquals("bob", photo.getFriend().get(0).getUser_name());
	}

	@Test
	public void anImageSharedFromAnotherAppIsPostedWithoutATagOnceConfirmed() throws Exception {
		Backend.signUp(context, "aiko", "pw11");
		Start.logIn("aiko", "pw11");

		// Another app shares an image; the system resolves the share to the launcher's screen.
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo(700, 700)));
		share.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0)
				.getComponentInfo().getComponentName());
		Activity entry = Start.launch(share);
		assertTrue(entry instanceof A02Activity);
		Activity host = Start.next();
		result(host);
		Activity filters = Start.next();
		assertEquals(600, shown(filters).getWidth());
		filters.findViewById(R.id.p05_btnNext).performClick();
		Activity post = Start.next();

		// Share with no tag asks first; Cancel stays, OK posts.
		post.findViewById(R.id.p06_shareButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have not added a tag. Post the photo anyway?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.settle();
		assertTrue(!post.isFinishing());
		post.findViewById(R.id.p06_shareButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.idleUntil(post::isFinishing);
		Activity posted = Start.next();
		assertEquals("Your photo was posted.", ((TextView) posted.findViewById(R.id.P07_tvHeaderMSG)).getText().toString());
		assertEquals(View.VISIBLE, posted.findViewById(R.id.p07_layoutNotag).getVisibility());

		// OK forgets the shared image and starts the tab host again, whose Mesh tab shows the photo.
		posted.findViewById(R.id.p07_btnOK).performClick();
		assertEquals("", posted.getSharedPreferences("MeshtilePrefs", 0).getString("SHARING_URI", ""));
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue(again.getBooleanExtra("RESET_P01", false));
		Start.next();
		Activity tabs = Start.next();
		Activity mesh = Start.launchTab(tabs, "mesh");
		Backend.idleUntil(() -> !grid(mesh).isEmpty());
		assertEquals("aiko", grid(mesh).get(0).getUser().getUser_name());
		assertEquals("", grid(mesh).get(0).getList_tags());
	}

	@Test
	public void aTagFieldClearedBeforeItsSearchAnswersLeavesThePickerWorking() throws Exception {
		Backend.signUp(context, "bob", "pw22");
		Backend.postPhoto(context, Backend.login(context, "bob", "pw22").mUser.getUser_id(), "harbour", "sea");
		Backend.signUp(context, "aiko", "pw11");
		Activity host = Start.logIn("aiko", "pw11");
		shadowOf(Start.tabs(host).getSpecByTag("shot")).getIndicatorAsView().performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(900, 700))));
		result(host);
		Start.next().findViewById(R.id.p05_btnNext).performClick();
		Activity tags = tap(Start.next(), R.id.p06_linearLayout_tag1, MotionEvent.ACTION_UP);
		SlowLink link = SlowLink.start("Photo/getListTagsRecommend", 1500);
		try {
			EditText field = (EditText) tags.findViewById(R.id.p061_editText);
			field.setText("s");
			field.setText("");
			Start.settle();
			type(tags, "se");
			ListView found = (ListView) tags.findViewById(R.id.p061_listView);
			assertEquals("#sea", ((java.util.Map<?, ?>) found.getAdapter().getItem(0)).get("title"));
		} finally {
			link.stop();
		}
	}

	/** A real JPEG of the given size in the host's external storage, as a library photo is. */
	static File photo(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo" + SystemClock.uptimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	static Bitmap shown(Activity filters) {
		return ((BitmapDrawable) ((ImageView) filters.findViewById(R.id.p05_imgPhoto)).getDrawable()).getBitmap();
	}

	/** Touches a row that acts on a touch event, and starts the screen it asks a result of. */
	static Activity tap(Activity screen, int id, int action) throws Exception {
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		return Start.launch(shadowOf(screen).getNextStartedActivityForResult().intent);
	}

	/** Types into P061's tag field and lets its search come back. */
	static void type(Activity tags, String text) throws Exception {
		((EditText) tags.findViewById(R.id.p061_editText)).setText(text);
		Start.settle();
	}

	/** Starts the screen that caller asked a result of, which gives it at once, and hands the result to caller. */
	static Activity result(Activity caller) throws Exception {
		IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		Activity called = Start.launch(asked.intent);
		shadowOf(caller).receiveResult(asked.intent, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		Start.settle();
		return called;
	}

	/** Hands caller the result that the screen it started has finished with. */
	static void result(Activity caller, Activity called) throws Exception {
		assertTrue(called.isFinishing());
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
		Start.settle();
	}

	/** The row of a sectioned list that shows the user name. */
	static View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView user = (TextView) row.findViewById(R.id.p063_username);
			if (user != null && name.contentEquals(user.getText())) {
				return row;
			}
		}
		throw new AssertionError("no row for " + name);
	}

	static List<Photo> grid(Activity mesh) {
		return ((M01GMeshCustomeView) mesh.findViewById(R.id.m0123_grid_view)).getGridAdapter().getmListPhoto();
	}
}
