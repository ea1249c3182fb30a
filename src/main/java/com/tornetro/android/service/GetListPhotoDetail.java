/*
 * Posts a list of photo ids with a user id to View/getListPhotoDetail, and builds full Photo
 * objects from the reply. Each photo is decoded with Gson, then its comment, user and friend parts
 * are decoded separately. These are attached through setters, replacing whatever Gson placed in
 * those fields.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.Friend;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListPhotoDetail extends MeshClient {
	public List<Photo> mPhotoListM031;

	public GetListPhotoDetail(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getListPhotoDetails(String listPhotoId, String userId) {
		RequestParams params = createParamsWithSecurityInfo();
		// A comma is appended to the id list, e.g. "12,34" is sent as "12,34,".
		params.put("list_photo_id", listPhotoId + ",");
		params.put("user_id", userId);
		post(params, "View/getListPhotoDetail");
	}

	@Override
	public boolean parseJson(JSONObject response) {
		boolean result = false;
		// The list is rebuilt on every parse, so results from an earlier reply never carry over.
		mPhotoListM031 = new ArrayList<Photo>();
		Gson gson = new Gson();
		try {
			JSONArray photoArrJson = response.getJSONArray("photo");

			for (int i = 0; i < photoArrJson.length(); i++) {
				JSONObject photoJson = photoArrJson.getJSONObject(i);
				Photo photo = gson.fromJson(photoJson.toString(), Photo.class);

				// get data comment
				Type listType = new TypeToken<ArrayList<Comment>>() {
				}.getType();
				// comment, user and friend are all required. A missing key throws JSONException,
				// which stops the loop and returns false, with mPhotoListM031 holding only the
				// photos completed so far.
				JSONArray commentArray = photoJson.getJSONArray("comment");
				List<Comment> lstComments = gson.fromJson(
						commentArray.toString(), listType);
				photo.setComment(lstComments);

				// get data user
				JSONObject userObject = photoJson.getJSONObject("user");
				User user = gson.fromJson(userObject.toString(), User.class);
				photo.setUser(user);

				// get friend
				Type listTypeFriend = new TypeToken<ArrayList<Friend>>() {
				}.getType();
				JSONArray friendArray = photoJson.getJSONArray("friend");
				List<Friend> lstFriends = gson.fromJson(
						friendArray.toString(), listTypeFriend);
				photo.setFriend(lstFriends);

				mPhotoListM031.add(photo);
			}
			result = true;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

}
