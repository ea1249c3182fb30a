/*
 * Requests details for a set of photos from the View/getListPhotoDetail endpoint and turns the
 * JSON reply into Photo objects. The two request methods use the same endpoint and set
 * isU242LClass differently, and parseJson reads that flag to choose how deeply each photo is
 * parsed and which list gets it. The flag is instance state, so a reply must be parsed before a
 * request of the other kind is made on the same instance.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.Friend;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListPhotoDetails extends MeshClient {

	/**
	 * Filled only when isU242LClass is true, and cleared in place at the start of each parse, so a
	 * reference a caller holds sees the new contents.
	 */
	public List<Photo> photoList = new ArrayList<Photo>();
    /**
     * Null until the first parse, then replaced by a new list on every parse; it holds the fully
     * populated photos when isU242LClass is false.
     */
    public List<Photo> photoListM031;
    private boolean isU242LClass = false;
    
	public GetListPhotoDetails(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getList(List<String> listPhotoId) {
		
		isU242LClass = true;
		
		StringBuilder photoIds = new StringBuilder();
		// Joins the ids with commas and no trailing separator, so ["7","9","12"] becomes "7,9,12";
		// an empty list sends an empty string.
		for (int i = 0; i < listPhotoId.size(); i++) {
			photoIds.append(listPhotoId.get(i));

			if (i < listPhotoId.size() - 1) {
				photoIds.append(",");
			}
		}
		
		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("list_photo_id", photoIds.toString());

		post(requestParam, "View/getListPhotoDetail");
	}
    
    public void getListPhotoDetails(String listPhotoId, String userID) {
    	
    	isU242LClass = false;
		
        RequestParams requestParam = createParamsWithSecurityInfo();
        // The single id is sent with a comma after it, so id 42 becomes "42,"; a null id becomes
        // the text "null,".
        requestParam.put("list_photo_id", String.valueOf(listPhotoId) + ",");
        requestParam.put("user_id", userID);

        post(requestParam,"View/getListPhotoDetail");
    }

    @Override
    public boolean parseJson(JSONObject responseJson) {
    	photoList.clear();
    	photoListM031 = new ArrayList<Photo>();
        Gson gson = new Gson();
        try {
            JSONArray photoArrJson = responseJson.getJSONArray("photo");
            for(int i = 0; i < photoArrJson.length(); i++) {
                JSONObject photoJson = photoArrJson.getJSONObject(i);
                Photo photo =  gson.fromJson(photoJson.toString(), Photo.class);
                
                // In this branch each photo must contain comment, user and friend; if one is
                // missing, the get call throws, parseJson returns false, and photos already added
                // stay in the list.
                if(!isU242LClass)
                {
                	Type listTypeComment = new TypeToken<ArrayList<Comment>>(){}.getType();
                	JSONArray commentArray = photoJson.getJSONArray("comment");
                    List<Comment> lstComments = gson.fromJson(commentArray.toString(), listTypeComment);
                    photo.setComment(lstComments);
                    
                    JSONObject userObject = photoJson.getJSONObject("user");
                    User user = gson.fromJson(userObject.toString(), User.class);
                    photo.setUser(user);

                    Type listTypeFriend = new TypeToken<ArrayList<Friend>>(){}.getType();
                    JSONArray friendArray = photoJson.getJSONArray("friend");
                    List<Friend> lstFriends = gson.fromJson(friendArray.toString(), listTypeFriend);
                    photo.setFriend(lstFriends);
                    photoListM031.add(photo);
                }
                else
                    photoList.add(photo);
            }
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
