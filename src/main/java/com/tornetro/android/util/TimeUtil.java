/*
 * Turns elapsed seconds into a localized "N units" string, and stores and reads a per-screen "last
 * refresh" timestamp in the "MeshtilePrefs" preferences file. setLastRefresh writes the current
 * time from refreshTime under "ScreenID" plus the id, and getLastRefresh reads that same key, so
 * both calls must pass the same id.
 */
package com.tornetro.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.tornetro.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 
 * This class contains methods for parsing time to string time
 */
public class TimeUtil {
	/**
	 * Method for parsing time to string time
	 * 
	 * @param intTime
	 *            elapsed time in seconds
	 * @param cont
	 *            current context
	 * @return string time
	 */
	public static String getTimeCount(long intTime, Context cont) {
		String re = "";
		try {
			Resources r = cont.getResources();
			// Each branch picks the largest unit below the next threshold and truncates: 119 gives
			// 1 with the singular minute resource, and 7200 gives 2 hours. Negative input yields
			// "".
			if (intTime >= 0) {
				if (intTime < 60) {
					// 0 and 1 second both take the singular resource.
					if (intTime <= 1) {
						re = r.getString(R.string.keyTimeSecond,
								String.valueOf(intTime));
					} else {
						re = r.getString(R.string.keyTimeSeconds,
								String.valueOf(intTime));
					}
				} else if (intTime < 3600) {
					if (intTime / 60 == 1) {
						re = r.getString(R.string.keyTimeMinute,
								String.valueOf(intTime / 60));
					} else {
						re = r.getString(R.string.keyTimeMinutes,
								String.valueOf(intTime / 60));
					}
				} else if (intTime < 86400) {
					if (intTime / 3600 == 1) {
						re = r.getString(R.string.keyTimeHour,
								String.valueOf(intTime / 3600));
					} else {
						re = r.getString(R.string.keyTimeHours,
								String.valueOf(intTime / 3600));
					}
				} else if (intTime < 604800) {
					if (intTime / 86400 == 1) {
						re = r.getString(R.string.keyTimeDay,
								String.valueOf(intTime / 86400));
					} else {
						re = r.getString(R.string.keyTimeDays,
								String.valueOf(intTime / 86400));
					}
				} else {
					if (intTime / 604800 == 1) {
						re = r.getString(R.string.keyTimeWeek,
								String.valueOf(intTime / 604800));
					} else {
						re = r.getString(R.string.keyTimeWeeks,
								String.valueOf(intTime / 604800));
					}
				}
			} else {
				re = "";
			}
		} catch (Exception e) {

		}
		// Any exception, such as a missing resource, is swallowed and "" is returned.
		return re;
	}

	// set last refresh
	public static void setLastRefresh(Context context, int id) {
		SharedPreferences settings = context.getSharedPreferences(
				"MeshtilePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ScreenID" + id, refreshTime());
		// commit writes synchronously, so a read right after this sees the new value.
		editor.commit();
	}

	public static String getLastRefresh(Context context, int id) {
		SharedPreferences settings = context.getSharedPreferences(
				"MeshtilePrefs", Context.MODE_PRIVATE);
		String lbLastRefresh = context.getString(R.string.label_last_refresh);
		// A screen that was never refreshed shows the label followed by the literal text "Null".
		String time = settings.getString("ScreenID" + id,
				"Null");
		return lbLastRefresh + " " + time;
	}

	public static final String refreshTime() {
		Date date = new Date();
		String strDateFormat = "MM/dd/yy HH:mm a";
		// SimpleDateFormat uses the device's default locale and time zone here.
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		return sdf.format(date);
	}

	/**
	 * Get string of system's time
	 * 
	 * @return current time formatted as ddMMyyyyhhmmss
	 */
	public static final String getCurrentTime() {
		SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
		String format = s.format(new Date());
		return format;
	}
}
