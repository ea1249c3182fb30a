package com.tornetro.android.core;

/**
 * Width and height in pixels that a decoded image is scaled down towards.
 */
class ImageSize {

	final int width;
	final int height;

	ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
