/*
 * Fetches a user's status by id and builds a UserStatus from the status object. Gson first maps
 * the object as a whole, and then each of seven nested arrays is parsed with its own list type
 * token and set through the matching setter. The arrays are read in a fixed order and a missing
 * key throws, so a partly built mUserStatus can remain after a failure while parseJson returns
 * false.
 */
package com.tornetro.android.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tornetro.android.entity.Filter;
import com.tornetro.android.entity.PostsOfWeek;
import com.tornetro.android.entity.RatingTotal;
import com.tornetro.android.entity.RatingWeeks;
import com.tornetro.android.entity.TagInfo;
import com.tornetro.android.entity.TopPhotos;
import com.tornetro.android.entity.UserStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserStatus extends MeshClient {

	public UserStatus mUserStatus;

	public GetUserStatus(Context context, ResponseListener rl) {
		super(context, rl);
	}

	public void getUserStatus(String userId) {

		RequestParams requestParam = createParamsWithSecurityInfo();

		requestParam.put("user_id", userId);

		get(requestParam, "User/getUserStatus");
	}

	@Override
	public boolean parseJson(JSONObject responseJson) {
		Gson gson = new Gson();
		// mUserStatus starts as an empty UserStatus, so it is not null after a parse even when the
		// status object is missing.
		mUserStatus = new UserStatus();
		boolean result = false;
		
		List<RatingTotal> lstRatingTotal;
		List<RatingWeeks> lstRatingWeeks;
		List<TagInfo> lstFavouristTags;
		List<TagInfo> lstFrequentTags;
		List<TopPhotos> lstTopPhoto;
		List<Filter> lstFilter;
		List<PostsOfWeek> lstPostsOfWeek;
		try {

			JSONObject statusObject = responseJson.getJSONObject("status");
			// Gson is given the whole status object, nested arrays included; the setters below
			// then overwrite those list fields with values parsed through explicit list types.
			mUserStatus = gson.fromJson(statusObject.toString(), UserStatus.class);

			JSONArray ratingTotalArray = statusObject.getJSONArray("rating_total");
			Type listTypeRatingTotal = new TypeToken<ArrayList<RatingTotal>>() {
			}.getType();
			lstRatingTotal = gson.fromJson(ratingTotalArray.toString(), listTypeRatingTotal);
			mUserStatus.setRating_total(lstRatingTotal);


			JSONArray ratingWeeksArray = statusObject.getJSONArray("rating_weeks");
			Type listTypeRatingWeeks = new TypeToken<ArrayList<RatingWeeks>>() {
			}.getType();
			lstRatingWeeks = gson.fromJson(ratingWeeksArray.toString(), listTypeRatingWeeks);
			mUserStatus.setRating_weeks(lstRatingWeeks);

			// favourist_tags and frequent_tags share the TagInfo element type but are parsed and
			// stored separately.
			JSONArray favouristTagsArray = statusObject.getJSONArray("favourist_tags");
			Type listFavouristTags = new TypeToken<ArrayList<TagInfo>>() {}.getType();
			lstFavouristTags = gson.fromJson(favouristTagsArray.toString(), listFavouristTags);
			mUserStatus.setFavourist_tags(lstFavouristTags);

			JSONArray frequentTagsArray = statusObject.getJSONArray("frequent_tags");
			Type listFrequentTags = new TypeToken<ArrayList<TagInfo>>() {}.getType();
			lstFrequentTags = gson.fromJson(frequentTagsArray.toString(), listFrequentTags);
			mUserStatus.setFrequent_tags(lstFrequentTags);

			JSONArray topPhotosArray = statusObject.getJSONArray("top_photos");
			Type listTopPhoto = new TypeToken<ArrayList<TopPhotos>>() {}.getType();
			lstTopPhoto = gson.fromJson(topPhotosArray.toString(), listTopPhoto);
			mUserStatus.setTop_photos(lstTopPhoto);

			// Key names and setter names differ here: the filters array is stored through
			// setFilter.
			JSONArray filterArray = statusObject.getJSONArray("filters");
			Type listFilter = new TypeToken<ArrayList<Filter>>() {}.getType();
			lstFilter = gson.fromJson(filterArray.toString(), listFilter);
			mUserStatus.setFilter(lstFilter);

			JSONArray postArray = statusObject.getJSONArray("posts");
			Type listPhotoOfWeek = new TypeToken<ArrayList<PostsOfWeek>>() {
			}.getType();
			lstPostsOfWeek = gson.fromJson(postArray.toString(), listPhotoOfWeek);
			mUserStatus.setPosts(lstPostsOfWeek);

			// result becomes true only after all seven arrays have been found and parsed.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
