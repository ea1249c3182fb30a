/*
 * Shows a strip of five emoji category buttons above the soft keyboard. When a button is tapped,
 * the strip replaces itself with a full EmojiKeyBoard opened on that category. onCreate inflates
 * the layout and routes every button's clicks to onClick, which maps the button to a category
 * index from 0 to 4, opens the keyboard, and then tells the optional EmojiDockListener. The
 * keyboard's selection callback turns an emoji code into an image span through the RichEditText's
 * image getter. It inserts that span at the cursor of whichever RichEditText has focus at that
 * moment.
 */
package com.tornetro.android.richtext.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.Emoji;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.ui.widget.RichEditText;

public class EmojiDockPanel extends BetterPopupWindow implements View.OnClickListener{
	private RadioButton radioSmiley;
	private RadioButton radioBell;
	private RadioButton radioVehicle;
	private RadioButton radioFlower;
	private RadioButton radioNumber;

	/**
	 * Optional; while null, item selections are not reported.
	 */
	private EmojiDockListener listener = null;
	/**
	 * Supplies the Activity context and the EmojiUtil image getter; the insertion itself targets
	 * whichever editor has focus.
	 */
	protected RichEditText richEditText;

	public interface EmojiDockListener {
		public void onItemSelected(View item); 
		public void onClose(); 
	}

	public EmojiDockPanel(View anchor, RichEditText richEditText) {
		super(anchor);
		this.richEditText = richEditText;
	}
	public EmojiDockPanel(View anchor, RichEditText richEditText, EmojiDockListener listener) {
		super(anchor);
		this.richEditText = richEditText;
		this.listener = listener;
	}

	@Override
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.emoji_panel, null);
		radioSmiley = (RadioButton)root.findViewById(R.id.radioSmiley);
		radioBell = (RadioButton) root.findViewById(R.id.radioBell);
		radioVehicle = (RadioButton) root.findViewById(R.id.radioVehicle);
		radioFlower = (RadioButton) root.findViewById(R.id.radioFlower);
		radioNumber = (RadioButton) root.findViewById(R.id.radioNumber);

		radioSmiley.setOnClickListener(this);
		radioBell.setOnClickListener(this);
		radioVehicle.setOnClickListener(this);
		radioFlower.setOnClickListener(this);
		radioNumber.setOnClickListener(this);
		setContentView(root);
	}
	@SuppressLint("NewApi")
	public void showPanel(int keyboardHeight){
		preShow();
		// The window is not focusable but needs the input method, so the edit field keeps focus
		// and the soft keyboard stays up under the strip.
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);
		// Measuring first gives getMeasuredHeight a value for the offset below.
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int myHeightWindows = 0;
		// getSize exists from Honeycomb MR2 on; older versions fall back to getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			myHeightWindows = size.y;
		} else {
			myHeightWindows = windowManager.getDefaultDisplay().getHeight();
		}

		// y is the display height minus the keyboard and panel heights, which places the panel
		// just above the keyboard: 1920 - 800 - 120 = 1000.
		window.showAtLocation(anchor, Gravity.TOP, 0, myHeightWindows - keyboardHeight
				- root.getMeasuredHeight());

	}
	public EmojiDockListener getDockListener() {
		return this.listener;
	}
	public void getDockListener(EmojiDockListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			if (v == radioSmiley) {
				openEmojiKeyBoard(0, v);
			} else if (v == radioBell) {
				openEmojiKeyBoard(1, v);
			} else if (v == radioVehicle) {
				openEmojiKeyBoard(2, v);
			} else if (v == radioFlower) {
				openEmojiKeyBoard(3, v);
			} else if (v == radioNumber) {
				openEmojiKeyBoard(4, v);
			}
			
			// Runs after the keyboard is opened, and for any radio button, even one that matched
			// none of the branches above.
			if (listener != null) {
				listener.onItemSelected(v);
			}
		}
	}
	public void openEmojiKeyBoard(int category, View v) {
		// The edit text's context must be an Activity, and nothing opens unless a RichEditText
		// currently has focus.
		View focusView = (((Activity) richEditText.getContext()).getCurrentFocus());
		if (focusView instanceof RichEditText) {
			EmojiKeyBoard.EmojiKeyBoardListener emojiKeyBoardListener = new EmojiKeyBoard.EmojiKeyBoardListener() {
				@Override
				public void onEmojiSelected(View v) {
					Spanned cs = null;
					String code=((Emoji) v).getCode();
					cs  = Html.fromHtml("<img src='"+code+"'/>",
							EmojiDockPanel.this.richEditText.getmEmojiUtil().getImageGetter(), null);
					// Focus is read again at selection time because the user may have moved to
					// another RichEditText since the keyboard opened.
					View currentFocus = (((Activity) (EmojiDockPanel.this.richEditText.getContext())).getCurrentFocus());
					if (!(currentFocus instanceof RichEditText)) {
						return;
					}
					RichEditText richEditText = (RichEditText) currentFocus;
					int pos=richEditText.getSelectionStart();
					// Equal bounds insert at the cursor without replacing any text.
					EmojiUtil.insertSpannedTextToCurrentPosition(cs, richEditText, pos, pos);	
				}
				@Override
				public void afterClose(View v) {

				}
			};

			// The soft keyboard and this strip are hidden before the emoji keyboard takes their
			// place.
			richEditText.hideKeyBoard();

			this.dismiss();

			// isFromTop false gives the bottom placement and the grow-from-bottom animation.
			EmojiKeyBoard dw = new EmojiKeyBoard(v, false, category, emojiKeyBoardListener);

			dw.showLikeKeyBoard();
		}
	}
}
