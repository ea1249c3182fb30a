/*
 * A button that uses an emoji's drawable as its background and carries the emoji's code, category
 * and name. For animated emoji, the reported size comes from the first frame, and the animation
 * starts once the view's message queue runs.
 */
package com.tornetro.android.richtext.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;

public class Emoji extends Button {

	static final String TAG = Emoji.class.getName();
	String emojiCode;
	int category;
	int mWidth;
	int mHeight;
	
	private String emojiName;
	private Drawable mDrawable;

	boolean isAnimation;

	@SuppressLint("NewApi")
	public Emoji(Context context, String code, int category, boolean isAnimated, Drawable drawable,String emojiName) {
		super(context);
		mDrawable = drawable;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			setBackground(mDrawable);
		else
			setBackgroundDrawable(mDrawable);

		// These are the drawable's own sizes; for animated emoji they are replaced just below.
		mWidth = mDrawable.getIntrinsicWidth();
		mHeight = mDrawable.getIntrinsicHeight();
		this.emojiName = emojiName;
		if (isAnimated) {
			// When isAnimated is true, the drawable must be an AnimationDrawable or this cast
			// throws; the first frame's size is used as the emoji size.
			mWidth = ((AnimationDrawable) mDrawable).getFrame(0)
					.getIntrinsicWidth();
			mHeight = ((AnimationDrawable) mDrawable).getFrame(0)
					.getIntrinsicHeight();

			// Starting is posted so it runs later on the UI thread instead of during construction.
			post(new Runnable() {

				@Override
				public void run() {
					((AnimationDrawable) mDrawable).start();
				}
			});
		}

		emojiCode = code;
		this.category = category;
	}

	

	public String getCode() {
		return emojiCode;
	}

	public int getCategory() {
		return category;
	}

	public boolean isAnimated() {
		return isAnimation;
	}

	public int getIntrinsicWidth() {
		return mWidth;
	}

	public int getIntrinsicHeight() {
		return mHeight;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}
	public String getEmojiName() {
		return emojiName;
	}
	
	public void setEmojiName(String emojiName) {
		this.emojiName = emojiName;
	}
	
	/**
	 * Two emoji are equal when their names match; the argument must be an Emoji and this emoji's
	 * name must be non-null.
	 */
	public boolean equals(Object object) {
		
		return emojiName.equals(((Emoji)object).getEmojiName());
	}
}
