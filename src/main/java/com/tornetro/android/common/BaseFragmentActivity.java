package com.tornetro.android.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.tech.lazyloading.IMeshCache;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.ui.widget.IRichText;

/**
 * Host of BaseFragment screens inside a tab of the tab host; the fragments replace each other
 * through FragmentUtil.navigateTo. Views leave room at the bottom for the tab bar when their
 * context is of this type.
 */
public class BaseFragmentActivity extends FragmentActivity implements IGlobalState, IProgress, IMeshCache, IRichText {

	/**
	 * The first fragment of the tab, set by the subclass before it navigates to it.
	 */
	protected Fragment currentFragment;
	private MeshProgressBar progress;
	private ImageLoader mImgLoader;

	/**
	 * Back to the previous fragment; the first fragment of the tab stays.
	 */
	public void pop() {
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * Back to the previous fragment, which is told it is on top again, as MeshGroupActivity tells
	 * its screens.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (!isFinishing() && top instanceof IBack) {
			((IBack) top).doBackPress();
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
