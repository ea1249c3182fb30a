/*
 * Asks Follow/getLastestPhotoUser for a user's latest photos relative to a given photo, and
 * decodes the reply's photo array into mListPhoto.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLastestPhotoUser extends MeshClient{
	public List<Photo> mListPhoto;
	public GetLastestPhotoUser(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getLastestPhoto(String viewed_id, String photo_id){
		RequestParams params = createParamsWithSecurityInfo();
		params.put("viewed_id", viewed_id);
		params.put("photo_id", photo_id);
		// The count is fixed at three photos per request.
		params.put("number_photo", "3");
		get(params, "Follow/getLastestPhotoUser");
	}
	
	@Override
	public boolean parseJson(JSONObject response) {
		Gson gson = new Gson();
		boolean rs = false;
		// A new list is made per parse. After a failure mListPhoto holds only the photos decoded
		// before the error, and a missing photo key leaves it empty with a false result.
		mListPhoto = new ArrayList<Photo>();
		try {
			JSONArray photosArray = response
					.getJSONArray("photo");
			if (photosArray != null) {
				for (int i = 0; i < photosArray.length(); i++) {
					Photo photo = gson.fromJson(
							photosArray.get(i).toString(), Photo.class);
					mListPhoto.add(photo);
				}
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
