/*
 * Fetches one page of a club's news from Trend/getListNewsOfClub, using newsId and newsPerPage as
 * the paging inputs. Each news entry is parsed through JsonPaser into newsList.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.FavourisTagsNews;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetClubNewsInfo extends MeshClient {
	public ArrayList<FavourisTagsNews> newsList = new ArrayList<FavourisTagsNews>();

	public GetClubNewsInfo(Context ctx, ResponseListener rsl) {
		super(ctx, rsl);
	}

	public void getNews(String tagName, String newsId, int newsPerPage) {
		RequestParams params = createParamsWithSecurityInfo();
		params.put("tag_name", tagName);
		params.put("news_id", newsId);
		params.put("news_per_page", String.valueOf(newsPerPage));
		get(params, "Trend/getListNewsOfClub");
	}

	@Override
	public boolean parseJson(JSONObject json) {
		JsonPaser jp = new JsonPaser(context);
		// The same list instance is cleared and refilled on every parse. Any holder of newsList
		// sees it emptied even when parsing later fails partway.
		newsList.clear();
		try {
			JSONArray newsArrJson = json.getJSONArray("news");
			FavourisTagsNews news;
			for (int i = 0; i < newsArrJson.length(); i++) {
				JSONObject newsJson = newsArrJson.getJSONObject(i);
				news = jp.getDetailsOfFavourisTagNew(newsJson.toString());
				// For news of type 8, the comment_reply list of its comment object is reversed in
				// place, flipping the order the parser produced.
				if (news.getType() == 8) {
					Collections.reverse(news.getComment_object().getComment_reply());
				}
				newsList.add(news);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
