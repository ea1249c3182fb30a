/*
 * Posts a new scrapbook name and status to User/createScrapbook, and turns the reply's scrapbook
 * object into newScrapbook.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Scrapbook;

import org.json.JSONObject;

public class CreateScrapbook extends MeshClient {
	public Scrapbook newScrapbook;

	public CreateScrapbook(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void create(String scrapbook_name, int status) {
		RequestParams params = createParamsWithSecurityInfo();

		params.put("scrapbook_name", scrapbook_name);
		// status is an int sent as its decimal string, e.g. 1 becomes "1".
		params.put("status", String.valueOf(status));

		post(params, "User/createScrapbook");
	}

	@Override
	public boolean parseJson(JSONObject response) {
		boolean paserSecess = false;
		Gson gson = new Gson();
		try {
			// Without a scrapbook key the method returns false, and newScrapbook keeps whatever
			// value it held from an earlier call.
			if (response.has("scrapbook")) {
				JSONObject scrapJson = response.getJSONObject("scrapbook");
				newScrapbook = gson.fromJson(scrapJson.toString(), Scrapbook.class);
				paserSecess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paserSecess;
	}

}
