package com.tornetro.android.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornetro.android.R;
import com.tornetro.android.richtext.emoji.EmojiUtil;

/**
 * Composite of the emoji button and a RichEditText created in code, so the text field receives the
 * attributes given to this view.
 */
public class EmojiEditText extends LinearLayout {

	
	/* Main View */
	private  View mBaseView;
	
	/* Emoticon Keyboard button */
	private  ImageView emojiBtn;
	
	/* Emoji rich text view */
	private  RichEditText emojiTxt;

	
	/***
	 * Constructor
	 */
	public EmojiEditText(Context context, AttributeSet attrs) {
		// The attribute set goes to the inner RichEditText instead of this layout.
		super(context);
		
		mBaseView =  ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rich_edit_text,this);
		
		 // bind events
			emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
			// Needs an Activity context; RichEditText casts it to one and reads the emoji helper
			// from its application.
			emojiTxt = new RichEditText(context,attrs);
			// The layout's id is this view's too, so a lookup by it finds the composite first.
			setId(emojiTxt.getId());
			LinearLayout richWrapper = (LinearLayout)findViewById(R.id.rich_wrapper);
			// Index 0 places the text field before anything already inside rich_wrapper.
			richWrapper.addView(emojiTxt, 0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	      	// init emoji, very important
	      	AssetManager amAssets = context.getAssets();
	      	// Must run before the keyboard is used, since it prepares the shared emoji helper from
	      	// the "emojis" asset folder.
	      	EmojiUtil.getInstance(amAssets, "emojis");
	      	// bind keyboard
	      	emojiTxt.bindKeyBoard(emojiBtn,false);
	}
		
	public void hideKeyBoard()
	{
		emojiTxt.hideKeyBoard();
	}	

	/**
	 * This constructor inflates nothing, so every emoji method here throws when the view is built
	 * through it.
	 */
	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public  View getmBaseView() {
		return mBaseView;
	}

	public  void setmBaseView( View mBaseView) {
		this.mBaseView = mBaseView;
	}

	public  ImageView getEmojiBtn() {
		return emojiBtn;
	}

	public  void setEmojiBtn( ImageView emojiBtn) {
		this.emojiBtn = emojiBtn;
	}

	public  EditText getEmojiTxt() {
		return emojiTxt;
	}

	public  void setEmojiTxt( RichEditText emojiTxt) {
		this.emojiTxt = emojiTxt;
	}
	
	/***
	 * Set the RE text 
	 */
	public void setText(String text)
	{
		emojiTxt.setText(text);
	}
	/**
	 * Return the RE editable text
	 */
	public Editable getText()
	{
		return this.emojiTxt.getText();
	}
	
	/**
	 * Get Unicode Rich Text
	 */
	public String getRichText()
	{
		return emojiTxt.getRichText();
	}
}
