package com.tornetro.android.tech.photo;

import android.app.Activity;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

/**
 * Where a picked photo is stored and where it was taken, from its EXIF GPS tags.
 */
public class ConvertExifGPS {
	private static final String TAG = "ConvertExifGPS";

	/**
	 * The file path of a file or media store Uri; null when the media store has no path for it.
	 */
	public String getFilePathByUri(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * {latitude, longitude} in decimal degrees, or null when the photo has no GPS position or can't
	 * be read.
	 */
	public double[] getGeoOfPhoto(String path) {
		float[] latLong = new float[2];
		try {
			if (path != null && new ExifInterface(path).getLatLong(latLong)) {
				return new double[] { latLong[0], latLong[1] };
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + path, e);
		}
		return null;
	}
}
