package com.tornetro.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.dialog.C01Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Step 3: an uncaught exception leaves ErrorReporter's log, and the next start offers C01Dialog. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	@Test
	public void crashLogMakesTheNextStartOfferToSendIt() throws Exception {
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();
		assertTrue(RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.startsWith("stack-tornetro-error")).length > 0);

		Start.launch(new Intent(RuntimeEnvironment.getApplication(), A02Activity.class));
		assertTrue(ShadowDialog.getLatestDialog() instanceof C01Dialog);
	}
}
