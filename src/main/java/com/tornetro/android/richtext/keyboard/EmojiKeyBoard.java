/*
 * Shows a popup emoji keyboard with a paged grid of emoji views for one category, five category
 * tabs and a close button. loadEmoji builds the emoji list for a category, feeds it to the
 * ViewPager's EmojiAdapter and marks the matching tab. The pager's page listener keeps the
 * Indicator dots in step. Clicks on emoji, tabs and close all reach onClick, which forwards an
 * emoji to the EmojiKeyBoardListener, reloads on a tab change, or dismisses. showLikeKeyBoard
 * places the window under the status bar or at the bottom of the display, and afterClose reports
 * the dismissal to the listener.
 */
package com.tornetro.android.richtext.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.Emoji;
import com.tornetro.android.richtext.emoji.EmojiAdapter;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.ui.widget.IRichText;

import java.util.ArrayList;

public class EmojiKeyBoard extends BetterPopupWindow implements View.OnClickListener {
	private RadioButton radioSmiley;
	private RadioButton radioBell;
	private RadioButton radioVehicle;
	private RadioButton radioFlower;
	private RadioButton radioNumber;
	/**
	 * The tab drawn as selected; loadEmoji and onClick keep it in step with the category on
	 * screen.
	 */
	private View currentSelected;
	private ImageView close;
	private EmojiUtil mEmojiUtil;
	private EmojiKeyBoardListener listener = null;
	/**
	 * true places the window under the status bar with a grow-from-top animation; false uses the
	 * bottom placement.
	 */
	private Boolean isFromTop = true;
	/**
	 * Category shown first; only the four-argument constructor changes it from 0.
	 */
	private int initCategory = 0;
	private EmojiAdapter adapter;
	private Indicator indicator;
	private ViewPager myPager;

	public interface EmojiKeyBoardListener {
		public void onEmojiSelected(View item);

		public void afterClose(View item);
	}

	public EmojiKeyBoard(View anchor, EmojiKeyBoardListener listener) {
		super(anchor);
		this.listener = listener;
		// loadEmoji uses mEmojiUtil, myPager and the tabs, which are assigned in onCreate, so they
		// must exist by the time a constructor reaches this call.
		loadEmoji(initCategory);
	}

	public EmojiKeyBoard(View anchor, Boolean isFromTop, int initCategory, EmojiKeyBoardListener listener) {
		super(anchor);
		this.listener = listener;
		this.isFromTop = isFromTop;
		this.initCategory = initCategory;
		loadEmoji(initCategory);
	}

	public EmojiKeyBoard(View anchor, Boolean isFromTop, EmojiKeyBoardListener listener) {
		super(anchor);
		this.listener = listener;
		this.isFromTop = isFromTop;
		loadEmoji(initCategory);
	}

