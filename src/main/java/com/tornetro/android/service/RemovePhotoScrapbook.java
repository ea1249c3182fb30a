package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class RemovePhotoScrapbook extends MeshClient {

	public RemovePhotoScrapbook(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	/**
	 * No scrapbook id is sent: the photo leaves the caller's scrapbooks.
	 */
	public void removePhoto(String photoID) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("photo_id", photoID);
		post(params, "User/removePhotoScrapbook");
	}

}
