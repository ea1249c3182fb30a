/*
 * Single-method contract asking an implementer to reload.
 */
package com.tornetro.android.common;

public interface IReload {
	void reload();
}
