package com.tornetro.android.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.tech.lazyloading.IMeshCache;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.ui.widget.IRichText;

/**
 * Host of BaseFragment screens started outside the tab host, full screen; the fragments replace
 * each other through FragmentUtil.navigateTo. It is not a BaseFragmentActivity, because views test
 * that type to leave room for the tab bar.
 */
public class BaseFragmentActivityOutTab extends FragmentActivity implements IGlobalState, IProgress, IMeshCache, IRichText {

	private MeshProgressBar progress;
	private ImageLoader mImgLoader;

	/**
	 * Back to the previous fragment; from the first one the activity finishes.
	 */
	public void pop() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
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
