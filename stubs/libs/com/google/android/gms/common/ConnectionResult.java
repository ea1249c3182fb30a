package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not served by any registry): the status
 * code for a working Play services.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
