package com.tornetro.android.tech.photo;

import java.io.Closeable;

/**
 * Small helpers for the photo code.
 */
public class Util {

	/**
	 * Closes c, ignoring a null c and any error from close().
	 */
	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
			// do nothing
		}
	}
}
