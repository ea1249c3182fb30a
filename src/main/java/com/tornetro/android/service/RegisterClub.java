package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RegisterClub extends MeshClient {
	/**
	 * 1 when the caller is now in the club, 0 after leaving it.
	 */
	public int result;

	public RegisterClub(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void registerClub(String tagName) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("tag_name", tagName);
		post(params, "Trend/registerClub");
	}

	public void unRegisterClub(String tagName) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("tag_name", tagName);
		post(params, "Trend/unRegisterClub");
	}

	@Override
	public boolean parseJson(JSONObject json) {
		boolean parseSuccess = false;
		try {
			result = json.getInt("result");
			parseSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseSuccess;
	}

}
