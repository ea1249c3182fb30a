/*
 * Shows a strip of five emoji category tabs. A tab click opens a shared M05FloatKeyBoard for that
 * category, and each emoji chosen there goes into the M05RichText as an image span. The keyboard
 * is built on the first tab click and later reloaded with loadEmoji; it is shown again only when
 * its isHide flag reports it was dismissed. The soft keyboard is hidden while the emoji keyboard
 * opens and toggled back when the emoji keyboard closes. The show methods differ only in the y
 * offset they compute from the screen height, the given keyboard height and the measured view
 * heights.
 */
package com.tornetro.android.richtext.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.Emoji;
import com.tornetro.android.richtext.emoji.EmojiDrawableGetter;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.keyboard.EmojiDockPanel.EmojiDockListener;
import com.tornetro.android.richtext.keyboard.EmojiKeyBoard.EmojiKeyBoardListener;
import com.tornetro.android.ui.widget.M05RichText;

public class M05FloatPanel extends BetterPopupWindow implements OnClickListener {

	protected M05RichText richEditText;
	private EmojiRadioButton radioSmiley,radioBell,radioVehicle,radioFlower,radioNumber;
	private View currentSelected;
	private M05FloatKeyBoard keyBoard;
	/**
	 * Optional; onClick reports every tab click to it through onItemSelected.
	 */
	private EmojiDockListener listener;

	public M05FloatPanel(View anchor, M05RichText richEditText) {
		super(anchor);
		this.richEditText = richEditText;
	}

	public M05FloatPanel(View anchor, M05RichText richEditText, EmojiDockListener listener) {
		super(anchor);
		this.richEditText = richEditText;
		this.listener = listener;
	}

	@Override
	protected void onCreate() {
		// inflate layout
		LayoutInflater inflater =
				(LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.emoji_panel, null);
		radioSmiley = (EmojiRadioButton)root.findViewById(R.id.radioSmiley);
		radioBell = (EmojiRadioButton)root.findViewById(R.id.radioBell);
		radioVehicle = (EmojiRadioButton)root.findViewById(R.id.radioVehicle);
		radioFlower = (EmojiRadioButton)root.findViewById(R.id.radioFlower);
		radioNumber = (EmojiRadioButton)root.findViewById(R.id.radioNumber);
		radioSmiley.setOnClickListener(this);
		radioBell.setOnClickListener(this);
		radioVehicle.setOnClickListener(this);
		radioFlower.setOnClickListener(this);
		radioNumber.setOnClickListener(this);
		setContentView(root);
	}

