package com.tornetro.android.adapter;

import android.view.View;

/**
 * Callback for mesh spin views. One method exists per clickable element type and filter button.
 */
public interface IMeshSpin {

	/**
	 * Called when element type show, detect clicked on 
	 * @param item. MeshImageView is clicked.
	 */
	public void elementClick(View item);
	
	/**
	 * Called when master type is shown, detects clicked on 
	 * @param item. MeshImageView is clicked.
	 */
	public void masterClick(View item);
	
	/**
	 * Called when tag type is shown, detects clicked on 
	 * @param item. MeshImageView is clicked.
	 */
	public void tagClick(View item);
	
	/**
	 * Called when popular button is clicked
	 * @param item. View is clicked.
	 */
	public void popularClick(View item);
	
	/**
	 * Called when vanguard button is clicked
	 * @param item. View is clicked.
	 */
	public void vanguardClick(View item);
	
	/**
	 * Called when all button is clicked
	 * @param item. View is clicked.
	 */
	public void allClick(View item);
}
