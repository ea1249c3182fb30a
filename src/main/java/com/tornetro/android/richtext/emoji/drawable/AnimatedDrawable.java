package com.tornetro.android.richtext.emoji.drawable;

import android.graphics.drawable.AnimationDrawable;

/**
 * Frames of an animated emoji, built frame by frame by EmojiDrawableGetter.
 */
public class AnimatedDrawable extends AnimationDrawable {
}
