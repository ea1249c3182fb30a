/*
 * Contract for a map holder that exposes a string-keyed map of views to set and read.
 */
package com.tornetro.android.ui.widget;

import android.view.View;

import java.util.HashMap;

/**
 * 
 * Map's Interface
 *
 */
public interface IMapFragment {
	public void setMyMap(HashMap<String,View> myMap);
	public HashMap<String,View> getMyMap();
}
