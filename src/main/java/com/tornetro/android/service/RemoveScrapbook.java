package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class RemoveScrapbook extends MeshClient {

	public RemoveScrapbook(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void remove(String scrapbookID) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("scrapbook_id", scrapbookID);
		post(params, "User/removeScrapbook");
	}

}
