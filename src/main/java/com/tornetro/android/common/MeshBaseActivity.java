package com.tornetro.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.richtext.keyboard.EmojiDockPanel;
import com.tornetro.android.tech.lazyloading.IMeshCache;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.ui.widget.IRichText;
import com.tornetro.android.ui.widget.RichEditText;

/**
 * Base of the plain screens: app state, the progress dialog, message dialogs, image caches and the
 * emoji bar shown above the soft keyboard while a RichEditText has focus.
 */
public class MeshBaseActivity extends Activity implements IGlobalState, IProgress, IMeshCache, IRichText {

	/**
	 * Height in pixels of the soft keyboard, measured by bindKeyBoard; 0 until it has been open.
	 */
	protected int keyboardHeight;
	private MeshProgressBar progress;
	private ImageLoader mImgLoader;
	private EmojiDockPanel emojiPanel;

	/**
	 * bindKeyBoard runs here, once the subclass has set its content view.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		bindKeyBoard();
	}

	@Override
	public IMeshGlobalState getGlobalState() {
		return (IMeshGlobalState) getApplication();
	}

	/**
	 * Replaces any progress dialog still open. Inside an activity group it opens on the parent.
	 */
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

	/**
	 * Shows message with an OK button.
	 */
	public void showDialog(String message) {
		new AlertDialog.Builder(getParent() != null ? getParent() : this).setMessage(message)
				.setPositiveButton(R.string.common_ok, null).show();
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

	/**
	 * Watches the visible frame: more than 100 px hidden at the bottom is taken to be the soft
	 * keyboard. Its height is kept in keyboardHeight, and the emoji bar follows it while a
	 * RichEditText has focus.
	 */
	public void bindKeyBoard() {
		final View root = findViewById(android.R.id.content);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private final Rect r = new Rect();

			@Override
			public void onGlobalLayout() {
				root.getWindowVisibleDisplayFrame(r);
				int height = root.getRootView().getHeight() - r.bottom;
				if (height > 100) {
					keyboardHeight = height;
					if (getCurrentFocus() instanceof RichEditText) {
						showEmojiPanel(height);
					}
				} else {
					hideEmojiPanel();
				}
			}
		});
	}

	/**
	 * Opens the emoji bar above a keyboard of the given height for the focused RichEditText; does
	 * nothing while the bar is already open.
	 */
	public void showEmojiPanel(int height) {
		View focus = getCurrentFocus();
		if (emojiPanel == null && focus instanceof RichEditText) {
			emojiPanel = new EmojiDockPanel(focus, (RichEditText) focus);
			emojiPanel.showPanel(height);
		}
	}

	public void hideEmojiPanel() {
		if (emojiPanel != null) {
			emojiPanel.dismiss();
			emojiPanel = null;
		}
	}
}
