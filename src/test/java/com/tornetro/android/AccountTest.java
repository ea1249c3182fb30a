package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.l.L01Activity;
import com.tornetro.android.activity.l.L02Activity;
import com.tornetro.android.activity.p.P01Activity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J2 and J3: logging in, and resetting a forgotten password, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		Backend.signUp(Start.launcher(), "carol", "pw123");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String alert() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Activity loginScreen() throws Exception {
		Start.launcher().findViewById(R.id.a02_btnLogin).performClick();
		return Start.next();
	}

	private static void logIn(Activity l01, String name, String password) throws Exception {
		((EditText) l01.findViewById(R.id.l01_edit_Username)).setText(name);
		((EditText) l01.findViewById(R.id.l01_edit_Password)).setText(password);
		l01.findViewById(R.id.l01_btn_Done).performClick();
		Start.settle();
	}

	@Test
	public void wrongPasswordThenTheRightOneLogsIn() throws Exception {
		Activity l01 = loginScreen();
		assertTrue(l01 instanceof L01Activity);

		logIn(l01, "carol", "wrong1");
		assertEquals("The user name or password is incorrect.", alert());
		Dialog spinner = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MeshProgressBar).findFirst().get();
		spinner.onBackPressed();
		assertFalse(spinner.isShowing());
		assertEquals(null, Shadows.shadowOf(l01).peekNextStartedActivity());

		logIn(l01, "carol", "pw123");
		Activity entry = Start.next();
		assertTrue(entry instanceof A02Activity);
		assertEquals("carol", entry.getSharedPreferences("MeshtilePrefs", 0).getString("LOGIN_USER_NAME", ""));
		assertTrue(Start.next() instanceof P01Activity);
	}

	@Test
	public void loginFormChecksComeBeforeTheServer() throws Exception {
		Activity l01 = loginScreen();
		logIn(l01, "ca", "pw123");
		assertEquals("User name must be at least 4 characters long.", alert());
		logIn(l01, "carol", "pw 12");
		assertEquals("Password may contain only letters and numbers.", alert());
		assertEquals(null, Shadows.shadowOf(l01).peekNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsResetForAKnownUserOnly() throws Exception {
		loginScreen().findViewById(R.id.l01_btn_ForgotPass).performClick();
		Activity l02 = Start.next();
		assertTrue(l02 instanceof L02Activity);
		EditText name = (EditText) l02.findViewById(R.id.l02_edit_username_or_email);

		name.setText("nobody");
		l02.findViewById(R.id.l02_btn_Done).performClick();
		Start.settle();
		assertEquals("No account matches this E-mail or user name.", alert());

		name.setText("carol@mail.test");
		l02.findViewById(R.id.l02_btn_Done).performClick();
		Start.settle();
		assertEquals("We have sent you an e-mail with instructions to reset your password.",
				((TextView) l02.findViewById(R.id.l02_tvMSG)).getText().toString());
		l02.findViewById(R.id.l02_btn_Done).performClick();
		assertTrue(Start.next() instanceof L01Activity);
	}
}
