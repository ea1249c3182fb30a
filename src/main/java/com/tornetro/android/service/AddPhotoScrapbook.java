/*
 * Posts a request that links one photo to one scrapbook, sending both ids with the security params
 * from createParamsWithSecurityInfo to User/addPhotoScrapbook.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class AddPhotoScrapbook extends MeshClient {

	public AddPhotoScrapbook(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void addPhoto(String photoID, String scrapbookID) {
		RequestParams params = createParamsWithSecurityInfo();
		
		params.put("photo_id", photoID);
		params.put("scrapbook_id", scrapbookID);
		
		post(params, "User/addPhotoScrapbook");
	}

}
