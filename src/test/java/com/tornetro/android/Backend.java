package com.tornetro.android;

import android.content.Context;
import android.os.Looper;

import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.Constant;
import com.tornetro.android.util.StringUtil;
import com.tornetro.stubserver.StubServer;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.robolectric.Shadows;

/** Test helper: stubs/server on a free port, the app's API root pointed at it, and users made through the app's own client. */
final class Backend {
	static StubServer start() {
		StubServer server = StubServer.start(0);
		Constant.API_ROOT = "http://127.0.0.1:" + server.getPort() + "/api/";
		return server;
	}

	/** Signs a user up the way S02Activity does (multipart SignUp/signUp) and returns the answer. */
	static String signUp(Context context, String name, String password) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("image", new ByteArrayBody(new byte[] { 1, 2, 3 }, "avatar.jpg"));
		entity.addPart("user_name", new StringBody(name));
		entity.addPart("password", new StringBody(StringUtil.md5(password)));
		entity.addPart("email", new StringBody(name + "@mail.test"));
		entity.addPart("male", new StringBody("1"));
		entity.addPart("interested", new StringBody("A"));
		entity.addPart("current_country", new StringBody("Japan"));
		return new ApiConnect(context).execPostImg(context, "SignUp", "signUp", entity);
	}

	/** Runs the main looper until the condition holds or five seconds pass. */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
