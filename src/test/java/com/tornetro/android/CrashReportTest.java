package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.dialog.C01Dialog;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** An uncaught exception leaves ErrorReporter's log; the next start offers C01Dialog, whose Send uploads it (J56). */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theLauncherOffersTheReportAndCancelDropsIt() throws Exception {
		crash();
		Activity entry = Start.launcher();
		assertTrue(entry instanceof A02Activity);
		C01Dialog offer = offered(entry);
		offer.findViewById(R.id.c01_btnCancel).performClick();
		assertEquals(0, logs());
		assertTrue(server.crashReports().isEmpty());
	}

	@Test
	public void withASavedLoginTheTabHostOffersTheReportOnceAndSendUploadsIt() throws Exception {
		Backend.signUp(Robolectric.buildActivity(Activity.class).setup().get(), "aiko", "pw11");
		Start.logIn("aiko", "pw11");
		crash();
		Activity entry = Start.launcher();
		Activity host = Start.withoutFreeze("Start/reportErrors", () -> {
			Activity tabs = Start.next();
			offered(tabs).findViewById(R.id.c01_btnSend).performClick();
			return tabs;
		});
		assertTrue(offered(entry) == null);
		assertEquals(0, logs());
		List<Map<String, String>> reports = server.crashReports();
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).get("log_file").contains("IllegalStateException: boom"));
		assertEquals(entry.getSharedPreferences("MeshtilePrefs", 0).getString("user_id", ""), reports.get(0).get("user_id"));

		// Answered, it does not come back on later screens.
		Start.launchTab(host, "you");
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof C01Dialog).count());
	}

	private static void crash() throws InterruptedException {
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();
		assertTrue(logs() > 0);
	}

	private static int logs() {
		return RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.startsWith("stack-tornetro-error")).length;
	}

	/** The offer shown on the screen, if any: there is at most one. */
	private static C01Dialog offered(Activity screen) {
		List<Dialog> offers = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof C01Dialog && ((ContextWrapper) d.getContext()).getBaseContext() == screen).collect(Collectors.toList());
		assertTrue(offers.size() <= 1);
		return offers.isEmpty() ? null : (C01Dialog) offers.get(0);
	}
}
