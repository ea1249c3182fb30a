/*
 * Fetches data for one user id with a GET to "/User/getYOUData". parseJson maps the whole reply
 * object, not a nested key, into uData.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.User;

import org.json.JSONObject;

public class UserYOUDataInfo extends MeshClient {
    public User uData;

    public UserYOUDataInfo(Context context, ResponseListener responseListener) {
        super(context, responseListener);
    }

    /**
     * The uData parameter is the user id sent as "user_id"; it shadows the User field of the same
     * name.
     */
    public void getYOUData(String uData )
    {
        RequestParams params = createParamsWithSecurityInfo();
        params.put("user_id",uData);
        get(params, "/User/getYOUData");
    }

    @Override
    public boolean parseJson(JSONObject result) {
        Gson gson = new Gson();
        uData = new User();
        try {
            uData = gson.fromJson(result.toString(), User.class);
            return true;
        } catch (Exception ex) {
            // Failures are not logged, and uData stays a blank User.
            return false;
        }
    }

}
