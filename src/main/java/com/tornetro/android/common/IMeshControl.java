/*
 * Contract for switching a view between map, list and grid modes.
 */
package com.tornetro.android.common;

public interface IMeshControl {
	void doMap();
	void doList();
	void doGrid();
}
