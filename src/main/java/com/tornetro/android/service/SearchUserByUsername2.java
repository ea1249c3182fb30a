package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import org.json.JSONObject;

public class SearchUserByUsername2 extends MeshClient {

	public User user;

	public SearchUserByUsername2(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void search(String userName, String currentUserId) {
		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("keyword", userName);
		requestParam.put("user_id", currentUserId);
		get(requestParam, "SignUp/searchUserByUserName");
	}

	/**
	 * A user without user_id means that no user has this name.
	 */
	@Override
	public boolean parseJson(JSONObject responseJson) {
		Gson gson = new Gson();
		user = new User();
		boolean result = false;
		try {
			user = gson.fromJson(responseJson.toString(), User.class);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
