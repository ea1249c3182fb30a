/*
 * Loads a page of photos for a user and decodes the reply's photo array into mListPhoto. A screen
 * id and a tab status choose one of four endpoints. The status also decides whether a title of V
 * or M is added, with statuses grouped in triples of no title, V and M.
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

public class GetListPhotoByTags extends MeshClient {
	public List<Photo> mListPhoto;

	public GetListPhotoByTags(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	// The screen id and tab status pick the endpoint and the optional "V"/"M" title filter
	public void getListPhotoByTags(String userId, String tag, int page, int status, int id) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("user_id", userId);
		// A null tag omits the tag parameter entirely rather than sending an empty value.
		if(tag != null )
			params.put("tag", tag);
		// page is sent as a string, e.g. 2 becomes "2".
		params.put("page_index", page+"");
		// Id 310 has only two cases: status 0 goes to Trend/getListUserPhotoByTags, and any other
		// status goes to View/getListPhotoByTags, with no title. Any id other than 310 or 306
		// sends no request.
		if(id == 310){
			if (status == 0){
				get(params, "Trend/getListUserPhotoByTags");
			} else {
				get(params, "View/getListPhotoByTags");
			}
		} else if (id == 306) {
			// For id 306, statuses 3 to 5 and 12 to 14 both map to View/getListPopularPhoto, 0 to
			// 2 to View/getListPhotoByYOU, 6 to 8 to View/getListPhotoByTags, and 9 to 11 to
			// Trend/getListUserPhotoByTags. Within each triple the first adds no title, the second
			// V and the third M. For example, status 13 sends title V to getListPopularPhoto,
			// while status 15 or a negative status sends nothing.
			if (status == 3) {
				get(params, "View/getListPopularPhoto");
			} else if (status == 4) {
				params.put("title", "V");
				get(params, "View/getListPopularPhoto");
			} else if (status == 5) {
				params.put("title", "M");
				get(params, "View/getListPopularPhoto");
			} else if (status == 0) {
				get(params, "View/getListPhotoByYOU");
			} else if (status == 1) {
				params.put("title", "V");
				get(params, "View/getListPhotoByYOU");
			} else if (status == 2) {
				params.put("title", "M");
				get(params, "View/getListPhotoByYOU");
			} else if (status == 6) {
				get(params, "View/getListPhotoByTags");
			} else if (status == 7) {
				params.put("title", "V");
				get(params, "View/getListPhotoByTags");
			} else if (status == 8) {
				params.put("title", "M");
				get(params, "View/getListPhotoByTags");
			} else if (status == 9) {
				get(params, "Trend/getListUserPhotoByTags");
			} else if (status == 10) {
				params.put("title", "V");
				get(params, "Trend/getListUserPhotoByTags");
			} else if (status == 11) {
				params.put("title", "M");
				get(params, "Trend/getListUserPhotoByTags");
			} else if (status == 12) {
				get(params, "View/getListPopularPhoto");
			} else if (status == 13) {
				params.put("title", "V");
				get(params, "View/getListPopularPhoto");
			} else if (status == 14) {
				params.put("title", "M");
				get(params, "View/getListPopularPhoto");
			}
		}
	}

	@Override
	public boolean parseJson(JSONObject response) {
		Gson gson = new Gson();
		boolean rs = false;
		// A new list is created per parse, so a missing photo key returns false with an empty
		// list.
		mListPhoto = new ArrayList<Photo>();
		try {
			JSONArray photoArray = response
					.getJSONArray("photo");
			if (photoArray != null) {
				for (int i = 0; i < photoArray.length(); i++) {
					Photo photos = gson.fromJson(
							photoArray.get(i).toString(), Photo.class);
					mListPhoto.add(photos);
				}
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
