/*
 * Inflates a layout into this LinearLayout and keeps a handle to the MapView inside it, so a
 * containing view can add, remove or query the map as one unit.
 */
package com.tornetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;
import com.tornetro.android.R;

public class CustomLinearLayoutMapViewWrapper extends LinearLayout {

	private View view;
	private MapView mapView;
	
	public CustomLinearLayoutMapViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated layout, so inflate returns this wrapper
		// itself and view refers to the wrapper, not to an inner child.
		this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mapview_layout_wrapper,this);
		this.mapView = (MapView) findViewById(R.id.mapview);
	}

	public CustomLinearLayoutMapViewWrapper(Context context) {
		super(context);
		this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mapview_layout_wrapper,this);
		this.mapView = (MapView) findViewById(R.id.mapview);
		
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public MapView getMapView() {
		return mapView;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}	
	
	
}