	/**
	 * Places the panel just above a keyboard of the given height. Example: a screen of 1920, a
	 * keyboard of 800 and a measured root of 150 give y = 970, so the panel ends at 1120, where
	 * the keyboard starts.
	 */
	@SuppressLint("NewApi")
	public void showPanel(int keyboardHeight) {
		preShow();
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// calculate top of popup
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int screenHeight; 

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			screenHeight = size.y;
		}else{
			screenHeight = windowManager.getDefaultDisplay().getHeight();
		}
		// calculate y-offset for menu on bottom
		int y = screenHeight - keyboardHeight - root.getMeasuredHeight();
		// display pop-up
		window.showAtLocation(anchor, Gravity.TOP, 0,y);
	}

	/**
	 * Works like showPanel but also leaves room for the anchor: with an anchor of 120 and the
	 * numbers above, y = 1920 - 800 - 150 - 120 = 850.
	 */
	@SuppressLint("NewApi")
	public void showFloatPanel(int keyboardHeight) {
		preShow();
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// calculate top of popup
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int screenHeight;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){

			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			screenHeight = size.y;
		}else{
			screenHeight = windowManager.getDefaultDisplay().getHeight();
		}
		// calculate y-offset for menu on bottom
		int y = screenHeight - keyboardHeight - root.getMeasuredHeight() - anchor.getMeasuredHeight();
		// display pop-up
		window.showAtLocation(anchor, Gravity.TOP, 0,y);
	}

	public EmojiDockListener getDockListener() {
		return listener;
	}

	/**
	 * Replaces the dock listener that onClick notifies.
	 */
	public void getDockListener(EmojiDockListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any RadioButton becomes currentSelected and is reported to the listener, even one that
		// matches none of the five tabs and opens no keyboard.
		if(v instanceof RadioButton){
			if(v == radioSmiley){
				openEmojiKeyBoard(0,v);
			}else if(v == radioBell){
				openEmojiKeyBoard(1,v);
			}else if(v == radioVehicle){
				openEmojiKeyBoard(2,v);
			}else if(v == radioFlower){
				openEmojiKeyBoard(3,v);
			}else if(v == radioNumber){
				openEmojiKeyBoard(4,v);
			}
			currentSelected = v;
			if(listener != null){
				listener.onItemSelected(v);
			}
			onSelectedChange();
		}
	}

	private void onSelectedChange(){
		radioSmiley.setBackgroundResource(R.drawable.nonselect);
		radioBell.setBackgroundResource(R.drawable.nonselect);
		radioVehicle.setBackgroundResource(R.drawable.nonselect);
		radioFlower.setBackgroundResource(R.drawable.nonselect);
		radioNumber.setBackgroundResource(R.drawable.nonselect);
		currentSelected.setBackgroundResource(R.drawable.selected);
	}
	/**
	 * Opens the emoji keyboard for one category, or updates it if it already exists.
	 */
	public void openEmojiKeyBoard(int category,View v){
		// This listener reaches the keyboard only when the keyboard is first created; later calls
		// keep the keyboard's original listener, which behaves the same because it reads only
		// richEditText.
		EmojiKeyBoardListener listener = new EmojiKeyBoardListener() {
			@Override
			public void onEmojiSelected(View view) {
				String code = ((Emoji) view).getCode();
				EmojiDrawableGetter imgGetter =
						richEditText.getmEmojiUtil()
						.getImageGetter();
				// Html.fromHtml passes the emoji code to the image getter as the img source, which
				// yields text that renders as that emoji's drawable.
				Spanned cs = Html.fromHtml(
						"<img src='" + code + "'/>", imgGetter, null);
				// Passes the selection start as both positions for the insert.
				int start = richEditText.getSelectionStart();
				EmojiUtil.insertSpannedTextToCurrentPosition(cs, richEditText,
						start, start);
			}


			@Override
			public void afterClose(View v) {
				// Brings back the soft keyboard that openEmojiKeyBoard hid.
				showKeyBoard();
			}
		};
		richEditText.hideKeyBoard();
		// The first click builds the keyboard in bottom mode and shows it. Later clicks reload the
		// category and show the keyboard only if it was dismissed, since isHide is false while it
		// is showing.
		if(keyBoard == null){
			keyBoard = new M05FloatKeyBoard(anchor,false,category,listener);
			keyBoard.showFloatKeyBoard();
		}else{
			keyBoard.loadEmoji(category);
			if(keyBoard.isHide()){
				keyBoard.showFloatKeyBoard();
			}
		}
	}

	public void hideEmojiKeyBoard(){
		if(keyBoard !=null){
			// dismiss sets isHide, so the next tab click shows the keyboard again.
			keyBoard.dismiss();
		}
	}

	public void showKeyBoard(){
		InputMethodManager inputMgr = (InputMethodManager) anchor.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the input method when it is hidden and hides it when it is shown.
		inputMgr.toggleSoftInput(0, 0);
	}

	/**
	 * Pins the panel below the status bar, using the y offset from getStatusBarHeight.
	 */
	public void showPanelOnTop() {
		preShow();
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// calculate top of popup
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// display pop-up
		window.showAtLocation(anchor, Gravity.TOP, 0,getStatusBarHeight());
	}

	/**
	 * Uses the same visible-frame measure as M05FloatKeyBoard; the anchor's context must be an
	 * Activity.
	 */
	public int getStatusBarHeight() {
		Rect rectgle= new Rect();
		Window window= ((Activity) anchor.getContext()).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int StatusBarHeight= rectgle.top;

		return StatusBarHeight;
	}

	public M05FloatKeyBoard getKeyBoard() {
		return keyBoard;
	}

	/**
	 * Replacing the keyboard changes which instance openEmojiKeyBoard reloads; setting null makes
	 * the next tab click build a new one.
	 */
	public void setKeyBoard(M05FloatKeyBoard keyBoard) {
		this.keyBoard = keyBoard;
	}
}
