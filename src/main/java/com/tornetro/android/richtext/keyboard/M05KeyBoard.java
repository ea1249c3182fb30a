/*
 * Shows a popup emoji keyboard: five category tabs and a close button sit above a ViewPager whose
 * pages come from an EmojiAdapter. loadEmoji turns one category of the EmojiUtil supplied by the
 * anchor's IRichText context into Emoji views. It pushes them into the pager and highlights the
 * matching tab, and onClick calls it with index 0 to 4 when a tab is tapped. Each Emoji view gets
 * this class as its click listener, so taps come back through onClick and go on to the
 * EmojiKeyBoardListener. The window is shown either pinned under the status bar, raised from the
 * bottom, or floating above the anchor.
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
import com.tornetro.android.richtext.keyboard.EmojiKeyBoard.EmojiKeyBoardListener;
import com.tornetro.android.ui.widget.IRichText;

import java.util.ArrayList;

public class M05KeyBoard extends BetterPopupWindow implements OnClickListener {
	private EmojiKeyBoardListener listener;
	private RadioButton radioSmiley;
	private RadioButton radioBell;
	private RadioButton radioVehicle;
	private RadioButton radioFlower;
	private RadioButton radioNumber;
	private ImageView close;
	/**
	 * The tab currently highlighted. Once set, it is always one of the five radio buttons, because
	 * onSelectedChange casts it to RadioButton.
	 */
	private View currentSelected;
	private ViewPager myPager;
	private EmojiAdapter adapter;
	private EmojiUtil mEmojiUtil;
	private Indicator indicator;
	/**
	 * Boxed, so passing null to a constructor makes showLikeKeyBoard throw when it unboxes the
	 * value. True pins the window under the status bar, and false raises it from the bottom.
	 */
	private Boolean isFromTop = true;
	/**
	 * Category index 0 to 4, in tab order: smiley, bell, vehicle, flower, number.
	 */
	private int initCategory = 0;


	public M05KeyBoard(View anchor, EmojiKeyBoardListener listener) {
		super(anchor);
		this.listener = listener;
		// loadEmoji reads mEmojiUtil and myPager, which only onCreate assigns. If onCreate has not
		// run yet, the resulting exception is caught and printed inside loadEmoji and the pager
		// stays empty.
		this.loadEmoji(initCategory);
	}

	public M05KeyBoard(View anchor, Boolean isFromTop, int initCategory, EmojiKeyBoardListener listener) {
		super(anchor);
		this.listener = listener;
		this.isFromTop = isFromTop;
		this.initCategory = initCategory;
		this.loadEmoji(initCategory);
	}


	public M05KeyBoard(View anchor, Boolean isFromTop, EmojiKeyBoardListener listener) {
		super(anchor);
		this.listener = listener;
		this.isFromTop = isFromTop;
		this.loadEmoji(initCategory);
	}

	@Override
	protected void onCreate() {
		// inflate layout
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.emoji_keyboard, null);
		// resolve views
		radioSmiley = (RadioButton) root.findViewById(R.id.radioSmiley);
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
		currentSelected = radioSmiley;
		//init emojis
		mEmojiUtil =((IRichText) anchor.getContext()).getEmojiUtil();

		// setup view pager
		myPager = (ViewPager) root.findViewById(R.id.emoji_pager);
		this.indicator = (Indicator)root.findViewById(R.id.indicator);
		// Only page selection matters here: it keeps the indicator in step with the page being
		// shown.
		myPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				indicator.setSelected(arg0);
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
		// Three kinds of clicks arrive here: the close icon, any Emoji view (loadEmoji registers
		// this listener on each), and the five category tabs.
		if (v == close) {
			dismiss();
		} else if (v instanceof Emoji) {
			this.listener.onEmojiSelected(v);
		} else if (v instanceof RadioButton) {
			// Reloading is skipped when the tab already shown is tapped again. The highlight is
			// still reapplied below, which keeps that radio checked.
			if (v != currentSelected) {
				if (v == radioSmiley) {
					currentSelected = radioSmiley;
					this.loadEmoji(0);
				} else if (v == radioBell) {
					currentSelected = radioBell;
					this.loadEmoji(1);
				} else if (v == radioVehicle) {
					currentSelected = radioVehicle;
					this.loadEmoji(2);
				} else if (v == radioFlower) {
					currentSelected = radioFlower;
					this.loadEmoji(3);
				} else if (v == radioNumber) {
					currentSelected = radioNumber;
					this.loadEmoji(4);
				}
			}
			this.onSelectedChange();
		}
	}

	/**
	 * Clears the background of all five tabs first, then marks only currentSelected, so exactly
	 * one tab looks selected and is checked.
	 */
	private void onSelectedChange() {
		radioSmiley.setBackgroundResource(R.drawable.nonselect);
		radioBell.setBackgroundResource(R.drawable.nonselect);
		radioVehicle.setBackgroundResource(R.drawable.nonselect);
		radioFlower.setBackgroundResource(R.drawable.nonselect);
		radioNumber.setBackgroundResource(R.drawable.nonselect);
		currentSelected.setBackgroundResource(R.drawable.selected);
		((RadioButton)currentSelected).setChecked(true);
	}

	public void loadEmoji(int catagory) {
		try {
			ArrayList<Emoji> listEmoji = new ArrayList<Emoji>();	
			// An index outside the maps array throws here and is caught below, leaving the pager
			// with whatever it showed before.
			ArrayList<EmojiUtil.EmojiMap> data = mEmojiUtil.getEmojiMaps()[catagory];
			
			for (EmojiUtil.EmojiMap emo:data) {
				Emoji emoji = mEmojiUtil.getEmoji(anchor.getContext(), emo.code, catagory, false);
				// Add to list if it has an image and is not duplicated
				if (!emoji.getEmojiName().equals("noimage.png") && !listEmoji.contains(emoji)) {
					emoji.setOnClickListener(this);
					listEmoji.add(emoji);
				}
			}

			// The adapter is built once, on the first successful load, and bound to the indicator.
			// Later loads only swap its list, so the pager keeps the same adapter.
			if (this.adapter == null) {
				adapter = new EmojiAdapter(anchor.getContext(), listEmoji, this.indicator);
				myPager.setAdapter(adapter);
			} else {
				adapter.setListEmoji(listEmoji);
			}
			// Returns to the first page so a newly chosen category never opens part way through.
			myPager.setCurrentItem(0);
			// Update selected emoji icon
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
			this.onSelectedChange();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	public void showLikeKeyBoard() {
		preShow();
		int xPos, yPos;
		
		// From the top: Gravity.TOP with a y offset equal to the status bar height puts the window
		// directly beneath the bar. For example, y = 63 on a screen with a 63-pixel bar.
		if(isFromTop)
		{ 
			window.setAnimationStyle(R.style.Animations_GrowFromTop);

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			root.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			window.showAtLocation(anchor, Gravity.TOP, 0, getStatusBarHeight());
			
		    
		    }
		else 
		{ 
			window.setAnimationStyle(R.style.Animations_GrowFromBottom);

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			root.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			int screenHeight = 0;
			// Display.getSize is used above API 12; older versions fall back to the deprecated
			// getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				windowManager.getDefaultDisplay().getSize(size);
				screenHeight = size.y;
		    } else {
		    	screenHeight = windowManager.getDefaultDisplay().getHeight();
		    }
			xPos = 0;
			// The y offset is the full display height, so the window's requested top edge is the
			// display's bottom edge. The grow-from-bottom animation matches that direction.
			yPos = screenHeight;
			window.showAtLocation(anchor, Gravity.TOP, xPos, yPos);

		}
	}
	
	@SuppressLint("NewApi")
	public void showFloatKeyBoard() {
		preShow();
		int xPos, yPos;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Measuring root first gives getMeasuredHeight a value for the offset below.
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
		// Stacks the window above a band at the screen bottom that is as tall as the anchor. With
		// a 1920-pixel display, a 120-pixel anchor and a 600-pixel keyboard, y = 1920 - 120 - 600
		// = 1200, so the window spans 1200 to 1800.
		yPos = screenHeight - anchor.getMeasuredHeight() - root.getMeasuredHeight();
		window.showAtLocation(anchor, Gravity.TOP, xPos, yPos);
	}
	
	/**
	 * Returns the top of the visible display frame of the activity's window, in pixels, which is
	 * the space the status bar takes. The anchor's context must be an Activity, because the cast
	 * throws otherwise.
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
		if (this.listener != null)
			this.listener.afterClose(null);
	}
}
