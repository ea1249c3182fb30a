/*
 * Shows a popup emoji keyboard with five category tabs, a close button and a paged grid of emoji.
 * loadEmoji fills an EmojiAdapter on the ViewPager from one category of the EmojiUtil maps, makes
 * this class the click handler of every emoji, and marks the matching tab. onClick sends emoji
 * clicks and the close button to the EmojiKeyBoardListener, and sends tab clicks back into
 * loadEmoji. The views and EmojiUtil are set in onCreate, so every loadEmoji call needs them in
 * place, including the one each constructor makes. isHide tracks visibility: showFloatKeyBoard
 * clears it and dismiss sets it.
 */
package com.tornetro.android.richtext.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.Emoji;
import com.tornetro.android.richtext.emoji.EmojiAdapter;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.EmojiUtil.EmojiMap;
import com.tornetro.android.richtext.keyboard.EmojiKeyBoard.EmojiKeyBoardListener;
import com.tornetro.android.ui.widget.IRichText;

import java.util.ArrayList;

public class M05FloatKeyBoard extends BetterPopupWindow implements OnClickListener{

	private RadioButton radioSmiley,radioBell,radioVehicle,radioFlower,radioNumber;
	private View currentSelected;
	private ImageView close;

	private EmojiUtil mEmojiUtil;
	private EmojiAdapter adapter;
	private ViewPager myPager;
	private EmojiKeyBoardListener listener;
	/**
	 * Chooses placement in showLikeKeyBoard: true puts the popup just under the status bar, false
	 * passes the full screen height as the y offset.
	 */
	private Boolean isFromTop = true;
	/**
	 * Category index, 0 to 4, that the constructors load; 0 is the smiley tab.
	 */
	private int initCategory = 0;
	private Indicator indicator;

	/**
	 * Becomes false only in showFloatKeyBoard and true again in dismiss; showLikeKeyBoard leaves
	 * it unchanged. M05FloatPanel reads it to decide whether to show the keyboard again.
	 */
	private boolean isHide = true;

	public M05FloatKeyBoard(View anchor, EmojiKeyBoardListener listener) {
		super(anchor );
		this.listener = listener;
		loadEmoji(initCategory);
	}

	public M05FloatKeyBoard(View anchor,Boolean isFromTop, int initCategory,EmojiKeyBoardListener listener) {
		super(anchor );
		this.listener = listener;
		this.isFromTop = isFromTop;
		this.initCategory = initCategory;
		loadEmoji(initCategory);
	}

	public M05FloatKeyBoard(View anchor,Boolean isFromTop, EmojiKeyBoardListener listener) {
		super(anchor );
		this.listener = listener;
		this.isFromTop = isFromTop;
		loadEmoji(initCategory);

	}

