/*
 * Fetches a page of trending tags for a user, sending is_weekly and page_index, and parses the
 * reply into Tag objects that each carry their own photo list. parseJson refills the mTag list in
 * place and shows a short "Error" toast through the inherited context when parsing fails.
 */
package com.tornetro.android.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListTrendTags extends MeshClient {
	
	public List<Tag> mTag = new ArrayList<Tag>();

	public GetListTrendTags(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getListTrendTags(String userId, String isWeekly, int pageIndex) {
		
		RequestParams requestParam = createParamsWithSecurityInfo();
		
		requestParam.put("user_id", userId);
		requestParam.put("is_weekly", isWeekly);
		requestParam.put("page_index", "" + pageIndex);
		
		post(requestParam, "Trend/getListTrendTags");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		
		Gson gson = new Gson();
		boolean result;		
		mTag.clear();
		
		JSONArray tagArrayJSON ;
		try {
			tagArrayJSON = responseJson.getJSONArray("tag");
			// getJSONArray throws instead of returning null when the key is missing, so failures
			// normally go to the catch below; both paths show the same toast and return false.
			if(tagArrayJSON != null){
				for(int i=0;i <tagArrayJSON.length() ;i++){
					// The tag is parsed from the whole element, and then its nested photo array is
					// parsed separately with a list type token and set on the tag.
					Tag tag = gson.fromJson(tagArrayJSON.get(i).toString(), Tag.class);
					Type listType = new TypeToken<ArrayList<Photo>>() {}.getType();
					JSONArray photo = ((JSONObject)tagArrayJSON.get(i)).getJSONArray("photo");
					List<Photo> listPhoto = gson.fromJson(photo.toString(), listType);
					tag.setPhoto(listPhoto);
					mTag.add(tag);
				}
				result = true;
			}
			else{
				Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
				Log.d("JSON_ERROR", "error list trend tab ========");
				result = false;
			}
		} catch (Exception e) {
			Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
			result = false;
			e.printStackTrace();
		}
		return result;
	}

}
