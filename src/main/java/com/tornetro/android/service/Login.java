/*
 * Logs a user in by sending the name, an MD5 hash of the password and the device token, and parses
 * the reply into a User through JsonPaser.
 */
package com.tornetro.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.StringUtil;

import org.json.JSONObject;

public class Login extends MeshClient {

    public User mUser;

    public Login(Context context, ResponseListener rl){
        super(context, rl);
    }

    public void login(String userName, String pass, String deviceToken){
		
		RequestParams requestParam = createParamsWithSecurityInfo();
		
		requestParam.put("user_name",userName);
		// Only the hash from StringUtil.md5 goes into the request; the plain password is not sent.
		String md5pass = StringUtil.md5(pass);
		requestParam.put("password",md5pass);
		requestParam.put("device_token",deviceToken);
		// The device token is saved in shared preferences under device_token before the request
		// goes out, so it is stored even if login fails; commit writes it at once.
		SharedPreferences settings = context.getSharedPreferences("MeshtilePrefs", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("device_token", deviceToken);
		edit.commit();
		requestParam.put("device_type", "2");
		post(requestParam,"Login/login");
	}

    @Override
    public boolean parseJson(JSONObject responseJson) {
    	mUser = new User();
    	JsonPaser jp = new JsonPaser(context);
    	boolean result = false;
    	try {
			mUser = jp.getUser(responseJson.toString());
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
}
