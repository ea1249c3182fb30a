package com.tornetro.android.tech.map;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

/**
 * Overlay of a Maps v1 map marking one point with a drawable resource; subclasses take the
 * touches.
 */
public class DrawableMapOverlay extends Overlay {

	protected Context context;
	protected GeoPoint point;
	protected int resourceId;

	public DrawableMapOverlay(Context context, GeoPoint point, int resourceId) {
		this.context = context;
		this.point = point;
		this.resourceId = resourceId;
	}
}
