package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Scrapbook;

import org.json.JSONObject;

public class ScrapbookDetailsInfo extends MeshClient {
	public Scrapbook scrapbook;

	public ScrapbookDetailsInfo(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getDetails(String scrapbookID) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("scrapbook_id", scrapbookID);
		get(params, "User/getScrapbookDetail");
	}

	@Override
	public boolean parseJson(JSONObject response) {
		boolean paserSecess = false;
		Gson gson = new Gson();
		try {
			JSONObject scrapJson = response.getJSONObject("scrapbook");
			scrapbook = gson.fromJson(scrapJson.toString(), Scrapbook.class);
			paserSecess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paserSecess;
	}

}
