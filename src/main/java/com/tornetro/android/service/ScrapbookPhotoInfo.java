package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrapbookPhotoInfo extends MeshClient {
	public ArrayList<Photo> photoList;

	public ScrapbookPhotoInfo(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getPhotoList(String scrapbookID, int pageIndex) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("scrapbook_id", scrapbookID);
		params.put("page_index", String.valueOf(pageIndex));
		get(params, "User/getListPhotoScrapbook");
	}

	/**
	 * The photos are full detail objects (user, comments, friends), shown as they are in the list
	 * mode.
	 */
	@Override
	public boolean parseJson(JSONObject response) {
		Gson gson = new Gson();
		boolean rs = false;
		photoList = new ArrayList<Photo>();
		try {
			JSONArray photoArray = response.getJSONArray("photo");
			for (int i = 0; i < photoArray.length(); i++) {
				Photo photo = gson.fromJson(photoArray.get(i).toString(), Photo.class);
				photoList.add(photo);
			}
			rs = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
