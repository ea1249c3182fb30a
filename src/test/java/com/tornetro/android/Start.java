package com.tornetro.android;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.tornetro.android.common.Constant;
import com.tornetro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;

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
					intent = tabContent(activity, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Starts the activity an intent names, as the system would, and lets its requests finish. */
	static Activity launch(Intent intent) throws Exception {
		// The device this host stands for has its external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		capture(activity, cls.getSimpleName());
		return activity;
	}

	static ShadowTabHost tabs(Activity activity) {
		return Shadow.extract(activity.findViewById(android.R.id.tabhost));
	}

	static Intent tabContent(Activity activity, String tag) {
		return Shadows.shadowOf(tabs(activity).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Runs the main looper while background requests come back. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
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
}
