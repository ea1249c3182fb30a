package com.tornetro.android.richtext.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.tornetro.android.R;

/**
 * Category tab of the emoji panels: a radio button whose android:button drawable is drawn in its
 * centre instead of at its left edge.
 */
public class EmojiRadioButton extends RadioButton {

	private Drawable buttonDrawable;

	public EmojiRadioButton(Context context) {
		super(context);
	}

	public EmojiRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public EmojiRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, defStyle, 0);
		buttonDrawable = a.getDrawable(R.styleable.CompoundButton_android_button);
		a.recycle();
		setButtonDrawable(android.R.color.transparent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());
			int width = buttonDrawable.getIntrinsicWidth();
			int height = buttonDrawable.getIntrinsicHeight();
			int left = (getWidth() - width) / 2;
			int top = (getHeight() - height) / 2;
			buttonDrawable.setBounds(left, top, left + width, top + height);
			buttonDrawable.draw(canvas);
		}
	}
}
