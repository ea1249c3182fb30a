package com.tornetro.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.tornetro.android.common.Constant;
import com.tornetro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The README's start command: starts stubs/server on 127.0.0.1, launches the manifest's launcher activity under
 * Robolectric (the app's host), follows the screens it starts, lets their requests finish, and writes a PNG of each
 * screen to target/screens/. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(Integer.getInteger("port", 8090));
		try {
			Constant.API_ROOT = "http://127.0.0.1:" + server.getPort() + "/api/";
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			while (intent != null && intent.getComponent() != null) {
				Activity activity = launch(intent);
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
				if (intent == null && activity instanceof TabActivity) {
					// The host records the tab's content instead of starting it: start the current tab's screen.
					launchTab(activity, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Starts the activity an intent names, as the system would, and lets its requests finish. */
	static Activity launch(Intent intent) throws Exception {
		return launch(intent, null);
	}

	/** Starts a tab's screen inside the tab host, which is its parent as on a device. */
	static Activity launchTab(Activity host, String tag) throws Exception {
		return launch(tabContent(host, tag), host);
	}

	private static Activity launch(Intent intent, Activity parent) throws Exception {
		// The device this host stands for has its external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		warmUpGraphics();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		Shadows.shadowOf(controller.get()).setParent(parent);
		Activity activity = controller.setup().get();
		settle();
		capture(activity, cls.getSimpleName());
		return activity;
	}

	/**
	 * Native graphics loads its buffer classes on first use; on a worker thread that load can abort the JVM, so the
	 * main thread uses them first.
	 */
	private static void warmUpGraphics() {
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsToBuffer(ByteBuffer.allocate(bitmap.getByteCount()));
	}

	static ShadowTabHost tabs(Activity activity) {
		return Shadow.extract(activity.findViewById(android.R.id.tabhost));
	}

	static Intent tabContent(Activity activity, String tag) {
		return Shadows.shadowOf(tabs(activity).getSpecByTag(tag)).getContentAsIntent();
	}

	/**
	 * Runs the main looper while background requests come back, until for half a second it has had nothing to do and no
	 * thread has been running the app's or its HTTP client's code.
	 */
	static void settle() throws InterruptedException {
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		for (int quiet = 0, i = 0; quiet < 10 && i < 400; i++) {
			quiet = main.isIdle() && !appWorking() ? quiet + 1 : 0;
			main.idle();
			Thread.sleep(50);
		}
	}

	/**
	 * Takes a user's step (a tap, a screen's start) while the replies to action ("Controller/action") come back a second
	 * late, and lets what it started finish: fails if the main thread waited for such a reply, as the screen would freeze.
	 */
	static <T> T withoutFreeze(String action, Callable<T> step) throws Exception {
		SlowLink link = SlowLink.start(action, 1000);
		try {
			T result = step.call();
			settle();
			assertFalse("the screen waited for " + action, link.mainThreadWaited);
			return result;
		} finally {
			link.stop();
		}
	}

	private static boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.tornetro.android.") || frame.getClassName().startsWith("com.loopj.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The screen a tap on the app's icon starts. */
	static Activity launcher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the screen that the app asked for last, as the system would. */
	static Activity next() throws Exception {
		Backend.idleUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return launch(intent);
	}

	/**
	 * Logs in as a user does: launcher, Log in, L01 with the name and password, Done; L01 saves the login and goes back
	 * to the launcher's screen, which opens the tab host. Returns the tab host.
	 */
	static Activity logIn(String name, String password) throws Exception {
		launcher().findViewById(R.id.a02_btnLogin).performClick();
		Activity login = next();
		((EditText) login.findViewById(R.id.l01_edit_Username)).setText(name);
		((EditText) login.findViewById(R.id.l01_edit_Password)).setText(password);
		login.findViewById(R.id.l01_btn_Done).performClick();
		settle();
		next();
		return next();
	}

	static File capture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File out = new File(dir, name + ".png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screen: " + out.getAbsolutePath());
		return out;
	}

	/** Answers the app or screen that the caller started for a result last (a gallery, a camera), as it would. */
	static void answer(Activity caller, int resultCode, Intent data) {
		Intent request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Shadows.shadowOf(caller).receiveResult(request, resultCode, data);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result that a finished screen set back to the screen that started it for a result, as the system does. */
	static void returnResult(Activity caller, Activity finished) {
		Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
				Shadows.shadowOf(finished).getResultIntent());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view that a list shows for its row at position (after its header rows), as the user sees it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}
}
