/*
 * Fetches the country list from SignUp/getListCountry for a user, and decodes each entry of the
 * country array into mListCountry with Gson.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListCountry extends MeshClient {
	public List<Country> mListCountry;

	public GetListCountry(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getListCountry(String userId) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("user_id", userId);
		get(params, "SignUp/getListCountry");
	}

	@Override
	public boolean parseJson(JSONObject response) {
		Gson gson = new Gson();
		boolean rs = false;
		// A fresh list is made on each parse. A missing country key throws, leaving the list empty
		// and the result false; an empty array gives an empty list with true.
		mListCountry = new ArrayList<Country>();
		try {
			JSONArray countrysArray = response.getJSONArray("country");
			if (countrysArray != null) {
				for (int i = 0; i < countrysArray.length(); i++) {
					JSONObject countryObject = countrysArray.getJSONObject(i);
					Country country = gson.fromJson(countryObject.toString(),
							Country.class);
					mListCountry.add(country);
				}
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
