/*
 * Requests the same Trend/getListNewsOfClub page as a club-news query, but decodes each entry with
 * Gson and then rebuilds its comment_object by hand, including the nested comment_reply list.
 * parseJson builds a fresh tagNewsList on every call and hands each non-null comment_object to
 * getCommentObject.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.FavourisTagsNews;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavouristTagNewsInfo extends MeshClient {
	public ArrayList<FavourisTagsNews> tagNewsList;

	public GetFavouristTagNewsInfo(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getNews( String clubName, String newsId, int newsPerPage) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("tag_name", clubName);
		params.put("news_id", newsId);
		params.put("news_per_page", String.valueOf(newsPerPage));
		get(params, "Trend/getListNewsOfClub");
	}

	@Override
	public boolean parseJson(JSONObject json) {
		Gson gson = new Gson();
		// Any exception leaves tagNewsList holding the entries parsed before the failure.
		tagNewsList = new ArrayList<FavourisTagsNews>();
		try {
			JSONArray newsArrJson = json.getJSONArray("news");
			FavourisTagsNews news;
			for (int i = 0; i < newsArrJson.length(); i++) {
				JSONObject newsJson = newsArrJson.getJSONObject(i);
				news = gson.fromJson(newsJson.toString(), FavourisTagsNews.class);
				// A JSON null or absent comment_object leaves commentObject null, and
				// setComment_object overwrites whatever Gson had assigned.
				Comment commentObject = null;
				if (!newsJson.isNull("comment_object"))
					commentObject = getCommentObject(newsJson.getJSONObject("comment_object"));
				news.setComment_object(commentObject);
				tagNewsList.add(news);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Decodes the comment, then decodes comment_reply separately as a typed ArrayList<Comment>
	 * through a TypeToken and sets it on the comment. A missing comment_reply throws
	 * JSONException, which makes parseJson return false.
	 */
	private Comment getCommentObject(JSONObject commentJson) throws JsonSyntaxException, JSONException {
		Gson gson = new Gson();
		Comment commentObj = gson.fromJson(commentJson.toString(), Comment.class);
		Type commentListType = new TypeToken<ArrayList<Comment>>() {
		}.getType();
		ArrayList<Comment> commentReply = gson.fromJson(commentJson.getJSONArray("comment_reply").toString(), commentListType);
		commentObj.setComment_reply(commentReply);
		return commentObj;
	}

}
