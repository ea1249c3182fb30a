package com.tornetro.android.activity.m;

/**
 * Define the control methods of Mesh views
 */
public interface IM04MeshControl {
	
	/**
	 * Implementations switch the mesh view to a grid presentation.
	 */
	public void doGrid();
	
	public void doMap();
	
	public void doList();
		
}
