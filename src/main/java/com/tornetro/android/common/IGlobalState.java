package com.tornetro.android.common;

/**
 * TorneTro class for Global state
 */
public interface IGlobalState {
	/**
	 * Gives access to app-wide shared state.
	 */
	IMeshGlobalState getGlobalState();
}
