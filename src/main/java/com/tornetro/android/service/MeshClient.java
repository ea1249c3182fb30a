package com.tornetro.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.common.Constant;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the asynchronous services. Requests are sent from the main thread, also when a worker
 * asks, so replies come back to the listener there: HTTP 200 with a JSON object goes to
 * onSuccess, anything else to onFailure.
 */
public class MeshClient {

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * loopj holds a response handler only weakly until its replies are handled on the main
	 * thread, so the handlers of the requests under way are held here until they finish.
	 */
	private static final Set<ResponseHandler> pending = new HashSet<ResponseHandler>();

	protected Context context;
	public String errorMessage;
	private ResponseListener listener;

	public MeshClient(Context context, ResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Starts the parameters with the token saved at login ("" before login).
	 */
	protected RequestParams createParamsWithSecurityInfo() {
		RequestParams params = new RequestParams();
		SharedPreferences settings = context.getSharedPreferences("MeshtilePrefs", Context.MODE_PRIVATE);
		params.put("access_token", settings.getString("Token", ""));
		return params;
	}

	protected void get(RequestParams params, String action) {
		send(false, params, action);
	}

	protected void post(RequestParams params, String action) {
		send(true, params, action);
	}

	private void send(final boolean post, final RequestParams params, final String action) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					send(post, params, action);
				}
			});
		} else {
			ResponseHandler handler = new ResponseHandler();
			pending.add(handler);
			if (post) {
				client.post(getUrl(action), params, handler);
			} else {
				client.get(getUrl(action), params, handler);
			}
		}
	}

	private static String getUrl(String action) {
		if (action.startsWith("/")) {
			action = action.substring(1);
		}
		return Constant.API_ROOT + action;
	}

	public boolean parseJson(JSONObject response) {
		return false;
	}

	public boolean parseErrorJson(Object response) {
		try {
			errorMessage = ((JSONObject) response).getString("message");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Made on the main thread, so loopj posts the callbacks back to its looper.
	 */
	private class ResponseHandler extends JsonHttpResponseHandler {

		@Override
		public void onStart() {
			if (listener != null) {
				listener.onStart(MeshClient.this);
			}
		}

		@Override
		public void onFinish() {
			pending.remove(this);
			if (listener != null) {
				listener.onFinish(MeshClient.this);
			}
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (listener != null) {
				listener.onSuccess(MeshClient.this, response);
			}
		}

		// Error status with a JSON object body, or no body at all (response is then null)
		@Override
		public void onFailure(Throwable error, JSONObject response) {
			if (listener != null) {
				listener.onFailure(MeshClient.this, response);
			}
		}

		// Any other failure: a body that is not a JSON object
		@Override
		public void onFailure(Throwable error) {
			if (listener != null) {
				listener.onFailure(MeshClient.this, null);
			}
		}
	}
}
