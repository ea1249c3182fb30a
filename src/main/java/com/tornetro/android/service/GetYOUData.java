/*
 * Fetches the YOU data for a user id and maps the top-level reply onto a User the same way
 * GetUserProfile does, including the same string handling of is_private.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import org.json.JSONObject;

public class GetYOUData extends MeshClient {

	public User mUser;

	public GetYOUData(Context context, ResponseListener rl) {
		super(context, rl);
	}
	
	public void getYOUData(String useryId) {
		
		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("user_id", useryId);
		get(requestParam, "User/getYOUData");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		Gson gson = new Gson();
		// mUser is reset to an empty User first, so a failed parse leaves a blank object rather
		// than an earlier result.
		mUser = new User();
		boolean result = false;
		try {
			mUser = gson.fromJson(responseJson.toString(), User.class);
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
