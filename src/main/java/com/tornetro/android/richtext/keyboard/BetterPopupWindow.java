package com.tornetro.android.richtext.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups shown over an anchor view. The constructor calls onCreate, which must set
 * the content with setContentView; subclasses show the window themselves after preShow. A touch
 * outside the popup dismisses it and then calls afterClose.
 */
public abstract class BetterPopupWindow {

	protected final View anchor;
	protected final PopupWindow window;
	protected View root;
	protected final WindowManager windowManager;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					afterClose();
					return true;
				}
				return false;
			}
		});
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		onCreate();
	}

	/**
	 * Builds the content and hands it to setContentView.
	 */
	protected abstract void onCreate();

	/**
	 * Called after a touch outside has closed the popup.
	 */
	public void afterClose() {
	}

	/**
	 * Sets the window up wrapped to its content, touchable and focusable; subclasses may change
	 * these before showing it. The background lets the window see touches outside it.
	 */
	protected void preShow() {
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void setContentView(ViewGroup root) {
		this.root = root;
		window.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void dismiss() {
		window.dismiss();
	}
}
