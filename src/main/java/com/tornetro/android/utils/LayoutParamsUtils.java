/*
 * Computes a usable screen width: the pixel width minus 20 times an integer density factor.
 */
package com.tornetro.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutParamsUtils {
	public int width;
	public int dp;
	Context mContext;

	public LayoutParamsUtils(Context context) {
		mContext = context;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		width = dm.widthPixels;
		// Integer division: 480 dpi gives 3, 240 gives 1 and 120 gives 0, so 1080 px at 480 dpi
		// yields a width of 1020.
		dp = (densityDpi / 160);
		width = width - (dp * 20);
	}
}
