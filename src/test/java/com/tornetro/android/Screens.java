package com.tornetro.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.adapter.ImageListFakeGrid;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.lazyloading.LazyAdapter;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Helpers of the browsing tests: users and photos made through the app's own client (password: name + "pw"), and
 * the taps and reads a user does on the screens.
 */
final class Screens {
	final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();

	String user(String name) throws Exception {
		Backend.signUp(ctx, name, name + "pw");
		return Backend.login(ctx, name, name + "pw").mUser.getUser_id();
	}

	String post(String userId, String caption, String tag) throws Exception {
		return posted(Backend.postPhoto(ctx, userId, caption, tag));
	}

	/** The new photo's id, once the clock has moved on: photos are listed newest first by their time of posting. */
	private static String posted(String answer) throws Exception {
		long time = System.currentTimeMillis();
		while (System.currentTimeMillis() == time) {
			Thread.yield();
		}
		return new JSONObject(answer).getString("photo_id");
	}

	/** Posts a photo taken at a place named caption + " station", tagged "place". */
	String postAt(String userId, String caption, double lat, double lng) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		String[] kv = { "user_id", userId, "comment", caption, "list_tags", "place", "button_type", "0", "friend", "{}",
				"latitude", "" + lat, "longitude", "" + lng, "location_latitude", "" + lat, "location_longitude", "" + lng,
				"location_id", caption, "location_text", caption + " station" };
		for (int i = 0; i < kv.length; i += 2) {
			entity.addPart(kv[i], new StringBody(kv[i + 1]));
		}
		entity.addPart("photo_object", new ByteArrayBody(Backend.jpeg(0xFF33CC66), "p.jpg"));
		return posted(new ApiConnect(ctx).execPostImg(ctx, "Photo", "postPhoto", entity));
	}

	/** Calls the server through the app's client and returns its answer. */
	JSONObject api(String controller, String action, String... kv) throws Exception {
		return Backend.post(ctx, controller, action, kv);
	}

	/** The photo as the server gives it to user. */
	JSONObject photo(String id, String user) throws Exception {
		return api("View", "getListPhotoDetail", "list_photo_id", id + ",", "user_id", user).getJSONArray("photo").getJSONObject(0);
	}

	/** Logs in as name and opens the Mesh tab, once its first photos have come. */
	static Activity mesh(String name) throws Exception {
		Activity mesh = Start.launchTab(Start.logIn(name, name + "pw"), "mesh");
		until(mesh, () -> Taps.adapter(mesh.getWindow().getDecorView(), ImageListFakeGrid.class) != null);
		return mesh;
	}

	/** Logs in as name and opens the photo at index of the Mesh grid. */
	static Activity openPhoto(String name, int index) throws Exception {
		Activity mesh = mesh(name);
		until(mesh, () -> cells(mesh).size() > index);
		touch(cells(mesh).get(index), 10, 10);
		until(mesh, () -> cards(mesh) != null && cards(mesh).getCount() > 0);
		return mesh;
	}

	/** Lets the main looper run dry and lays the screen out, as the next frame would. */
	static void settle(Activity activity) throws Exception {
		Start.settle();
		layout(activity);
	}

	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	interface Read<T> {
		T get() throws Exception;
	}

	/** Runs the main looper and lays the screen out until the condition holds, for at most ten seconds. */
	static void until(Activity activity, Read<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			layout(activity);
			try {
				if (done.get()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			Thread.sleep(50);
		}
	}

	/** Waits for what comes back from the server to show expected, then checks it. */
	static <T> void eventually(Activity activity, T expected, Read<T> actual) throws Exception {
		until(activity, () -> Objects.equals(expected, actual.get()));
		assertEquals(expected, actual.get());
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle(activity);
	}

	/** The text a view shows, without the word gaps and line ends RichTextView adds; null without the view. */
	static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		return view == null ? null : view.getText().toString().trim();
	}

	/** The message of the alert shown last, or null. */
	static String dialogMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Captions of the photos of the 4-thumb grid on screen (none before it has any). */
	static List<String> captions(Activity activity) {
		List<String> out = new ArrayList<>();
		ImageListFakeGrid grid = Taps.adapter(activity.getWindow().getDecorView(), ImageListFakeGrid.class);
		for (Photo p : grid == null ? List.<Photo>of() : grid.getmListPhoto()) {
			out.add(p.getCaption());
		}
		return out;
	}

	/** The photo cards of the list on screen. */
	static LazyAdapter cards(Activity activity) {
		return Taps.adapter(activity.getWindow().getDecorView(), LazyAdapter.class);
	}

	/** The cells of the 4-thumb grid on screen, in photo order. */
	static List<View> cells(Activity activity) {
		List<View> out = new ArrayList<>();
		cells(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void cells(View v, List<View> out) {
		if (v.getId() == R.id.img0) {
			ViewGroup row = (ViewGroup) v.getParent();
			for (int i = 0; i < row.getChildCount(); i++) {
				out.add(row.getChildAt(i));
			}
		}
		for (int i = 0; v instanceof ViewGroup && v.isShown() && i < ((ViewGroup) v).getChildCount(); i++) {
			cells(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Whether a text view under v shows text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** A finger going down at fromX, moving to toX and lifting (a tap when both are equal). */
	static void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		if (fromX != toX) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/** Pulls a list down and lets it go. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
