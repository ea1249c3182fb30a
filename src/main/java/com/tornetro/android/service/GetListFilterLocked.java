/*
 * Requests Photo/getListFilterLocked for a user, and maps each object in the filter_lock array to
 * a FilterLock in mListFilterLock.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.FilterLock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListFilterLocked extends MeshClient {
	public List<FilterLock> mListFilterLock;

	public GetListFilterLocked(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getListFilterLocked(String userId) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("user_id", userId);
		get(params, "Photo/getListFilterLocked");
	}

	@Override
	public boolean parseJson(JSONObject response) {
		Gson gson = new Gson();
		boolean rs = false;
		mListFilterLock = new ArrayList<FilterLock>();
		try {
			JSONArray filterLockArray = response
					.getJSONArray("filter_lock");
			if (filterLockArray != null) {
				for (int i = 0; i < filterLockArray.length(); i++) {
					FilterLock filterLock = gson.fromJson(
							((JSONObject) filterLockArray.get(i)).toString(), FilterLock.class);
					mListFilterLock.add(filterLock);
				}
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
