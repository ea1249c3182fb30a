package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Play services' CameraUpdate (not served by any registry): a change that
 * GoogleMap applies to its current camera, given the padded map size in dp and the screen density.
 */
public abstract class CameraUpdate {

	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density);
}
