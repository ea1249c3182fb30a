/*
 * Progress contract; MeshGroupActivity calls dismissProgress on its top child when pausing.
 */
package com.tornetro.android.common;

import android.view.View;

public interface IProgress {
	void dismissProgress();
	void showProgress(String title);
	void showProgress(View anchor,String title);
}
