package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import org.json.JSONObject;

public class SearchUserByUsername extends MeshClient {

	public User user;

	public SearchUserByUsername(Context context, ResponseListener rl) {
		super(context, rl);
	}

	/**
	 * The caller is known from the security parameters only.
	 */
	public void search(String userName) {
		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("keyword", userName);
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
