package com.tornetro.android.tech.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the photo at extra "pathFile" around its centre to the aspectX:aspectY ratio, scales it to
 * outputX x outputY and writes it as JPEG to the file Uri in MediaStore.EXTRA_OUTPUT, making its folder
 * when missing. The result is
 * RESULT_OK when the file was written, otherwise RESULT_CANCELED.
 */
public class CropImage extends Activity {
	private static final String TAG = "CropImage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(crop(getIntent().getExtras()) ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean crop(Bundle extras) {
		String path = extras.getString("pathFile");
		int outputX = extras.getInt("outputX");
		int outputY = extras.getInt("outputY");
		int aspectX = extras.getInt("aspectX", 1);
		int aspectY = extras.getInt("aspectY", 1);
		Uri output = extras.getParcelable(MediaStore.EXTRA_OUTPUT);

		// Decodes at the largest power-of-two reduction that still covers the output size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= outputX
				&& options.outHeight / (options.inSampleSize * 2) >= outputY) {
			options.inSampleSize *= 2;
		}
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null) {
			Log.e(TAG, "cannot decode " + path);
			return false;
		}
		int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
		int height = width * aspectY / aspectX;
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		try {
			new File(output.getPath()).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(output.getPath());
			try {
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + output, e);
			return false;
		}
	}
}
