package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UpdateScrapbook extends MeshClient {
	public String message;

	public UpdateScrapbook(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	/**
	 * The status is sent as its decimal string (1 private, 2 public).
	 */
	public void update(String scrapbookID, String scrapbook_name, int status) {
		RequestParams params = createParamsWithSecurityInfo();

		params.put("scrapbook_id", scrapbookID);
		params.put("scrapbook_name", scrapbook_name);
		params.put("status", String.valueOf(status));

		post(params, "User/updateScrapbook");
	}

	/**
	 * Reads the message code, e.g. "API-ERR-510" when the name is already used.
	 */
	@Override
	public boolean parseJson(JSONObject response) {
		boolean paserSecess = false;
		try {
			message = response.getString("message");
			paserSecess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paserSecess;
	}

}
