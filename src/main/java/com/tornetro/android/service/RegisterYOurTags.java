package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class RegisterYOurTags extends MeshClient {

	public RegisterYOurTags(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	/**
	 * listTags is a comma separated list of tag names, e.g. "cat,dog".
	 */
	public void registerYOurTags(String userId, String listTags) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("user_id", userId);
		params.put("list_tags", listTags);
		post(params, "SignUp/registerYOurTags");
	}

}
