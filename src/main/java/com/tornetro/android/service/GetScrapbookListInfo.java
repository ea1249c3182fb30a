/*
 * Requests a page of scrapbooks for a username and parses the scrapbook array into scrapbookList,
 * which is replaced with a new list on every parse.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Scrapbook;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScrapbookListInfo extends MeshClient {

	public ArrayList<Scrapbook> scrapbookList;

	public GetScrapbookListInfo(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getScrapbookList(String viewed_username,
			Boolean is_detail,
			Integer page_index) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("viewed_username", viewed_username);
		// is_detail and page_index are optional: a null argument leaves that key out of the
		// request instead of sending a placeholder value.
		if(is_detail != null) {
			requestParam.put("is_detail", is_detail.toString());
		}

		if(page_index != null) {
			requestParam.put("page_index", page_index.toString());
		}

		get(requestParam, "User/getListScrapbook");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		boolean result = false;
		Gson gson = new Gson();
		JSONObject scrapObject;
		Scrapbook scrapbook;
		JSONArray scrapArrObject;
		scrapbookList = new ArrayList<Scrapbook>();

		try {
			scrapArrObject = responseJson.getJSONArray("scrapbook");
			if (scrapArrObject != null) {
				for (int i = 0; i < scrapArrObject.length(); i++) {
					scrapObject = scrapArrObject.getJSONObject(i);
					scrapbook = gson.fromJson(scrapObject.toString(), Scrapbook.class);
					scrapbookList.add(scrapbook);
				}
				result = true;
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
