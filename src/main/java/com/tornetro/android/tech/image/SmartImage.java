/*
 * Source of an image that can build a Bitmap when given a Context.
 */
package com.tornetro.android.tech.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
