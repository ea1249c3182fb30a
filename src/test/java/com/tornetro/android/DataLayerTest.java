package com.tornetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.TorneTroApplycation;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.service.Login;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The app's network and data layer against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private StubServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Backend.signUp(activity, "aiko", "secret1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginYieldsTheUserAndItsToken() throws Exception {
		Login login = Backend.login(activity, "aiko", "secret1");
		assertEquals("aiko", login.mUser.getUser_name());
		assertTrue(login.mUser.getAccess_token().length() > 0);
	}

	@Test
	public void wrongPasswordTakesTheErr500Path() throws Exception {
		Login login = Backend.login(activity, "aiko", "wrong");
		assertNull(login.mUser.getUser_id());
		assertEquals("API-ERR-500", login.mUser.getMessage());
	}

	@Test
	public void requestRunsOffTheMainThreadThenItsUiPartOnIt() throws Exception {
		final Thread[] threads = new Thread[2];
		TorneTroApplycation app = (TorneTroApplycation) activity.getApplication();
		app.getRequestQueue().addRequest(new RequestUI("test", activity) {
			public void execute() { threads[0] = Thread.currentThread(); }
			public void executeUI(Exception ex) { threads[1] = Thread.currentThread(); }
		});
		Backend.idleUntil(() -> threads[1] != null);
		assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
	}

	@Test
	public void listAnswerParsedByJsonPaserGivesTheStoredPhotos() throws Exception {
		Login login = Backend.login(activity, "aiko", "secret1");
		Backend.postPhoto(activity, login.mUser.getUser_id(), "sunset", "sky");
		ApiConnect api = new ApiConnect(activity);

		ArrayList<org.apache.http.NameValuePair> params = new ArrayList<>();
		params.add(new org.apache.http.message.BasicNameValuePair("user_id", login.mUser.getUser_id()));
		params.add(new org.apache.http.message.BasicNameValuePair("tag", "sky"));
		params.add(new org.apache.http.message.BasicNameValuePair("page_index", "1"));
		ArrayList<Photo> photos = new JsonPaser(activity).getListPhoto(api.execGet(activity, "View", "getListPhotoByTags", params));
		assertEquals(1, photos.size());
		assertEquals("sunset", photos.get(0).getCaption());
		assertEquals("aiko", photos.get(0).getUser().getUser_name());
	}
}
