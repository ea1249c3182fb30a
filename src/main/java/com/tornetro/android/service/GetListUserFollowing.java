/*
 * Requests one page of users linked to a viewed user, sending is_following as "true" or "false"
 * and always sending is_simple as true, and parses the user array into mListUserFollowing.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListUserFollowing extends MeshClient {

	public ArrayList<User> mListUserFollowing;

	public GetListUserFollowing(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getUserFollowing(String viewed_user_id, boolean is_following, int page_index) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("viewed_user_id", viewed_user_id);
		requestParam.put("is_following", "" + is_following);
		requestParam.put("page_index", "" + page_index);
		requestParam.put("is_simple", "true");
		get(requestParam, "View/getListUserFollow");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		boolean result = false;
		Gson gson = new Gson();
		User mUser;
		// A new list is made on each parse, so a reference kept from an earlier parse is not
		// updated; if parsing fails partway, the list holds only the users read before the
		// exception.
		mListUserFollowing = new ArrayList<User>();

		JSONArray friendsJsonArray;

		try {
			friendsJsonArray = responseJson.getJSONArray("user");

			if (friendsJsonArray != null) {
				for (int i = 0; i < friendsJsonArray.length(); i++) {

					mUser = gson.fromJson(friendsJsonArray.get(i).toString(), User.class);
					mListUserFollowing.add(mUser);

				}
				result = true;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

}
