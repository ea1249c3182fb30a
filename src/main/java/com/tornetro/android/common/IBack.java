/*
 * MeshGroupActivity calls doBackPress on its top child after a back press or resume.
 */
package com.tornetro.android.common;

public interface IBack {
	void doBackPress();
}
