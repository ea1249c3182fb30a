package com.tornetro.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.Place;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.http.HttpClientWrapper;
import twitter4j.internal.http.HttpParameter;

/**
 * Calls to the networks a user links: Facebook (through the session of the Facebook SDK), Twitter,
 * Flickr, Tumblr and Weibo. Every call blocks on the network, so callers run them inside
 * RequestUI.execute(). Failures are logged; the posts return nothing, the reads return what they
 * got.
 */
public class SocialUntil {
	private static final String TAG = "SocialUntil";
	// Keys of this application at each network.
	private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";
	private static final String FLICKR_SECRET = "YOUR_FLICKR_SECRET";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";

	private Context mContext;

	/**
	 * Receives the Facebook profile read by userInfoFB.
	 */
	public interface CallBackUserFB {
		void isCompleted(User user);
	}

	public SocialUntil(Context context) {
		mContext = context;
	}

	// Facebook

	/**
	 * The open session, or the one the SDK reopens from its token cache after a restart.
	 */
	private Session session() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			session = Session.openActiveSessionFromCache(mContext);
		}
		return session;
	}

	private JSONObject graph(Request request) {
		Response response = request.executeAndWait();
		if (response.getError() != null || response.getGraphObject() == null) {
			Log.e(TAG, request.getGraphPath() + ": " + response.getError());
			return null;
		}
		return response.getGraphObject().getInnerJSONObject();
	}

	private JSONObject graph(String path, Bundle params, HttpMethod method) {
		return graph(new Request(session(), path, params, method));
	}

	/**
	 * The "data" list of a Graph answer, empty when the call failed.
	 */
	private JSONArray graphList(String path, Bundle params) {
		JSONObject json = graph(path, params, HttpMethod.GET);
		JSONArray data = json == null ? null : json.optJSONArray("data");
		return data == null ? new JSONArray() : data;
	}

	/**
	 * The profile of the Facebook user: ids, names, e-mail, birthday (mm/dd/yyyy), gender as male
	 * "1"/"0", picture URL and home town with its position. Fields Facebook does not give stay
	 * null.
	 */
	public User userInfoFB() {
		User user = new User();
		JSONObject me = graph("me", null, HttpMethod.GET);
		if (me == null) {
			return user;
		}
		String id = me.optString("id");
		user.setUser_id(id);
		user.setFacebook_id(id);
		user.setUser_name(me.optString("username", null));
		user.setFirst_name(me.optString("first_name", null));
		user.setLast_name(me.optString("last_name", null));
		user.setEmail(me.optString("email", null));
		user.setBirthday(me.optString("birthday", null));
		if (me.has("gender")) {
			user.setMale("male".equals(me.optString("gender")) ? "1" : "0");
		}
		user.setUrl_image("https://graph.facebook.com/" + id + "/picture?type=large");
		JSONObject location = me.optJSONObject("location");
		if (location != null) {
			// The name reads "City, Country".
			String name = location.optString("name");
			user.setCurrent_city(name);
			user.setCurrent_country(name.substring(name.lastIndexOf(',') + 1).trim());
			JSONObject place = graph(location.optString("id"), null, HttpMethod.GET);
			if (place != null && place.optJSONObject("location") != null) {
				user.setLatitude(place.optJSONObject("location").optDouble("latitude"));
				user.setLongitude(place.optJSONObject("location").optDouble("longitude"));
			}
		}
		return user;
	}

	public ArrayList<FacebookUser> getFriendIdsFacebook() {
		ArrayList<FacebookUser> friends = new ArrayList<FacebookUser>();
		JSONArray data = graphList("me/friends", null);
		for (int i = 0; i < data.length(); i++) {
			FacebookUser friend = new FacebookUser();
			friend.setFacebookId(data.optJSONObject(i).optString("id"));
			friend.setUsername(data.optJSONObject(i).optString("name"));
			friends.add(friend);
		}
		return friends;
	}

	/**
	 * Facebook friends as users of type USER_TYPE_FACE, their Facebook id as user id.
	 */
	public ArrayList<User> getFriendsFacebook() {
		ArrayList<User> friends = new ArrayList<User>();
		JSONArray data = graphList("me/friends", null);
		for (int i = 0; i < data.length(); i++) {
			User friend = new User();
			friend.setUser_id(data.optJSONObject(i).optString("id"));
			friend.setUser_name(data.optJSONObject(i).optString("name"));
			friend.setUrl_image("https://graph.facebook.com/" + friend.getUser_id() + "/picture");
			friend.setTypeUser(User.USER_TYPE_FACE);
			friends.add(friend);
		}
		return friends;
	}

	/**
	 * Facebook places within 1 km of the position, matching query when it is not empty.
	 */
	public ArrayList<Place> getLocationFB(String latitude, String longitude, String query) {
		Bundle params = new Bundle();
		params.putString("type", "place");
		params.putString("center", latitude + "," + longitude);
		params.putString("distance", "1000");
		if (query != null && query.length() > 0) {
			params.putString("q", query);
		}
		ArrayList<Place> places = new ArrayList<Place>();
		JSONArray data = graphList("search", params);
		for (int i = 0; i < data.length(); i++) {
			JSONObject json = data.optJSONObject(i);
			Place place = new Place();
			place.setIdPlace(json.optString("id"));
			place.setName(json.optString("name"));
			JSONObject location = json.optJSONObject("location");
			if (location != null) {
				place.setCity(location.optString("city"));
				place.setLatitude(location.optDouble("latitude"));
				place.setLongitude(location.optDouble("longitude"));
			}
			places.add(place);
		}
		return places;
	}

	/**
	 * Posts the photo (a local file, or else an image URL) with message. tags is a JSON array of
	 * {"tag_uid": id} for the friends tagged on it, or null.
	 */
	public void postToFB(String image, String message, String tags) {
		Request request;
		if (new File(image).exists()) {
			request = Request.newUploadPhotoRequest(session(), BitmapFactory.decodeFile(image), null);
		} else {
			request = new Request(session(), "me/photos", new Bundle(), HttpMethod.POST);
			request.getParameters().putString("url", image);
		}
		request.getParameters().putString("message", message);
		if (tags != null) {
			request.getParameters().putString("tags", tags);
		}
		graph(request);
	}

	public void postToFacebook(String image, String message, String tags) {
		postToFB(image, message, tags);
	}

	/**
	 * Posts message on the wall, with the picture at image when it is not empty.
	 */
	public void signUpPostToFacebook(String image, String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		if (image.length() > 0) {
			params.putString("picture", image);
		}
		graph("me/feed", params, HttpMethod.POST);
	}

	/**
	 * A request for the queue that posts the photo at photoUrl checked in at place. The message
	 * already holds the link to the photo page urlId.
	 */
	public RequestUI checkInToFB(final String photoUrl, final String message, final Place place, final String tags,
			String urlId) {
		return new RequestUI("checkInToFB", (Activity) mContext) {
			@Override
			public void execute() throws Exception {
				Bundle params = new Bundle();
				params.putString("url", photoUrl);
				params.putString("message", message);
				params.putString("place", place.getIdPlace());
				if (tags != null) {
					params.putString("tags", tags);
				}
				graph("me/photos", params, HttpMethod.POST);
			}

			@Override
			public void executeUI(Exception ex) {
			}
		};
	}

	// Twitter

	private Twitter twitter(String token, String secret) {
		return new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET).setOAuthAccessToken(token)
				.setOAuthAccessTokenSecret(secret).build()).getInstance();
	}

	/**
	 * The Twitter user id, or 0 when it can't be read.
	 */
	public int getTwitterID(String token, String secret) {
		try {
			return (int) twitter(token, secret).getId();
		} catch (Exception e) {
			Log.e(TAG, "getTwitterID", e);
			return 0;
		}
	}

	/**
	 * Downloads the Twitter profile picture and returns the path of the local copy, or null.
	 */
	public String getImageProfile(String token, String secret) {
		try {
			String url = twitter(token, secret).verifyCredentials().getOriginalProfileImageURL();
			return new ImageLoader(mContext).getImageFromSD(url);
		} catch (Exception e) {
			Log.e(TAG, "getImageProfile", e);
			return null;
		}
	}

	/**
	 * Ids of the people the user follows, each followed by a comma ("11,22,").
	 */
	public String getFriendIdsTwitter(String token, String secret) {
		StringBuilder ids = new StringBuilder();
		try {
			for (long id : twitter(token, secret).getFriendsIDs(-1).getIDs()) {
				ids.append(id).append(',');
			}
		} catch (Exception e) {
			Log.e(TAG, "getFriendIdsTwitter", e);
		}
		return ids.toString();
	}

	/**
	 * Tweets message, with the photo (a local file or an URL) when image is not empty.
	 */
	public void postToTwitter(String image, String message, String token, String secret) {
		try {
			StatusUpdate status = new StatusUpdate(message);
			if (image.length() > 0) {
				status.media("photo.jpg", open(image));
			}
			twitter(token, secret).updateStatus(status);
		} catch (Exception e) {
			Log.e(TAG, "postToTwitter", e);
		}
	}

	// Flickr, Tumblr, Weibo

	/**
	 * Uploads the photo to Flickr with message as title and link as description; token is the
	 * Flickr auth token of the user.
	 */
	public void postToFlickr(String image, String message, String link, String token) {
		try {
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("api_key", FLICKR_API_KEY);
			params.put("auth_token", token);
			params.put("title", message);
			params.put("description", link);
			// The signature is the md5 of the secret and the sorted names and values.
			StringBuilder signature = new StringBuilder(FLICKR_SECRET);
			MultipartEntity entity = new MultipartEntity();
			for (Map.Entry<String, String> param : params.entrySet()) {
				signature.append(param.getKey()).append(param.getValue());
				entity.addPart(param.getKey(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
			entity.addPart("api_sig", new StringBody(StringUtil.md5(signature.toString())));
			entity.addPart("photo", new InputStreamBody(open(image), "photo.jpg"));
			HttpPost post = new HttpPost("http://api.flickr.com/services/upload/");
			post.setEntity(entity);
			new DefaultHttpClient().execute(post);
		} catch (Exception e) {
			Log.e(TAG, "postToFlickr", e);
		}
	}

	/**
	 * Posts the photo at photoUrl to the Tumblr blog of the account; true when Tumblr created the
	 * post.
	 */
	public Boolean postToTumblr(String photoUrl, String message, String email, String password) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("type", "photo"));
			params.add(new BasicNameValuePair("source", photoUrl));
			params.add(new BasicNameValuePair("caption", message));
			HttpPost post = new HttpPost("https://www.tumblr.com/api/write");
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return new DefaultHttpClient().execute(post).getStatusLine().getStatusCode() == HttpStatus.SC_CREATED;
		} catch (IOException e) {
			Log.e(TAG, "postToTumblr", e);
			return false;
		}
	}

	/**
	 * Posts message with the photo to Weibo (OAuth 1.0a, signed as for Twitter); the position is
	 * sent when latitude is not empty.
	 */
	public void postToWeibo(String image, String message, String latitude, String longitude, String token,
			String secret) {
		try {
			OAuthAuthorization auth = new OAuthAuthorization(new ConfigurationBuilder()
					.setOAuthConsumerKey(WEIBO_APP_KEY).setOAuthConsumerSecret(WEIBO_APP_SECRET).build());
			auth.setOAuthAccessToken(new AccessToken(token, secret));
			List<HttpParameter> params = new ArrayList<HttpParameter>();
			params.add(new HttpParameter("status", message));
			if (latitude.length() > 0) {
				params.add(new HttpParameter("lat", latitude));
				params.add(new HttpParameter("long", longitude));
			}
			params.add(new HttpParameter("pic", "photo.jpg", open(image)));
			new HttpClientWrapper().post("http://api.t.sina.com.cn/statuses/upload.json",
					params.toArray(new HttpParameter[params.size()]), auth);
		} catch (Exception e) {
			Log.e(TAG, "postToWeibo", e);
		}
	}

	/**
	 * The image at a local path, or else at an URL.
	 */
	private InputStream open(String image) throws IOException {
		return new File(image).exists() ? new FileInputStream(image) : new URL(image).openStream();
	}
}
