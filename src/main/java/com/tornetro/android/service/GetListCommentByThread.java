/*
 * Loads the comments of a thread in a club from Trend/getListCommentByThread. It asks either for a
 * page chosen by offset or, with the newest flag, for the newest ones. parseJson refills
 * commentList and reads the reply's total into numberOfComments.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Comment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListCommentByThread extends MeshClient {

	public ArrayList<Comment> commentList = new ArrayList<Comment>();
	public int numberOfComments;

	public GetListCommentByThread(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getList(String tagName, String commentId, int offset) {
		RequestParams params = createParamsWithSecurityInfo();

		params.put("tag_name", tagName);
		params.put("comment_id", commentId);
		params.put("offset", String.valueOf(offset));

		get(params, "Trend/getListCommentByThread");
	}

	public void getListNewest(String tagName, String commentId) {
		RequestParams params = createParamsWithSecurityInfo();

		params.put("tag_name", tagName);
		params.put("comment_id", commentId);
		// This sends newest=true in place of an offset.
		params.put("newest", "true");
		get(params, "Trend/getListCommentByThread");
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) {
		boolean paserSecess = false;
		// Both outputs are reset before reading. number_comment is read before the comment array,
		// so a reply lacking the array still sets numberOfComments yet returns false.
		commentList.clear();
		numberOfComments = 0;
		Gson gson = new Gson();
		try {
			numberOfComments = jsonObject.getInt("number_comment");

			JSONArray commentArrJson = jsonObject.getJSONArray("comment");
			Comment comment;
			for (int i = 0; i < commentArrJson.length(); i++) {
				JSONObject commentJson = commentArrJson.getJSONObject(i);
				comment = gson.fromJson(commentJson.toString(), Comment.class);
				commentList.add(comment);
			}
			paserSecess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paserSecess;
	}

}
