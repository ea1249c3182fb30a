/*
 * Sends a GET to View/buttonClick for a user and a photo. It keeps the list item index and its
 * like-count and like-button views in public fields, where whoever handles the response can find
 * them. parseJson then maps the whole reply onto a ReportErrors object.
 */
package com.tornetro.android.service;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.ReportErrors;

import org.json.JSONObject;

public class ButtonClick extends MeshClient {
	public int item;
	public TextView cm_listphotos_totalLike;
	public Button cm_listphotos_btnLike;
	public ReportErrors mReportErrors;

	public ButtonClick(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	/**
	 * The fields are assigned before the request is issued, so they already hold this call's
	 * values when get is called.
	 */
	public void buttonClick(String user_id, String photo_id, int item,
			TextView cm_listphotos_totalLike, Button cm_listphotos_btnLike) {
		this.cm_listphotos_totalLike = cm_listphotos_totalLike;
		this.cm_listphotos_btnLike = cm_listphotos_btnLike;
		this.item = item;
		RequestParams params = createParamsWithSecurityInfo();
		params.put("user_id", user_id);
		params.put("photo_id", photo_id);
		get(params, "View/buttonClick");
	}

	@Override
	public boolean parseJson(JSONObject json) {
		Gson gson = new Gson();
		// mReportErrors is first replaced with an empty ReportErrors. A null json or a parse
		// exception therefore leaves an empty object and a false result, not the previous reply.
		mReportErrors = new ReportErrors();
		boolean parseSuccess = false;
		try {
			if (json != null) {
				mReportErrors = gson.fromJson(json.toString(),
						ReportErrors.class);
				parseSuccess = true;
			}
		} catch (Exception e) {
		}
		return parseSuccess;
	}

}
