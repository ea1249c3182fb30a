/*
 * Asks Trend/checkJoinClub whether the current user has joined the club named by tag_name, and
 * exposes the answer in isJoin.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CheckJoinClubInfo extends MeshClient {
	public boolean isJoin;

	public CheckJoinClubInfo(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void checkJoin(String clubName) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("tag_name", clubName);
		get(params, "Trend/checkJoinClub");
	}

	@Override
	public boolean parseJson(JSONObject json) {
		boolean parseSuccess = false;
		// isJoin is reset to false first. A reply without is_join, a non-boolean value or a null
		// json yields false for both the flag and the result.
		isJoin = false;
		try {
			if (json.has("is_join")) {
				isJoin = json.getBoolean("is_join");
				parseSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseSuccess;
	}

}
