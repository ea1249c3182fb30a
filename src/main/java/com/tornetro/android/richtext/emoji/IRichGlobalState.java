package com.tornetro.android.richtext.emoji;

/**
 * Gives implementers a way to expose a shared EmojiUtil.
 */
public interface IRichGlobalState {
	public EmojiUtil getEmojiUtil(); 
}
