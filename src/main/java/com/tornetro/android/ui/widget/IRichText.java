/*
 * Contract for a rich-text view that supplies its EmojiUtil and handles focus changes for a given
 * view.
 */
package com.tornetro.android.ui.widget;

import android.view.View;

import com.tornetro.android.richtext.emoji.EmojiUtil;

public interface IRichText {
	
	/** Get EmojiUtil */
	public EmojiUtil getEmojiUtil();

	/**
	 * Control Focus State
	 */
	public void doFocusChange(View v,boolean hasFocus);

}
