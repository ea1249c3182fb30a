/*
 * Contract to show or hide control views and report their state.
 */
package com.tornetro.android.common;

public interface IShowHideControlView {
	void showControl();
	void hideControl();
	boolean isCheckControlView();
	
}
