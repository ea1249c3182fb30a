/*
 * Requests user news from a paging token and passes the whole reply text to JsonPaser.getUserNews,
 * whose result becomes userNewsList.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.UserNews;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetUserNewsInfo extends MeshClient {

	public ArrayList<UserNews> userNewsList;
	private Context mContext;

	public GetUserNewsInfo(Context context, ResponseListener rl) {
		super(context, rl);
		mContext = context;
	}

	public void getNews(String nextToken) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("next_token", nextToken);

		post(requestParam, "User/getUserNewsWithToken");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {

		JsonPaser jsParser = new JsonPaser(mContext);

		// The empty list made here is replaced on the next line by whatever getUserNews returns;
		// parseJson reports success whatever that result is.
		userNewsList = new ArrayList<UserNews>();
		userNewsList = jsParser.getUserNews(responseJson.toString());

		return true;

	}
}
