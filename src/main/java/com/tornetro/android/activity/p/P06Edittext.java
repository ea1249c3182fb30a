package com.tornetro.android.activity.p;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.util.StringUtil;

/**
 * Caption field of P06; getRichText gives its text with any emoji images turned back into their
 * Unicode codes, as the server stores them, without the pair of line breaks the conversion ends with
 * (as RichEditText.getRichText).
 */
public class P06Edittext extends EditText {

	public P06Edittext(Context context) {
		super(context);
	}

	public P06Edittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public P06Edittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getRichText() {
		return StringUtil.removeFeedLine(((IRichGlobalState) ((Activity) getContext()).getApplication()).getEmojiUtil().toUnicode(getText()));
	}
}
