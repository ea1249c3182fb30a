package com.tornetro.android.service;

import org.json.JSONObject;

/**
 * Callbacks of a MeshClient request, all called on the main thread.
 */
public interface ResponseListener {

	public void onStart(MeshClient client);

	public void onFinish(MeshClient client);

	/**
	 * The error body sent by the server, or null when the request brought no JSON object back.
	 */
	public void onFailure(MeshClient client, JSONObject message);

	public void onSuccess(MeshClient client, JSONObject json);
}