	@Override
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.emoji_keyboard, null);
		radioSmiley = (RadioButton)root.findViewById(R.id.radioSmiley);
		radioBell = (RadioButton) root.findViewById(R.id.radioBell);
		radioVehicle = (RadioButton) root.findViewById(R.id.radioVehicle);
		radioFlower = (RadioButton) root.findViewById(R.id.radioFlower);
		radioNumber = (RadioButton) root.findViewById(R.id.radioNumber);
		close = (ImageView) root.findViewById(R.id.close);

		radioSmiley.setOnClickListener(this);
		radioBell.setOnClickListener(this);
		radioVehicle.setOnClickListener(this);
		radioFlower.setOnClickListener(this);
		radioNumber.setOnClickListener(this);
		close.setOnClickListener(this);
		// Smiley is the default tab until loadEmoji sets the tab for the actual category.
		currentSelected = radioSmiley;
		// The anchor's context must implement IRichText, which supplies the shared EmojiUtil.
		mEmojiUtil = ((IRichText) (anchor.getContext())).getEmojiUtil();

		myPager=(ViewPager) root.findViewById(R.id.emoji_pager);
		indicator=(Indicator) root.findViewById(R.id.indicator);
		// Only page selection matters here: it moves the highlighted dot to the new page.
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				EmojiKeyBoard.this.indicator.setSelected(page);	 
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { /* not needed */}
			@Override
			public void onPageScrollStateChanged(int arg0) { /* not needed */}

		});
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == close) {
			dismiss();
		} else if (v instanceof Emoji) {			
			listener.onEmojiSelected(v);
		} else if (v instanceof RadioButton) {
			// Tapping the tab already shown skips the reload, but the styling below still runs so
			// that tab stays checked.
			if (v != currentSelected) {
				if (v == radioSmiley) {
					currentSelected = radioSmiley;
					loadEmoji(0);
				} else if (v == radioBell) {
					currentSelected = radioBell;
					loadEmoji(1);
				} else if (v == radioVehicle) {
					currentSelected = radioVehicle;
					loadEmoji(2);
				} else if (v == radioFlower) {
					currentSelected = radioFlower;
					loadEmoji(3);
				} else if (v == radioNumber) {
					currentSelected = radioNumber;
					loadEmoji(4);
				}
			}
			onSelectedChange();
		}
	}

	private void onSelectedChange() {
		// All tabs are reset first so that only currentSelected carries the selected background.
		radioSmiley.setBackgroundResource(R.drawable.nonselect);
		radioBell.setBackgroundResource(R.drawable.nonselect);
		radioVehicle.setBackgroundResource(R.drawable.nonselect);
		radioFlower.setBackgroundResource(R.drawable.nonselect);
		radioNumber.setBackgroundResource(R.drawable.nonselect);
		currentSelected.setBackgroundResource(R.drawable.selected);
		((RadioButton)currentSelected).setChecked(true);
	}
	public void loadEmoji(int catagory) {
		ArrayList<Emoji> listEmoji = new ArrayList<>();
		
		// catagory indexes the array from getEmojiMaps; 0 to 4 correspond to the five tabs.
		ArrayList<EmojiUtil.EmojiMap> emojiMaps = mEmojiUtil.getEmojiMaps()[catagory];
		for (EmojiUtil.EmojiMap emojiMap : emojiMaps) {
			Emoji emoji = mEmojiUtil.getEmoji(anchor.getContext(), emojiMap.code, catagory, false);
			// Entries whose image resolves to noimage.png are skipped, as are emoji already in the
			// list according to List.contains.
			if (!emoji.getEmojiName().equals("noimage.png")) {
				if (!listEmoji.contains(emoji)) {
					emoji.setOnClickListener(this);
					listEmoji.add(emoji);
				}
			}
		}	

		//set the pager

		if (adapter == null) {
			// The adapter is created once, with the indicator so that it can set up the dots, and
			// is reused on later category switches.
			adapter = new EmojiAdapter(anchor.getContext(),listEmoji,indicator);
			myPager.setAdapter(adapter);			
		} else {
			adapter.setListEmoji(listEmoji);	
		}
		// Each category starts on its first page.
		myPager.setCurrentItem(0);
		
		// Values outside 0 to 4 leave the current tab unchanged.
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
		}
		onSelectedChange();
	}

	@SuppressLint("NewApi")
	public void showLikeKeyBoard() {
		preShow();

		if (isFromTop) {
			window.setAnimationStyle(R.style.Animations_GrowFromTop);

			int[] location = new int[2];

			anchor.getLocationOnScreen(location);
			root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);


			// The y offset is the status bar height, so the window sits right below the bar.
			window.showAtLocation(anchor, Gravity.TOP, 0, getStatusBarHeight());
		} else {
			window.setAnimationStyle(R.style.Animations_GrowFromBottom);
			int[] location = new int[2];

			anchor.getLocationOnScreen(location);
			root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int myHeightWindows = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				windowManager.getDefaultDisplay().getSize(size);
				myHeightWindows = size.y;
			} else {
				myHeightWindows = windowManager.getDefaultDisplay().getHeight();
			}
			
			// y is the full display height, the bottom edge of the screen, paired with the
			// grow-from-bottom animation.
			window.showAtLocation(anchor, Gravity.TOP, 0, myHeightWindows );

		}
	}
	public int getStatusBarHeight() {
		Rect rectgle = new Rect();
		Window window = ((Activity)anchor.getContext()).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// The visible display frame starts below the status bar, so its top equals the bar's
		// height: 72 for a bar covering pixels 0 to 71.
		int StatusBarHeight = rectgle.top;
		int contentViewTop = 
				window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		return StatusBarHeight;
	}
	@Override
	public void afterClose() {
		if (listener != null) {
			listener.afterClose(null);
		}
	}
}
