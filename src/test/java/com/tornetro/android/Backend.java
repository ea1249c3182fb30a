package com.tornetro.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.Constant;
import com.tornetro.android.service.Login;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.util.StringUtil;
import com.tornetro.stubserver.StubServer;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: stubs/server on a free port, the app's API root pointed at it, and data made through the app's own client. */
final class Backend {
	static StubServer start() {
		StubServer server = StubServer.start(0);
		Constant.API_ROOT = "http://127.0.0.1:" + server.getPort() + "/api/";
		return server;
	}

	/** A small real JPEG: the host's native decoder must not be fed broken images off the main thread. */
	static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Signs a user up the way S02Activity does (multipart SignUp/signUp) and returns the answer. */
	static String signUp(Context context, String name, String password) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("image", new ByteArrayBody(jpeg(0xFF999999), "avatar.jpg"));
		entity.addPart("user_name", new StringBody(name));
		entity.addPart("password", new StringBody(StringUtil.md5(password)));
		entity.addPart("email", new StringBody(name + "@mail.test"));
		entity.addPart("male", new StringBody("1"));
		entity.addPart("interested", new StringBody("A"));
		entity.addPart("current_country", new StringBody("Japan"));
		entity.addPart("birthday", new StringBody("01/01/1990"));
		return new ApiConnect(context).execPostImg(context, "SignUp", "signUp", entity);
	}

	/** Logs in through service.Login, as L01Activity does, and returns the client once it has parsed the answer. */
	static Login login(Context context, String name, String password) throws Exception {
		final boolean[] answered = new boolean[1];
		final Login[] login = new Login[1];
		login[0] = new Login(context, new ResponseListener() {
			public void onStart(MeshClient client) {}
			public void onFinish(MeshClient client) {}
			public void onFailure(MeshClient client, JSONObject json) {}
			public void onSuccess(MeshClient client, JSONObject json) {
				login[0].parseJson(json);
				answered[0] = true;
			}
		});
		login[0].login(name, password, "");
		idleUntil(() -> answered[0]);
		if (!answered[0]) {
			throw new AssertionError("no answer from Login/login");
		}
		return login[0];
	}

	/** Posts a photo with one tag the way M01_1Activity does (multipart Photo/postPhoto). */
	static String postPhoto(Context context, String userId, String caption, String tag) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("user_id", new StringBody(userId));
		entity.addPart("photo_object", new ByteArrayBody(jpeg(0xFF3366CC), "test.jpg"));
		entity.addPart("comment", new StringBody(caption));
		entity.addPart("list_tags", new StringBody(tag));
		entity.addPart("button_type", new StringBody("1"));
		entity.addPart("friend", new StringBody("{}"));
		return new ApiConnect(context).execPostImg(context, "Photo", "postPhoto", entity);
	}

	/** Runs the main looper until the condition holds or twenty seconds pass (a loaded machine is slow). */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Asks the server through the app's own ApiConnect (GET), as the screens do, and returns its answer. */
	static JSONObject get(Context context, String controller, String action, String... pairs) throws Exception {
		return new JSONObject(new ApiConnect(context).execGet(context, controller, action, params(pairs)));
	}

	/** Sends to the server through the app's own ApiConnect (POST), as the screens do, and returns its answer. */
	static JSONObject post(Context context, String controller, String action, String... pairs) throws Exception {
		return new JSONObject(new ApiConnect(context).execPost(context, controller, action, params(pairs)));
	}

	private static ArrayList<NameValuePair> params(String... pairs) {
		ArrayList<NameValuePair> params = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return params;
	}
}
