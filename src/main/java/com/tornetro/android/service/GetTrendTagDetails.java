/*
 * Requests the detail record for a single trend tag, for a user when an id is given, and parses
 * the tag object into the public tag field. It also overrides error parsing to read a message
 * string into errorMessage.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Tag;

import org.json.JSONObject;

public class GetTrendTagDetails extends MeshClient {
	
	public Tag tag;

	public GetTrendTagDetails(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getDetails(String origin_tag_name, String userId) {
		
		RequestParams requestParam = createParamsWithSecurityInfo();
		
		requestParam.put("tag", origin_tag_name);
		
		if (userId != null) {
			requestParam.put("user_id", userId);
		}
		
		get(requestParam, "Trend/getTrendTagDetail");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		
		// tag is set to an empty Tag first, so after a failed parse it is a blank object rather
		// than the previous result or null.
		tag = new Tag();
		JSONObject tagJSON;
		boolean result = false;
		Gson gson =  new Gson();
		
		try {
			tagJSON = responseJson.getJSONObject("tag");
			if(tagJSON != null){
				tag = gson.fromJson(tagJSON.toString(), Tag.class);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean parseErrorJson(Object responseJson) {
		boolean result = false;
		try {
			// Returns true even when the error body is not a JSONObject, and leaves errorMessage
			// unchanged in that case; it returns false only when reading message throws, for
			// example when the key is missing.
			if(responseJson instanceof JSONObject){
				errorMessage = ((JSONObject) responseJson).getString("message");
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
