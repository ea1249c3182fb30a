package com.tornetro.android.tech.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Draws items on a map, grouping those whose markers would overlap at the current zoom. The
 * screen is cut into cells the size of a marker bubble; the items of a cell share one cluster
 * marker. The clusterer owns the map's markers: each painting clears the map first, and nothing is
 * painted until both painting listeners are set.
 */
public class Clusterer<T extends Clusterable> {

	public interface OnPaintingMarkerListener<T extends Clusterable> {
		public void onMarkerCreated(Marker marker, T clusterable);

		public MarkerOptions onCreateMarkerOptions(T item);
	}

	public interface OnPaintingClusterListener {
		public void onMarkerCreated(Marker marker, Cluster cluster);

		public MarkerOptions onCreateClusterMarkerOptions(Cluster cluster);
	}

	private Context context;
	private GoogleMap googleMap;
	private ArrayList<T> items = new ArrayList<T>();
	// Bubble width and height in pixels, at indexes 4 and 5 as ViewUtils.calculateOffsetMapV2 gives them.
	private int[] sizePading = new int[8];
	private OnPaintingMarkerListener<T> onPaintingMarkerListener;
	private OnPaintingClusterListener onPaintingClusterListener;

	public Clusterer(Context context, GoogleMap googleMap) {
		this.context = context;
		this.googleMap = googleMap;
	}

	public void setSizePading(int[] sizePading) {
		this.sizePading = sizePading;
	}

	public void addAll(ArrayList<T> items) {
		this.items.addAll(items);
		paint();
	}

	public void clear() {
		items.clear();
		googleMap.clear();
	}

	public void setOnPaintingMarkerListener(OnPaintingMarkerListener<T> listener) {
		onPaintingMarkerListener = listener;
		paint();
	}

	public void setOnPaintingClusterListener(OnPaintingClusterListener listener) {
		onPaintingClusterListener = listener;
		paint();
	}

	private void paint() {
		if (onPaintingMarkerListener == null || onPaintingClusterListener == null) {
			return;
		}
		googleMap.clear();

		// Web Mercator pixels of the whole world at the current zoom.
		double worldSize = 256 * Math.pow(2, googleMap.getCameraPosition().zoom)
				* context.getResources().getDisplayMetrics().density;
		int cellWidth = Math.max(1, sizePading[4]);
		int cellHeight = Math.max(1, sizePading[5]);
		LinkedHashMap<String, ArrayList<T>> cells = new LinkedHashMap<String, ArrayList<T>>();
		for (T item : items) {
			LatLng position = item.getPosition();
			double x = (position.longitude + 180) / 360 * worldSize;
			double sin = Math.sin(Math.toRadians(position.latitude));
			double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
			String cell = (long) Math.floor(x / cellWidth) + ":" + (long) Math.floor(y / cellHeight);
			if (!cells.containsKey(cell)) {
				cells.put(cell, new ArrayList<T>());
			}
			cells.get(cell).add(item);
		}

		for (ArrayList<T> cellItems : cells.values()) {
			if (cellItems.size() == 1) {
				T item = cellItems.get(0);
				Marker marker = googleMap.addMarker(onPaintingMarkerListener.onCreateMarkerOptions(item));
				onPaintingMarkerListener.onMarkerCreated(marker, item);
			} else {
				Cluster cluster = new Cluster();
				for (T item : cellItems) {
					cluster.add(item);
				}
				Marker marker = googleMap.addMarker(onPaintingClusterListener.onCreateClusterMarkerOptions(cluster));
				onPaintingClusterListener.onMarkerCreated(marker, cluster);
			}
		}
	}
}
