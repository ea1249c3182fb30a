package com.tornetro.android.tech.map;

/**
 * View tag of a thumbnail in the overlap dialog: whether it has been tapped once already.
 */
public class MapTag {

	private boolean isSlected = false;

	public boolean getIsSlected() {
		return isSlected;
	}

	public void setIsSlected(boolean isSlected) {
		this.isSlected = isSlected;
	}
}
