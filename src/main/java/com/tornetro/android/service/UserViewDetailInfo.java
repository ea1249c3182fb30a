/*
 * Requests one user's details as seen by another user through a GET to "View/getUserViewDetail".
 * parseJson maps the reply's "user" object into the user field with Gson.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import org.json.JSONObject;

public class UserViewDetailInfo extends MeshClient {
    public User user;

    public UserViewDetailInfo(Context context, ResponseListener responseListener) {
        super(context, responseListener);
    }

    public void getDetails(String user_id, String viewed_user_id) {
        RequestParams params = createParamsWithSecurityInfo();

        params.put("user_id", user_id);

        params.put("viewed_user_id", viewed_user_id);
        get(params, "View/getUserViewDetail");
    }

    @Override
    public boolean parseJson(JSONObject result) {
        Gson gson = new Gson();
        // The field is reset first, so after a failed parse user is a blank User and the method
        // returns false.
        user = new User();
        try {
            // This throws, and the method then returns false, when "user" is missing or is not an
            // object.
            JSONObject jsonUser = result.getJSONObject("user");

            if (jsonUser != null) {
                user = gson.fromJson(jsonUser.toString(), User.class);
                return true;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
