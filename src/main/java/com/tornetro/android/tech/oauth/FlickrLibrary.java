package com.tornetro.android.tech.oauth;

import android.content.Context;
import android.net.Uri;

import com.tornetro.android.util.StringUtil;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flickr web login: the login page hands a frob to the callback URL set for the key, and the frob
 * is exchanged for the token of the account. Calls are signed with the md5 of the secret and the
 * sorted names and values.
 */
public class FlickrLibrary {

	private static final String API_KEY = "YOUR_FLICKR_API_KEY";
	private static final String SECRET = "YOUR_FLICKR_SECRET";

	/**
	 * Filled by a successful getToken.
	 */
	public String flickrId;
	public String token;
	public String userName;

	/**
	 * The context is not needed by the calls.
	 */
	public FlickrLibrary(Context context) {
	}

	/**
	 * The login page asking for perms ("read", "write" or "delete").
	 */
	public String redirectAuthPage(String perms) {
		return "http://flickr.com/services/auth/?api_key=" + API_KEY + "&perms=" + perms + "&api_sig="
				+ StringUtil.md5(SECRET + "api_key" + API_KEY + "perms" + perms);
	}

	public String getFrob(String url) {
		return Uri.parse(url).getQueryParameter("frob");
	}

	/**
	 * Runs flickr.auth.getToken; false when Flickr refuses the frob.
	 */
	public boolean getToken(String frob) throws IOException {
		String sig = StringUtil.md5(SECRET + "api_key" + API_KEY + "formatjson" + "frob" + frob
				+ "methodflickr.auth.getToken" + "nojsoncallback1");
		String answer = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(
				"http://api.flickr.com/services/rest/?method=flickr.auth.getToken&api_key=" + API_KEY
				+ "&frob=" + frob + "&format=json&nojsoncallback=1&api_sig=" + sig)).getEntity());
		try {
			JSONObject json = new JSONObject(answer);
			if (!"ok".equals(json.optString("stat"))) {
				return false;
			}
			JSONObject auth = json.getJSONObject("auth");
			JSONObject user = auth.getJSONObject("user");
			token = auth.getJSONObject("token").getString("_content");
			flickrId = user.getString("nsid");
			userName = user.getString("username");
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