	@Override
	protected void onCreate() {
		// inflate layout
		LayoutInflater inflater =
				(LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.m05keyboard_layout, null);
		radioSmiley = (RadioButton)root.findViewById(R.id.radioSmiley);
		radioBell = (RadioButton)root.findViewById(R.id.radioBell);
		radioVehicle = (RadioButton)root.findViewById(R.id.radioVehicle);
		radioFlower = (RadioButton)root.findViewById(R.id.radioFlower);
		radioNumber = (RadioButton)root.findViewById(R.id.radioNumber);
		close= (ImageView) root.findViewById(R.id.close);
		radioSmiley.setOnClickListener(this);
		radioBell.setOnClickListener(this);
		radioVehicle.setOnClickListener(this);
		radioFlower.setOnClickListener(this);
		radioNumber.setOnClickListener(this);
		close.setOnClickListener(this);
		currentSelected = radioSmiley;
		// The anchor's context must implement IRichText, or this cast throws ClassCastException.
		mEmojiUtil = ((IRichText)anchor.getContext()).getEmojiUtil();
		myPager = (ViewPager) root.findViewById(R.id.emoji_pager);

		indicator = (Indicator) root.findViewById(R.id.indicator);
		// Keeps the page indicator in step with the visible pager page.
		myPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				indicator.setSelected(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		setContentView(root);
	}

	@Override
	public void onClick(View v) {

		// Close dismisses first, which sets isHide, then tells the listener and passes it the
		// close view.
		if(v == close){
			dismiss();
			if(listener!= null){
				listener.afterClose(v);
			}
			return;
		}

		if(v instanceof Emoji){
			listener.onEmojiSelected(v);
			return;
		}

		// A tab other than the current one reloads its category, and loadEmoji itself updates
		// currentSelected and styles the tabs. The final onSelectedChange also runs for a repeat
		// click on the current tab, checking it again and restoring its background.
		if(v instanceof RadioButton){
			if(v != currentSelected){
				if(v == radioSmiley){
					currentSelected = radioSmiley;
					loadEmoji(0);
				}else if(v == radioBell){
					currentSelected = radioBell;
					loadEmoji(1);
				}else if(v == radioVehicle){
					currentSelected = radioVehicle;
					loadEmoji(2);
				}else if(v == radioFlower){
					currentSelected = radioFlower;
					loadEmoji(3);
				}else if(v == radioNumber){
					currentSelected = radioNumber;
					loadEmoji(4);
				}
			}
			onSelectedChange();
		}
	}

	/**
	 * Resets all five tabs to the unselected drawable, then marks and checks currentSelected,
	 * which must be a RadioButton for the cast to succeed.
	 */
	private void onSelectedChange(){
		radioSmiley.setBackgroundResource(R.drawable.nonselect);
		radioBell.setBackgroundResource(R.drawable.nonselect);
		radioVehicle.setBackgroundResource(R.drawable.nonselect);
		radioFlower.setBackgroundResource(R.drawable.nonselect);
		radioNumber.setBackgroundResource(R.drawable.nonselect);
		currentSelected.setBackgroundResource(R.drawable.selected);
		
		((RadioButton)currentSelected).setChecked(true);
	}

	/**
	 * Rebuilds the emoji list for one category and shows its first page. The category indexes
	 * getEmojiMaps(), so it must lie within that array. Example: switching from category 0 to 2
	 * replaces the adapter's list, jumps to page 0 and marks radioVehicle.
	 */
	public void loadEmoji(int catagory) {
		ArrayList<Emoji> listEmoji = new ArrayList<Emoji>();
		for (EmojiMap emojiItem : mEmojiUtil.getEmojiMaps()[catagory]) {
			Emoji emoji = mEmojiUtil.getEmoji(anchor.getContext(),emojiItem.code, catagory,false);
			// Skips entries whose emoji name is noimage.png, and any emoji already in the list as
			// judged by Emoji.equals.
			if (!emoji.getEmojiName().equals("noimage.png")
					&& !listEmoji.contains(emoji)) {
				emoji.setOnClickListener(this);
				listEmoji.add(emoji);
			}
		}

		// The adapter is created once, together with the indicator; later calls only swap its
		// list.
		if (adapter == null){
			adapter = new EmojiAdapter(anchor.getContext(), listEmoji,indicator);
			myPager.setAdapter(adapter);
		}else{
			adapter.setListEmoji(listEmoji);
		}
		   
		myPager.setCurrentItem(0);

		// Categories outside 0 to 4 leave currentSelected as it was.
		switch (catagory) {
		case 0:
			currentSelected = radioSmiley;
			break;
		case 1:
			currentSelected = radioBell;
			break;
		case 2:
			currentSelected = radioVehicle;
			break;
		case 3:
			currentSelected = radioFlower;
			break;
		case 4:
			currentSelected = radioNumber;
			break;

		default:
			break;
		}
		onSelectedChange();

	}


	@SuppressLint("NewApi")
	public void showLikeKeyBoard() {
		preShow();
		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		// From the top, the y offset is the status bar height, so the popup starts just below the
		// status bar.
		if(isFromTop){
			window.setAnimationStyle(R.style.Animations_GrowFromTop);
			// calculate top of popup
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// display pop-up
			window.showAtLocation(anchor, Gravity.TOP, 0,getStatusBarHeight());
		}else{
			window.setAnimationStyle(R.style.Animations_GrowFromBottom);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			int screenHeight; 
			// Display.getSize exists from API 13 on; older devices use the deprecated getHeight.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				Point size = new Point();
				windowManager.getDefaultDisplay().getSize(size);
				screenHeight = size.y;
			}else{
				screenHeight = windowManager.getDefaultDisplay().getHeight();
			}
			// display pop-up
			window.showAtLocation(anchor, Gravity.TOP, 0,screenHeight);
		}
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	@SuppressLint("NewApi")
	public void showFloatKeyBoard() {
		preShow();

		window.setFocusable(false);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Measuring root supplies the height used in the y offset below. Example: a screen of
		// 1920, an anchor of 120 and a root of 600 give y = 1920 - 120 - 600 = 1200, so the popup
		// ends 120 pixels above the screen bottom.
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int screenHeight; 
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			screenHeight = size.y;
		}else{
			screenHeight = windowManager.getDefaultDisplay().getHeight();
		}
		// display pop-up just above the bottom of the screen
		window.showAtLocation(anchor, Gravity.TOP, 0,screenHeight - anchor.getMeasuredHeight()-root.getMeasuredHeight());
		isHide = false;
	}


	/**
	 * Returns the top of the window's visible display frame, which is the space the status bar
	 * takes. The anchor's context must be an Activity.
	 */
	public int getStatusBarHeight() {
		Rect rectgle= new Rect();
		Window window= ((Activity) anchor.getContext()).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int StatusBarHeight= rectgle.top;

		return StatusBarHeight;
	}

	@Override
	public void afterClose() {
		if(listener!= null){
			listener.afterClose(null);
		}
	}

	@Override
	public void dismiss() {
		// Marks the keyboard hidden so that M05FloatPanel shows it again on its next tab click.
		isHide = true;
		super.dismiss();
	}
}
