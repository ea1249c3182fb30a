package com.tornetro.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ViewUtils {
	/**
	 * context must be an Activity or the cast throws.
	 */
	public static int calculateOffset(Context context) {
		int offset = 52;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int width = metrics.widthPixels;
		switch (metrics.densityDpi) {
		// Any density not listed keeps the default of 52.
		case DisplayMetrics.DENSITY_LOW: // 0.75 density
			offset = 52;
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 1.0 density
			// Example: a width of 320 gives 52 * 64 / 67 + 1 = 50.
			offset = (int) (52 * (width / 5.0) / 67 + 1);
			break;
		case DisplayMetrics.DENSITY_HIGH: // 1.5 density
			offset = (int) (76 * (width / 5.0) / 98 + 1);
			break;
		case DisplayMetrics.DENSITY_XHIGH: // 2.0 density
			offset = (int) (102 * (width / 5.0) / 130 + 1);
			break;
		}
		// This check runs after the switch, so any density of 360 or more always gets 102.
		if (metrics.densityDpi >= 360) {
			offset = 102;
		}
		return offset;
	}

	public static int[] calculateOffsetMapV2(Context context) {
		// Densities not matched below return all eight values as zero.
		int[] offset = new int[8];
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW: // 0.75 density
			offset[0] = 70; // left width to anchor point
			offset[1] = 70; // right width to anchor point
			offset[2] = 34; // top height to anchor point
			offset[3] = 34; // bottom height to anchor point
			
			offset[4] = 70; // width bubble
			offset[5] = 70; // height bubble
			
			offset[6] = 10; // cronner left top to anchor point 
			offset[7] = 10; // cronner bottom to anchor point
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 1.0 density
			offset[0] = 70; // left width to anchor point
			offset[1] = 70; // right width to anchor point
			offset[2] = 34; // top height to anchor point
			offset[3] = 34; // bottom height to anchor point
			
			offset[4] = 70; // width bubble
			offset[5] = 70; // height bubble
			
			offset[6] = 10; // cronner left top to anchor point 
			offset[7] = 10; // cronner bottom to anchor point
			break;
		case DisplayMetrics.DENSITY_HIGH: // 1.5 density
			offset[0] = 70; // left width to anchor point
			offset[1] = 70; // right width to anchor point
			offset[2] = 34; // top height to anchor point
			offset[3] = 34; // bottom height to anchor point
			
			offset[4] = 70; // width bubble
			offset[5] = 70; // height bubble
			
			offset[6] = 10; // cronner left top to anchor point 
			offset[7] = 10; // cronner bottom to anchor point
			break;
		case DisplayMetrics.DENSITY_XHIGH: // 2.0 density
			offset[0] = 94; // left width to anchor point
			offset[1] = 94; // right width to anchor point
			offset[2] = 45; // top height to anchor point
			offset[3] = 45; // bottom height to anchor point
			
			offset[4] = 94; // width bubble
			offset[5] = 94; // height bubble
			
			offset[6] = 13; // cronner left top to anchor point 
			offset[7] = 13; // cronner bottom to anchor point
			break;
		}
		// Densities of 360 or more always override with the XHIGH values.
		if (metrics.densityDpi >= 360) {
			offset[0] = 94; // left width to anchor point
			offset[1] = 94; // right width to anchor point
			offset[2] = 45; // top height to anchor point
			offset[3] = 45; // bottom height to anchor point
			
			offset[4] = 94; // width bubble
			offset[5] = 94; // height bubble
			
			offset[6] = 13; // cronner left top to anchor point 
			offset[7] = 13; // cronner bottom to anchor point
		}
		return offset;
	}

	/**
	 * Convert a dp value to pixels
	 * 
	 * @param pixel
	 *            value in dp
	 * @param ctx
	 * @return value in pixels
	 */
	public static int convertDpiPixel(float pixel, Context ctx) {

		Resources r = ctx.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				pixel, r.getDisplayMetrics());		
		// Truncates rather than rounds, so 1.9 px becomes 1.
		return (int) px;
	}
}
