package com.tornetro.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept on the device apart from "MeshtilePrefs", so that logging out (which
 * clears that file) leaves them in place.
 */
public class PreferenceUtil {

	private static final String PREFS_NAME = "prefs_local_info";

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A saved map position or zoom ("lat_map", "lng_map", "zoom_map" ...), 0 when none is saved.
	 */
	public static Float getLocalMapActive(Context ctx, String key) {
		return getPrefs(ctx).getFloat(key, 0);
	}

	public static void saveLocalMapActive(Context ctx, String key, float value) {
		getPrefs(ctx).edit().putFloat(key, value).commit();
	}

	public static void removerLocalMapFromPreference(Context ctx, String key) {
		getPrefs(ctx).edit().remove(key).commit();
	}

	public static String getValue(Context ctx, String key, String defValue) {
		return getPrefs(ctx).getString(key, defValue);
	}

	/**
	 * The logout sign, 1 or -1; 1 until one is saved.
	 */
	public static int getLogout(Context ctx, String key) {
		return getPrefs(ctx).getInt(key, 1);
	}

	public static void saveLogout(Context ctx, String key, int value) {
		getPrefs(ctx).edit().putInt(key, value).commit();
	}
}
