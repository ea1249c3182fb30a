package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's Fields (not served by any registry): hit parameter names.
 */
public final class Fields {

	public static final String SCREEN_NAME = "&cd";

	private Fields() {
	}
}
