/*
 * Sends the id of a club comment to Trend/deleteCommentClub through a GET; the class adds no reply
 * parsing of its own.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class DeleteClubComment extends MeshClient {

	public DeleteClubComment(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void delete(String commentId) {
		RequestParams params = createParamsWithSecurityInfo();

		params.put("comment_id", commentId);
		
		get(params, "Trend/deleteCommentClub");
	}

}
