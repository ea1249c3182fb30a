/*
 * Callback contract with three no-argument hooks for load start, failure and completion.
 */
package com.tornetro.android.core;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();
}
