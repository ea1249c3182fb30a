/*
 * Queries View/checkUserIsBlocked for a blocker and user pair, and stores the reply's is_blocked
 * flag in isBlocked.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CheckUserIsBlocked extends MeshClient {
	public boolean isBlocked;

	public CheckUserIsBlocked(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void check(String blockerId, String userId) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("blocker_id", blockerId);
		params.put("user_id", userId);
		get(params, "View/checkUserIsBlocked");
	}

	@Override
	public boolean parseJson(JSONObject json) {
		boolean parseSuccess = true;
		try {
			// isBlocked defaults to true before reading. When is_blocked is missing or the read
			// throws, the flag stays true while parseJson returns false.
			isBlocked = true;
			if (json.has("is_blocked")) {
				isBlocked = json.getBoolean("is_blocked");
			} else {
				parseSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			parseSuccess = false;
		}
		return parseSuccess;
	}
}
