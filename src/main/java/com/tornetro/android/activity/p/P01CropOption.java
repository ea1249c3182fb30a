/*
 * Holds a title, icon and intent together, with no behaviour.
 */
package com.tornetro.android.activity.p;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class P01CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
