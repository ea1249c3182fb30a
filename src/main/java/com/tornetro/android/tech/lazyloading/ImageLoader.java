package com.tornetro.android.tech.lazyloading;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps downloaded images as files on the external storage cache (the internal one when there
 * is no external storage), one file per url.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		cacheDir.mkdirs();
	}

	/**
	 * Path of the file holding the image at url, downloaded first if it is not cached yet; the
	 * file is missing when the download failed. This blocks, so it should not run on the main
	 * thread.
	 */
	public String getImageFromSD(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			try {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
					in.close();
				}
				tmp.renameTo(file);
			} catch (IOException e) {
				Log.e(TAG, "cannot download " + url, e);
				tmp.delete();
			}
		}
		return file.getAbsolutePath();
	}
}
