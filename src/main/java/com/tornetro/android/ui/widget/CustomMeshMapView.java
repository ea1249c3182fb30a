/*
 * Composite view that inflates its own layout, builds a separate map wrapper, and lets callers
 * attach or detach that wrapper inside the container found under R.id.map_wrapper. The wrapper is
 * created in the constructor but not added to the screen; addCustomLinearLayoutMapViewWrapper puts
 * it in the container, removeMapView takes it out again, and removeMapViewWrapper empties the
 * wrapper itself.
 */
package com.tornetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;
import com.tornetro.android.R;

public class CustomMeshMapView extends LinearLayout {

	private View view;
	private CustomLinearLayoutMapViewWrapper customLinearLayoutMapViewWrapper;
	private LinearLayout wrapper;
	
	public CustomMeshMapView(Context context) {
		super(context);
		this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mesh_map_fragment,this);
		this.customLinearLayoutMapViewWrapper = new CustomLinearLayoutMapViewWrapper(context);
		this.customLinearLayoutMapViewWrapper.getView();
		this.wrapper = (LinearLayout)this.findViewById(R.id.map_wrapper);
	}

	public CustomMeshMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mesh_map_fragment,this);
		this.customLinearLayoutMapViewWrapper = new CustomLinearLayoutMapViewWrapper(context);
		this.customLinearLayoutMapViewWrapper.getView();
		this.wrapper = (LinearLayout)this.findViewById(R.id.map_wrapper);
	}	

	public CustomLinearLayoutMapViewWrapper getMeshMapViewWrapper() {
		return customLinearLayoutMapViewWrapper;
	}

	/**
	 * Only swaps the stored reference; the new wrapper is not shown until
	 * addCustomLinearLayoutMapViewWrapper runs.
	 */
	public void setMapView(CustomLinearLayoutMapViewWrapper mapView) {
		this.customLinearLayoutMapViewWrapper = mapView;
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public MapView getMeshMapView() {
		return customLinearLayoutMapViewWrapper.getMapView();
	}
	
	public void addCustomLinearLayoutMapViewWrapper() {
		// ViewGroup.addView throws IllegalStateException if the wrapper already has a parent, so
		// two calls in a row need removeMapView between them.
		this.wrapper.addView(this.customLinearLayoutMapViewWrapper);
	}
	
	public void removeMapView() {		
		this.wrapper.removeAllViews();
	}
	
	public void removeMapViewWrapper() {		
		// Clears the wrapper's children, while getMeshMapView still returns the MapView reference
		// the wrapper holds.
		this.customLinearLayoutMapViewWrapper.removeAllViews();
	}	
}
