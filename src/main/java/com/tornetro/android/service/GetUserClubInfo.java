/*
 * Requests a page of clubs for a viewed username and parses the whole list_club array in one Gson
 * call into userClubList, which is replaced with a new list on each parse.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.UserClub;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserClubInfo extends MeshClient {

	public ArrayList<UserClub> userClubList;

	public GetUserClubInfo(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getClubs(String viewedUserName, int pageIndex) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("viewed_username", viewedUserName);
		requestParam.put("page_index", pageIndex+"");
		get(requestParam, "User/getListClubUser");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		JSONArray clubArrJson;
		Gson gson = new Gson();
		boolean result = false;
		userClubList = new ArrayList<UserClub>();
		try {
			clubArrJson = responseJson.getJSONArray("list_club");
			if(clubArrJson != null) {

				// Because the array is parsed in one call, a single malformed entry makes fromJson
				// throw, and userClubList stays empty rather than partly filled.
				Type clubListType = new TypeToken<List<UserClub>>() {
				}.getType();
				List<UserClub> tmpList = gson.fromJson(clubArrJson.toString(), clubListType);
				userClubList.addAll(tmpList);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
