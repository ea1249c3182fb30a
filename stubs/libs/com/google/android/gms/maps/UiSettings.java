package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings (not served by any registry): the map's control
 * switches, kept as flags since no controls are drawn.
 */
public class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}
}
