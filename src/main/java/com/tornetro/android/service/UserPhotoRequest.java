/*
 * Requests one page of another user's photos with a GET to "View/getPhotoOfUser". parseJson turns
 * the "photo" array of the reply into Photo objects in tmpList and returns whether that array was
 * read.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhotoRequest extends MeshClient {
    public ArrayList<Photo> tmpList;

    public UserPhotoRequest(Context context, ResponseListener responseListener) {
        super(context, responseListener);
    }

    public void getPhotoOfUser(String viewer_id, String viewed_id , int page_index) {
        RequestParams params = createParamsWithSecurityInfo();
        params.put("user_id", viewer_id);
        params.put("viewed_id", viewed_id);
        params.put("page_index", page_index + "");
        get(params, "View/getPhotoOfUser");
    }

    @Override
    public boolean parseJson(JSONObject result) {
        Gson gson = new Gson();
        // A new list is made for each reply, so tmpList holds only the latest page.
        tmpList = new ArrayList<Photo>();
        try {

            // A missing or non-array "photo" key throws and ends in return false. An empty array
            // returns true with an empty list.
            JSONArray jsonArrayData = result.getJSONArray("photo");

            if (jsonArrayData != null) {
                // One unparsable element aborts the loop, which leaves the earlier photos in
                // tmpList and returns false.
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    Photo mPhoto = gson.fromJson(jsonArrayData.get(i).toString(),
                            Photo.class);
                    tmpList.add(mPhoto);
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return false;
    }
}
