package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.ReportErrors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterYOUData extends MeshClient {
	public ReportErrors mReportErrors;
	public String username;
	public String passwordEnterEditText;

	public RegisterYOUData(Context context, ResponseListener responseListener) {
		super(context, responseListener);
	}

	/**
	 * The user name and password are not sent; they are kept for the caller to save once the
	 * data is registered.
	 */
	public void registerYOUData(String user_id, String male, String interested, String current_city,
			String current_country, String blood_type, String birthday, String public_birthday,
			String public_gender, String longitude, String latitude, String user_name, String password) {
		this.username = user_name;
		this.passwordEnterEditText = password;
		try {
			RequestParams params = createParamsWithSecurityInfo();
			params.put("user_id", user_id);
			params.put("male", male);
			params.put("interested", interested);
			params.put("current_city", URLEncoder.encode(current_city, "UTF-8").replace("+", "%20"));
			params.put("current_country", current_country);
			params.put("blood_type", blood_type);
			params.put("birthday", birthday);
			params.put("public_birthday", public_birthday);
			params.put("public_gender", public_gender);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			post(params, "User/registerYOUData");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean parseJson(JSONObject result) {
		Gson gson = new Gson();
		mReportErrors = new ReportErrors();
		try {
			mReportErrors = gson.fromJson(result.toString(), ReportErrors.class);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
