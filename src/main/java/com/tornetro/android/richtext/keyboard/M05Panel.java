/*
 * Shows a row of five emoji category buttons as a popup docked above the soft keyboard and links
 * them to M05KeyBoard. A tap on a category hides the soft keyboard, dismisses this panel and opens
 * an M05KeyBoard on that category, floating above the anchor. Each emoji picked there is inserted
 * into the M05RichText as an image span at the cursor. When that emoji keyboard is dismissed, the
 * soft input is toggled again, and the optional EmojiDockListener hears about every category tap.
 */
package com.tornetro.android.richtext.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.Emoji;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.keyboard.EmojiDockPanel.EmojiDockListener;
import com.tornetro.android.richtext.keyboard.EmojiKeyBoard.EmojiKeyBoardListener;
import com.tornetro.android.ui.widget.M05RichText;

public class M05Panel extends BetterPopupWindow implements OnClickListener {
	private EmojiRadioButton radioSmiley, radioBell, radioVehicle, radioFlower, radioNumber;
	/**
	 * Target of inserted emoji, which also supplies the image getter and the cursor position.
	 */
	protected M05RichText richEditText;
	private EmojiDockListener listener;
	
	public M05Panel(View anchor, M05RichText richEditText) {
		super(anchor);
		this.richEditText = richEditText;
	}

	public M05Panel(View anchor, M05RichText richEditText, EmojiDockListener listener) {
		super(anchor);
		this.richEditText = richEditText;
		this.listener = listener;
	}

	@Override
	protected void onCreate() {
		// inflate layout
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.emoji_panel, null);
		// resolve views
		radioSmiley = (EmojiRadioButton) root.findViewById(R.id.radioSmiley);
		radioBell = (EmojiRadioButton) root.findViewById(R.id.radioBell);
		radioVehicle = (EmojiRadioButton) root.findViewById(R.id.radioVehicle);
		radioFlower = (EmojiRadioButton) root.findViewById(R.id.radioFlower);
		radioNumber = (EmojiRadioButton) root.findViewById(R.id.radioNumber);
		radioSmiley.setOnClickListener(this);
		radioBell.setOnClickListener(this);
		radioVehicle.setOnClickListener(this);
		radioFlower.setOnClickListener(this);
		radioNumber.setOnClickListener(this);
		
		setContentView(root);
	}

	@SuppressLint("NewApi")
	public void showPanel(int keyboardHeight) {
		this.preShow();
		// Not focusable, so the window does not take focus from the edit text beneath it. It still
		// receives touches on itself, but touches outside it are not delivered to it.
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		int xPos, yPos;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		int screenHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			screenHeight = size.y;
	    } else {
	    	screenHeight = windowManager.getDefaultDisplay().getHeight();
	    }
		xPos = 0;
		// keyboardHeight is the caller's soft keyboard height, and subtracting it and the panel's
		// own measured height seats the panel directly on top of the keyboard. With a 1920-pixel
		// display, an 800-pixel keyboard and a 150-pixel panel, y = 970.
		yPos = screenHeight - keyboardHeight - root.getMeasuredHeight();
		window.showAtLocation(anchor, Gravity.TOP, xPos, yPos);
	}
	
	@SuppressLint("NewApi")
	public void showFloatPanel(int keyboardHeight) {
		this.preShow();
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		int xPos, yPos;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		int screenHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			screenHeight = size.y;
	    } else {
	    	screenHeight = windowManager.getDefaultDisplay().getHeight();
	    }
		xPos = 0;
		// Like showPanel, but also lifts the panel by the anchor's measured height so it sits
		// above the anchor too. For example, 1920 - 800 - 150 - 120 = 850 for a 120-pixel anchor.
		yPos = screenHeight - keyboardHeight - root.getMeasuredHeight() - anchor.getMeasuredHeight();
		window.showAtLocation(anchor, Gravity.TOP, xPos, yPos);
	}
	
	public EmojiDockListener getDockListener() {
		return listener;
	}

	/**
	 * Replaces the dock listener, despite the getter-style name.
	 */
	public void getDockListener(EmojiDockListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the five category buttons are wired to this handler, and each maps to categories 0
		// to 4 in the same order M05KeyBoard uses for its tabs.
		if (v instanceof RadioButton) {
			if (v == radioSmiley)
				this.openEmojiKeyBoard(0, v);
			else if (v == radioBell)
				this.openEmojiKeyBoard(1, v);
			else if (v == radioVehicle)
				this.openEmojiKeyBoard(2, v);
			else if (v == radioFlower)
				this.openEmojiKeyBoard(3, v);
			else if (v == radioNumber)
				this.openEmojiKeyBoard(4, v);
			// The dock listener is optional and is told only after the emoji keyboard has been
			// opened.
			if (this.listener != null)
				this.listener.onItemSelected(v);
		}
	}
	
	public void openEmojiKeyBoard(int category, View v) {
		// Emoji taps in the new keyboard land here. Each one becomes an img tag whose src is the
		// emoji code, which Html.fromHtml resolves through the rich text's image getter into an
		// image span. The span is then inserted with the cursor position passed as both start and
		// end.
		EmojiKeyBoardListener listener = new EmojiKeyBoardListener() {
			@Override
			public void onEmojiSelected(View v) {
				Emoji emoji = (Emoji) v;
				String code = emoji.getCode();

				Spanned cs = Html.fromHtml(
						"<img src='"
								+ code + "'/>",
						richEditText.getmEmojiUtil().getImageGetter(), null);

				// Get current cursor position
				int cursorPos = richEditText.getSelectionStart();
				// Insert spanned text to RichEditText
				EmojiUtil.insertSpannedTextToCurrentPosition(
						cs, richEditText, cursorPos, cursorPos);
			}

			@Override
			public void afterClose(View v) {
			}
		};
		// Order matters here: the soft keyboard is hidden and this panel dismissed before the
		// emoji keyboard is shown.
		richEditText.hideKeyBoard();

		this.dismiss();
		// isFromTop false only affects showLikeKeyBoard. showFloatKeyBoard below places the window
		// above the anchor regardless of the flag.
		M05KeyBoard dw = new M05KeyBoard(anchor, false, category, listener);
		// Any dismissal of the emoji keyboard, including its close icon, brings the soft keyboard
		// back through showKeyBoard.
		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showKeyBoard();
			}
		});
		dw.showFloatKeyBoard();
	}

	public void showKeyBoard() {
		InputMethodManager inputMgr = (InputMethodManager) anchor
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state rather than forcing it shown, so the outcome
		// depends on whether the soft keyboard is visible at that moment.
		inputMgr.toggleSoftInput(0, 0);
	}
}
