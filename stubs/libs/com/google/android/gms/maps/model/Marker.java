package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' Marker (not served by any registry): a marker GoogleMap
 * holds, made from its options. Markers compare by identity, as the app keys maps by them.
 */
public final class Marker {

	private final LatLng position;

	/**
	 * Made by GoogleMap.addMarker only.
	 */
	public Marker(MarkerOptions options) {
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}
}
