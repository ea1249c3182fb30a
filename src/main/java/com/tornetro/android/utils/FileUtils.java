/*
 * Copies one stream into another in 1024-byte chunks until read returns -1, optionally updating a
 * progress bar; neither stream is flushed or closed here.
 */
package com.tornetro.android.utils;

import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
	private FileUtils() {
	}
	
	// copy stream
	public static void copyStream(InputStream from, OutputStream to)
			throws IOException {
		final byte[] buf = new byte[1024];

		for (;;) {
			final int r = from.read(buf, 0, buf.length);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
		}
	}
	
	// copy stream, reporting progress in percent
	public static void copyStream(InputStream from, OutputStream to,
			int lenghtOfFile, ProgressBar progressBar) throws IOException {
		byte[] buf = new byte[1024];
		long total = 0;

		for (;;) {
			final int r = from.read(buf, 0, buf.length);
			if (r == -1)
				break;
			total += r;
			// total is a long, so total*100 cannot overflow. lenghtOfFile must be positive: with
			// 1024 bytes expected, 512 bytes copied sets 50.
			progressBar.setProgress((int) ((total * 100) / lenghtOfFile));
			to.write(buf, 0, r);
		}
	}
}
