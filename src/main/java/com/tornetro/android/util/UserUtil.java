/*
 * Rebuilds the logged-in user from the "MeshtilePrefs" preferences file and logs out by wiping
 * that file. Missing keys come back as empty strings, 0 or false, so a user who never logged in
 * gets an empty User rather than null.
 */
package com.tornetro.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornetro.android.entity.User;

public class UserUtil {
	public static User getInfoUserLogin(Context ctx) {
		User user = new User();
		SharedPreferences settings = ctx.getSharedPreferences(
				"MeshtilePrefs", Context.MODE_PRIVATE);
		user.setUser_name(settings.getString(
				"LOGIN_USER_NAME", ""));
		user.setUser_id(settings.getString("user_id", ""));
		user.setUrl_image(settings
				.getString("url_image", ""));
		user.setPassword(settings.getString("password", ""));

		user.setCurrent_city(settings.getString("city", ""));
		user.setCurrent_country(settings.getString("country",
				""));

		user.setLatE6(settings.getLong("latitude", 0));
		user.setLonE6(settings.getLong("longitude", 0));
		user.setIs_private(settings.getBoolean("is_private",
				false));
		
		try {
			// getString throws ClassCastException if a key holds a non-string value; here that
			// leaves the token fields unset while the rest of the user is still returned.
			user.setAccess_token(settings.getString(
					"Token", ""));
			user.setRefresh_token(settings.getString(
					"refresh_token", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	public static void logoutUser(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(
				"MeshtilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		// clear removes every key in the file, including the last-refresh times that TimeUtil
		// stores there.
		edit.clear().commit();
	}
}
