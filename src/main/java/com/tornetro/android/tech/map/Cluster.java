package com.tornetro.android.tech.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Items drawn as one marker because they lie too close together on screen.
 */
public class Cluster {

	private ArrayList<Clusterable> markers = new ArrayList<Clusterable>();

	void add(Clusterable item) {
		markers.add(item);
	}

	public ArrayList<Clusterable> getMarkers() {
		return markers;
	}

	/**
	 * The mean position of the items.
	 */
	public LatLng getCenter() {
		double lat = 0;
		double lng = 0;
		for (Clusterable item : markers) {
			lat += item.getPosition().latitude;
			lng += item.getPosition().longitude;
		}
		return new LatLng(lat / markers.size(), lng / markers.size());
	}

	public int getWeight() {
		return markers.size();
	}
}
