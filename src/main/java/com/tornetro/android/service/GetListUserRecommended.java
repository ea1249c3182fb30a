/*
 * Requests a page of recommended users for a user id and parses each returned user together with
 * its nested photo array, which is set on the User in a separate step.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListUserRecommended extends MeshClient {

	public List<User> mListUser = new ArrayList<User>();

	public GetListUserRecommended(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getListUserRecommended(String userID,int pageIndex) {

		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("user_id", userID);
		requestParam.put("page_index", ""+ pageIndex);
		post(requestParam, "SignUp/getListUserRecommended");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		// mListUser is cleared in place rather than replaced, so the list object callers hold
		// stays the same across parses.
		mListUser.clear();
		Gson gson = new Gson();
		JSONArray userJson = null;
		try {
			userJson = responseJson.getJSONArray("user");

			if (userJson != null) {
				for (int i = 0; i < userJson.length(); i++) {
					User user = gson.fromJson(userJson.get(i).toString(), User.class);
					Type listType = new TypeToken<ArrayList<Photo>>() {}.getType();
					// Each user element must contain a photo array; if one lacks it, getJSONArray
					// throws, the method returns false, and mListUser keeps the users added before
					// that element.
					JSONArray photo = ((JSONObject) userJson.get(i)).getJSONArray("photo");
					List<Photo> listPhoto = gson.fromJson(photo.toString(), listType);
					user.setPhotos(listPhoto);
					mListUser.add(user);
				}
				return true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
