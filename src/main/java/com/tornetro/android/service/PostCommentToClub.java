package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostCommentToClub extends MeshClient {

	public PostCommentToClub(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	/**
	 * A null replyId starts a new thread in the club; otherwise the comment answers that thread.
	 * The comment is sent URL-encoded, spaces as %20.
	 */
	public void postComment(String tagName, String comment, String replyId) {
		try {
			RequestParams params = createParamsWithSecurityInfo();
			params.put("tag_name", tagName);
			params.put("comment", URLEncoder.encode(comment, "UTF-8").replace("+", "%20"));
			params.put("reply_id", replyId);
			post(params, "Trend/postCommentClub");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
