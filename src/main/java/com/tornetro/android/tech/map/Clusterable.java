/*
 * Marks an item that the map can place by its LatLng position.
 */
package com.tornetro.android.tech.map;

import com.google.android.gms.maps.model.LatLng;

public interface Clusterable {
	
	public LatLng getPosition();

}
