package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's Tracker (not served by any registry): fields set on the
 * tracker go with every hit; with no network, the last hit sent is kept instead of uploaded.
 */
public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private Map<String, String> lastHit;

	Tracker() {
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		lastHit = hit;
	}
}
