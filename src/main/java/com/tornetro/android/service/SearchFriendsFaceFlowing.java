package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendsFaceFlowing extends MeshClient {

	public ArrayList<User> mListUser;

	public SearchFriendsFaceFlowing(Context context, ResponseListener rl) {
		super(context, rl);
	}

	/**
	 * Searches the caller's Facebook friends (statusFace, listFaceIds: comma separated Facebook
	 * ids) and the users the caller follows (statusMesh) for the keyword.
	 */
	public void getDataSearchFriendFaceFlowing(boolean statusFace, boolean statusMesh,
			String listFaceIds, String keyWord, int pageIndex) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("status_face", "" + statusFace);
		requestParam.put("status_mesh", "" + statusMesh);
		requestParam.put("list_face_id", listFaceIds);
		requestParam.put("keyword", keyWord);
		requestParam.put("page_index", "" + pageIndex);
		get(requestParam, "SignUp/searchFriendFaceFlowing");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		boolean result = false;
		Gson gson = new Gson();
		mListUser = new ArrayList<User>();
		try {
			JSONArray userJsonArray = responseJson.getJSONArray("user");
			for (int i = 0; i < userJsonArray.length(); i++) {
				mListUser.add(gson.fromJson(userJsonArray.get(i).toString(), User.class));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
