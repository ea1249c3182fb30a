package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on's MapController (not served by any registry): keeps the
 * point the map was last moved to; the move lands at once since nothing is drawn.
 */
public class MapController {

	private GeoPoint center;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		this.center = point;
	}
}
