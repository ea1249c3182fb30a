package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsSearch extends MeshClient {

	public List<Tag> tagsList = new ArrayList<Tag>();
	/**
	 * The tagId of the last request, given back so the caller knows which tag field asked.
	 */
	public int tagId;

	public TagsSearch(Context context, ResponseListener rl) {
		super(context, rl);
	}

	/**
	 * A null userId is left out of the request.
	 */
	public void getListTagsRecommend(String keyword, String userId, int tagId) {
		this.tagId = tagId;

		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("keyword", keyword);
		requestParam.put("user_id", userId);
		get(requestParam, "Photo/getListTagsRecommend");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		Gson gson = new Gson();
		boolean result = false;
		tagsList = new ArrayList<Tag>();
		try {
			JSONArray tagArrayJSON = responseJson.getJSONArray("tag");
			for (int i = 0; i < tagArrayJSON.length(); i++) {
				tagsList.add(gson.fromJson(tagArrayJSON.get(i).toString(), Tag.class));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
