/*
 * Fetches a user's profile by id, maps the whole top-level reply onto a User with Gson, and then
 * resets is_private when the server sends it as a string.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import org.json.JSONObject;

public class GetUserProfile extends MeshClient {

	public User mUser;

	public GetUserProfile(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getUserProfile(String userId) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("user_id", userId);

		get(requestParam, "User/getUserProfile");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		Gson gson = new Gson();
		mUser = new User();
		boolean result = false;
		try {
			mUser = gson.fromJson(responseJson.toString(), User.class);
			// When is_private arrives as a string, only "1" counts as private, so "0", "true" or
			// any other text gives false; values of other JSON types are left as Gson mapped them.
			if (responseJson.opt("is_private") instanceof String ) {
				mUser.setIs_private("1".equals(responseJson.getString("is_private")));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
