package com.tornetro.android.common;

import android.app.Activity;
import android.view.View;

import com.google.android.maps.MapActivity;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.tech.lazyloading.IMeshCache;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.map.MeshMapBaseView;
import com.tornetro.android.ui.widget.IRichText;

/**
 * Base of the screens with a map (grid, list and map modes); the same services as
 * MeshBaseActivity.
 */
public class MeshMapBaseActivity extends MapActivity implements IGlobalState, IProgress, IMeshCache, IRichText {

	/**
	 * The map mode view of the screen, set by the subclass from its layout.
	 */
	public MeshMapBaseView mapView;
	private MeshProgressBar progress;
	private ImageLoader mImgLoader;

	/**
	 * Called by MeshGroupActivity when this screen is back on top of its group, which gives a
	 * child no onResume of its own; the screen refreshes as in onResume.
	 */
	public void doResume() {
		onResume();
	}

	/**
	 * The top activity above this one (the tab host), or null when this one is not a child.
	 */
	public Activity getRoot() {
		Activity root = getParent();
		while (root != null && root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	/**
	 * No route is drawn; M03_1Activity keeps this, the other map screens say so themselves.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public IMeshGlobalState getGlobalState() {
		return (IMeshGlobalState) getApplication();
	}

	@Override
	public void showProgress(String title) {
		dismissProgress();
		progress = MeshProgressBar.show(getParent() != null ? getParent() : this, title);
	}

	@Override
	public void showProgress(View anchor, String title) {
		showProgress(title);
	}

	@Override
	public void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}

	@Override
	public ImageLoader getmImgLoader() {
		if (mImgLoader == null) {
			mImgLoader = new ImageLoader(this);
		}
		return mImgLoader;
	}

	@Override
	public com.tornetro.android.core.ImageLoader getImageLoader() {
		return com.tornetro.android.core.ImageLoader.getInstance();
	}

	@Override
	public EmojiUtil getEmojiUtil() {
		return ((IRichGlobalState) getApplication()).getEmojiUtil();
	}

	@Override
	public void doFocusChange(View v, boolean hasFocus) {
	}
}
