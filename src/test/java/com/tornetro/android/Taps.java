package com.tornetro.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.lazyloading.LazyAdapter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the trend and people tests: users, photos and follows made through the app's own client (password:
 * name + "pw"), and the taps and reads a user does on the screens of a tab.
 */
final class Taps {
	final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
	final Map<String, String> ids = new HashMap<>();

	String user(String name) throws Exception {
		Backend.signUp(ctx, name, name + "pw");
		ids.put(name, Backend.login(ctx, name, name + "pw").mUser.getUser_id());
		return ids.get(name);
	}

	String post(String name, String caption, String tag) throws Exception {
		return new JSONObject(Backend.postPhoto(ctx, ids.get(name), caption, tag)).getString("photo_id");
	}

	/** Calls the server through the app's client as user name ("user_id"), and returns its answer. */
	JSONObject as(String name, String controller, String action, String... kv) throws Exception {
		String[] pairs = new String[kv.length + 2];
		pairs[0] = "user_id";
		pairs[1] = ids.get(name);
		System.arraycopy(kv, 0, pairs, 2, kv.length);
		return Backend.post(ctx, controller, action, pairs);
	}

	void follow(String name, String other) throws Exception {
		as(name, "SignUp", "registerFollowingUser", "following_user_id", ids.get(other), "is_following", "true");
	}

	/** Logs name in from the launcher and opens a tab of the tab host. */
	static FragmentActivity tab(String name, String tab) throws Exception {
		return (FragmentActivity) Start.launchTab(Start.logIn(name, name + "pw"), tab);
	}

	/** The screen (fragment) the tab shows now. */
	static Fragment shown(FragmentActivity tab) {
		return tab.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	static void tap(View v) throws Exception {
		assertTrue("tapped view is not shown: " + v, v.getVisibility() == View.VISIBLE);
		v.performClick();
		Start.settle();
	}

	/** Waits for what comes back asynchronously, then checks it. */
	static void until(String what, BooleanSupplier done) throws Exception {
		Backend.idleUntil(done);
		assertTrue(what, done.getAsBoolean());
	}

	static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	/** The text a view shows, without the word gaps and line ends RichTextView adds. */
	static String text(View v) {
		return ((TextView) v).getText().toString().replaceAll("\\s+", " ").trim();
	}

	/** The views the list shows for its rows (after its header rows), as the user sees them. */
	static List<View> rows(ListView list) {
		List<View> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		ListAdapter data = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		for (int i = 0; data != null && i < data.getCount(); i++) {
			out.add(data.getView(i, null, list));
		}
		return out;
	}

	/** The texts of the rows' views with that id. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows(list)) {
			out.add(text(row, id));
		}
		return out;
	}

	/** The adapter of that type behind a list shown under v. */
	static <T> T adapter(View v, Class<T> type) {
		if (v instanceof ListView && v.isShown()) {
			ListAdapter a = ((ListView) v).getAdapter();
			a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
			if (type.isInstance(a)) {
				return type.cast(a);
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T a = adapter(((ViewGroup) v).getChildAt(i), type);
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	/** The first list shown under v. */
	static ListView list(View v) {
		if (v instanceof ListView && v.isShown()) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** The views with that id under v. */
	static List<View> all(View v, int id) {
		List<View> out = new ArrayList<>();
		if (v.getId() == id) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) v).getChildAt(i), id));
		}
		return out;
	}

	/** Starts the screen the app asked for over under, which pauses meanwhile, as the system does. */
	static Activity over(Activity under) throws Exception {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(under);
		return Start.next();
	}

	/** Back from top to the screen under it, which resumes. */
	static void back(Activity top, Activity under) throws Exception {
		top.finish();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(under);
		Start.settle();
	}

	/** The exceptions that reach a thread's uncaught-exception handler from now until the test ends. */
	static List<Throwable> uncaught() {
		List<Throwable> out = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			out.add(e);
			e.printStackTrace();
		});
		return out;
	}

	/** The captions of the photo cards of the list under v. */
	static List<String> cards(View v) {
		List<String> out = new ArrayList<>();
		LazyAdapter cards = adapter(v, LazyAdapter.class);
		for (Photo p : cards == null ? new ArrayList<Photo>() : cards.getmListPhoto()) {
			out.add(p.getCaption());
		}
		return out;
	}
}
