package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.ReportErrors;

import org.json.JSONObject;

public class ResetPassword extends MeshClient {
	public ReportErrors mReportErrors;

	public ResetPassword(Context context, ResponseListener rl) {
		super(context, rl);
	}

	/**
	 * The value is what the user typed: a user name or an e-mail address.
	 */
	public void resetPassword(String userName) {
		RequestParams requestParam = createParamsWithSecurityInfo();
		requestParam.put("user_name", userName);
		post(requestParam, "Login/resetPassword");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		Gson gson = new Gson();
		mReportErrors = new ReportErrors();
		boolean result = false;
		try {
			mReportErrors = gson.fromJson(responseJson.toString(), ReportErrors.class);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
