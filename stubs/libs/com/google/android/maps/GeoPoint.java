package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on's GeoPoint (not served by any registry): a point in
 * microdegrees (degrees * 1E6).
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
