package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.m.M01GMeshCustomeView;
import com.tornetro.android.activity.p.P01Activity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.m.MeshFragmentActivity;
import com.tornetro.android.service.Login;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/** The launcher, and a saved login reaching the tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void launcherOffersSignUpAndLogInWhenNoOneIsLoggedIn() throws Exception {
		Activity entry = Start.launch(launcher());
		assertTrue(entry instanceof A02Activity);
		assertEquals("Sign up", ((Button) entry.findViewById(R.id.a02_btnSignUp)).getText().toString());
		assertEquals("Log in", ((Button) entry.findViewById(R.id.a02_btnLogin)).getText().toString());
		assertNull(Shadows.shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void savedLoginGoesOnToTheTabHostWhoseMeshTabFillsFromTheServer() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		Backend.signUp(context, "bob", "pw2");
		Backend.signUp(context, "aiko", "pw1");
		Backend.postPhoto(context, Backend.login(context, "bob", "pw2").mUser.getUser_id(), "harbour", "sea");
		Login aiko = Backend.login(context, "aiko", "pw1");
		context.getSharedPreferences("MeshtilePrefs", 0).edit().putString("Token", aiko.mUser.getAccess_token())
				.putString("user_id", aiko.mUser.getUser_id()).putString("LOGIN_USER_NAME", "aiko").commit();

		Activity entry = Start.launch(launcher());
		Intent next = Shadows.shadowOf(entry).getNextStartedActivity();
		assertEquals(P01Activity.class.getName(), next.getComponent().getClassName());
		Activity host = Start.launch(next);
		for (String tag : new String[] { "mesh", "timeline", "shot", "trend", "you" }) {
			assertNotNull(tag, Start.tabs(host).getSpecByTag(tag));
		}

		Activity meshTab = Start.launchTab(host, "mesh");
		assertTrue(meshTab instanceof MeshFragmentActivity);
		M01GMeshCustomeView grid = (M01GMeshCustomeView) meshTab.findViewById(R.id.m0123_grid_view);
		List<Photo> photos = grid.getGridAdapter().getmListPhoto();
		assertEquals(1, photos.size());
		assertEquals("harbour", photos.get(0).getCaption());

		// Back from the tab host: the entry screen, which shows nothing to a logged-in user, closes.
		assertFalse(entry.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(entry);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(entry);
		assertTrue(entry.isFinishing());
	}
}
