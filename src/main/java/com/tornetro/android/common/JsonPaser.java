package com.tornetro.android.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetro.android.entity.Comment;
import com.tornetro.android.entity.Country;
import com.tornetro.android.entity.FavourisTagsNews;
import com.tornetro.android.entity.Filter;
import com.tornetro.android.entity.FilterLock;
import com.tornetro.android.entity.Notify;
import com.tornetro.android.entity.Pennant;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.UserNews;
import com.tornetro.android.entity.UserStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the raw response String of ApiConnect (or a service's JSON) into entities. A blank or
 * broken answer gives an empty list for the list methods; the single-object methods give what
 * their callers test for (see each method).
 */
public class JsonPaser {
	private Context mContext;
	private Gson gson = new Gson();

	public JsonPaser(Context context) {
		mContext = context;
	}

	/**
	 * One item of {"news":[...]} from Trend/getListNewsOfClub; null when it cannot be read.
	 */
	public FavourisTagsNews getDetailsOfFavourisTagNew(String json) {
		return getObject(json, FavourisTagsNews.class);
	}

	/**
	 * User fields at the top level (login, YOU data, profile, user search); null when it cannot be
	 * read. is_private may come as "1"/"0".
	 */
	public User getUser(String json) {
		try {
			User user = gson.fromJson(json, User.class);
			JSONObject object = new JSONObject(json);
			if (object.opt("is_private") instanceof String) {
				user.setIs_private("1".equals(object.getString("is_private")));
			}
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * {is_success, is_blocked, message, result}; an empty report (not successful, result 0) when
	 * it cannot be read, since callers read it without a null check.
	 */
	public ReportErrors getReport(String json) {
		ReportErrors report = getObject(json, ReportErrors.class);
		return report != null ? report : new ReportErrors();
	}

	/**
	 * {"photo":[...]} with "user", "comment" and "friend" inside each photo.
	 */
	public ArrayList<Photo> getListPhotoDetail(String json) {
		return getList(json, "photo", new TypeToken<ArrayList<Photo>>() {
		}.getType());
	}

	public ArrayList<Comment> getCommentOfPhoto(String json) {
		return getList(json, "comment", new TypeToken<ArrayList<Comment>>() {
		}.getType());
	}

	public ArrayList<User> getListUser(String json) {
		return getList(json, "user", new TypeToken<ArrayList<User>>() {
		}.getType());
	}

	public ArrayList<Tag> getListUserTitleDetail(String json) {
		return getList(json, "tag", new TypeToken<ArrayList<Tag>>() {
		}.getType());
	}

	public ArrayList<Photo> getListPhoto(String json) {
		return getList(json, "photo", new TypeToken<ArrayList<Photo>>() {
		}.getType());
	}

	/**
	 * {"tag":{...}}; a Tag without tag_name when the tag does not exist or the answer cannot be
	 * read.
	 */
	public Tag getTrendTagDetail(String json) {
		try {
			return gson.fromJson(new JSONObject(json).getJSONObject("tag").toString(), Tag.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new Tag();
		}
	}

	public ArrayList<Tag> getTags(String json) {
		return getList(json, "tag", new TypeToken<ArrayList<Tag>>() {
		}.getType());
	}

	public ArrayList<Tag> getListTrendTags(String json) {
		return getList(json, "tag", new TypeToken<ArrayList<Tag>>() {
		}.getType());
	}

	/**
	 * {"user":[...]} where each user carries its photos under "photo".
	 */
	public ArrayList<User> getTimelinePhotoOfUserFollowing(String json) {
		ArrayList<User> list = new ArrayList<User>();
		Type photoListType = new TypeToken<ArrayList<Photo>>() {
		}.getType();
		try {
			JSONArray userArray = new JSONObject(json).getJSONArray("user");
			for (int i = 0; i < userArray.length(); i++) {
				JSONObject userJson = userArray.getJSONObject(i);
				User user = gson.fromJson(userJson.toString(), User.class);
				List<Photo> photos = gson.fromJson(userJson.getJSONArray("photo").toString(), photoListType);
				user.setPhotos(photos);
				list.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reply of the photo post; an empty Photo (url_id null, i.e. failed) when it cannot be read.
	 */
	public Photo postPhoto(String json) {
		Photo photo = getObject(json, Photo.class);
		return photo != null ? photo : new Photo();
	}

	public ArrayList<FilterLock> getListFilterLocked(String json) {
		return getList(json, "filter_lock", new TypeToken<ArrayList<FilterLock>>() {
		}.getType());
	}

	/**
	 * Reply of the sign-up; a User without user_id (i.e. failed) when it cannot be read.
	 */
	public User signUp(String json) {
		User user = getObject(json, User.class);
		return user != null ? user : new User();
	}

	/**
	 * {"is_private": bool}; false when it cannot be read.
	 */
	public boolean checkPrivacy(String json) {
		try {
			return new JSONObject(json).getBoolean("is_private");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<Country> getListCountry(String json) {
		return getList(json, "country", new TypeToken<ArrayList<Country>>() {
		}.getType());
	}

	/**
	 * {"status":{...}} with the filter list under "filters"; null when it cannot be read.
	 */
	public UserStatus getUserStatus(String json) {
		try {
			JSONObject statusJson = new JSONObject(json).getJSONObject("status");
			UserStatus status = gson.fromJson(statusJson.toString(), UserStatus.class);
			List<Filter> filters = gson.fromJson(statusJson.getJSONArray("filters").toString(),
					new TypeToken<ArrayList<Filter>>() {
					}.getType());
			status.setFilter(filters);
			return status;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Notification settings at the top level; null when they cannot be read.
	 */
	public Notify getNotification(String json) {
		return getObject(json, Notify.class);
	}

	/**
	 * Pennant fields at the top level; null when they cannot be read.
	 */
	public Pennant getPennantsDetail(String json) {
		return getObject(json, Pennant.class);
	}

	public ArrayList<UserNews> getUserNews(String json) {
		return getList(json, "news", new TypeToken<ArrayList<UserNews>>() {
		}.getType());
	}

	public ArrayList<Pennant> getAllPennants(String json) {
		return getList(json, "pennant", new TypeToken<ArrayList<Pennant>>() {
		}.getType());
	}

	public ArrayList<Pennant> getListPennantsByUser(String json) {
		return getList(json, "pennant", new TypeToken<ArrayList<Pennant>>() {
		}.getType());
	}

	/**
	 * The whole answer as one object, or null when it is blank or broken.
	 */
	private <T> T getObject(String json, Class<T> type) {
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The array under key, or an empty list when the answer is blank or broken.
	 */
	private <T> ArrayList<T> getList(String json, String key, Type listType) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			List<T> items = gson.fromJson(new JSONObject(json).getJSONArray(key).toString(), listType);
			list.addAll(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
