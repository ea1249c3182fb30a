/*
 * Tag for an image view that holds a rounded-shape flag and a URL.
 */
package com.tornetro.android.tech.lazyloading;

public class MeshImageTag {
	public Boolean isRound = false;
	public String url = null;

	public MeshImageTag(Boolean isR, String urlx) {
		isRound = isR;
		url = urlx;
	}
}
