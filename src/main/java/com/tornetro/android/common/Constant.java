package com.tornetro.android.common;

import java.util.Locale;

/**
 * Settings shared by the whole app.
 */
public class Constant {
	/**
	 * Root of the backend API. ApiConnect, MeshClient and ApiCache append "Controller/action" to
	 * it; tests point it at the server they start.
	 */
	public static String API_ROOT = "http://127.0.0.1:8090/api/";
	/**
	 * Language of the device, sent as language_OS with the notice requests.
	 */
	public static String LANGUAGE_OS = Locale.getDefault().getLanguage();
	/**
	 * Store page of this app, opened from the settings screen.
	 */
	public static String linkGooglePlay = "https://play.google.com/store/apps/details?id=com.tornetro.android";
}
