package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (not served by any registry): what a marker
 * is made from when it is added to a GoogleMap.
 */
public final class MarkerOptions {

	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
