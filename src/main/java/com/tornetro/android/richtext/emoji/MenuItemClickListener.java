/*
 * Handles the cut, copy and paste items of a text view's context menu so that emoji images survive
 * a trip through the clipboard. Each click reads and orders the view's current selection, then
 * passes spanned text to EmojiUtil helpers. Copy and cut send the selected slice to the clipboard.
 * Paste parses the clipboard text as HTML with EmojiUtil's image getter and inserts the result
 * over the selection. The clipboard is picked by platform version, so the constructor that fills
 * the matching clipboard field must be used on each device.
 */
package com.tornetro.android.richtext.emoji;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listener for menu item on the context menu
 *
 */
class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private static final String TAG = "MenuItemClickListener";
    private TextView mTextView;
    /**
     * Only one of the two clipboard fields is assigned, depending on which constructor runs; the
     * other stays null.
     */
    private ClipboardManager mContentClipboard;
    private EmojiUtil mEmojiUtil;
    private android.text.ClipboardManager mTextClipboard;
    

    /**
     * For platforms before Honeycomb, whose branches read and write this legacy text clipboard.
     */
    public MenuItemClickListener(TextView v, android.text.ClipboardManager clipboard, EmojiUtil emojiUtil) {
        this.mTextView = v;
        this.mTextClipboard = clipboard;
        this.mEmojiUtil = emojiUtil;
    }
    /**
     * For Honeycomb and later, whose branches use this content clipboard.
     */
    public MenuItemClickListener(TextView v, ClipboardManager clipboard, EmojiUtil emojiUtil) {
        this.mTextView = v;
        this.mContentClipboard = clipboard;
        this.mEmojiUtil = emojiUtil;
    }

    @SuppressLint("NewApi")
	@Override
    public boolean onMenuItemClick(MenuItem item) {
    	boolean ret = false;
    	int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (this.mTextView != null) {   
            int start = mTextView.getSelectionStart();
            int end = mTextView.getSelectionEnd();
            SpannableString s = null;
            // With an empty selection, s stays null and start equals end, so paste inserts at the
            // cursor.
            if (start != end) {
                    if (start > end) {
                            Log.d(TAG, "Start > end");
                            // Swaps start and end without a temporary, because subSequence needs
                            // start not after end: start 7, end 2 becomes 9 and 7, then 2 and 7.
                            start = start + end;
                            end = start - end;
                            start = start - end;
                    }
                    // The slice is taken before the switch, so a cut still puts the original text
                    // on the clipboard after the selection is replaced.
                    s = new SpannableString(mTextView.getText().subSequence(start, end));
            }
            
            
            switch (item.getItemId()) {
                case android.R.id.cut:
					if (mTextView instanceof EditText) {
	                    SpannableString editable = new SpannableString("");
	                    // An empty string with the selection bounds is what removes the selected
	                    // range.
	                    EmojiUtil.insertSpannedTextToCurrentPosition(editable, ((EditText)mTextView), start, end);
	                    // the removed selection also goes to the clipboard
	                    if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
	                        EmojiUtil.copySpannedTextToClipboard(s, mTextClipboard);
	                    }
	                    else {
	                        EmojiUtil.copySpannedTextToClipboard(s, mContentClipboard);
	                    }
	                    ret = true;
					}
                    break;
                case android.R.id.copy:
                    if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        EmojiUtil.copySpannedTextToClipboard(s, mTextClipboard);
                    }
                    
                    else {
                        EmojiUtil.copySpannedTextToClipboard(s, mContentClipboard);
                    }
                    ret = true;
                    break;
                case android.R.id.paste:
					if (mTextView instanceof EditText) {
						Spanned cs = null;
						CharSequence clip = null;
	                    // Clipboard text is parsed as HTML so that img tags become emoji images
	                    // through the image getter. The clip is read as plain text.
	                    if (sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
	                            clip = mTextClipboard.getText();
	                    }
	                    else   {
	                    	
	                            clip = mContentClipboard.getText();
	                    }
	                    if (clip != null) {
	                        // The tag handler is null, so only img tags get special handling,
	                        // through the image getter.
	                        cs = Html.fromHtml(clip.toString(), mEmojiUtil.getImageGetter(), null);
	                        EmojiUtil.insertSpannedTextToCurrentPosition(cs, ((EditText)mTextView), start, end);
	                    }
	                    // Returns true even when the clipboard is empty and nothing was inserted.
	                    ret = true;
					}
                    break;
            }
        }        
        
        // False for other items, and for cut or paste on a non-editable view, leaves the menu
        // event unconsumed.
        return ret;
    }
}
