/*
 * EditText that shows emoji as images and can open an emoji picker popup in place of the soft
 * keyboard. Text set through setText(String) is turned into spans by the shared EmojiUtil, and
 * getRichText turns the spans back into Unicode. bindKeyBoard wires a button so that each click
 * hides the soft keyboard, opens the picker, inserts each picked emoji at the cursor and brings
 * the keyboard back when the picker closes.
 */
package com.tornetro.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tornetro.android.richtext.emoji.Emoji;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.richtext.keyboard.EmojiKeyBoard;

public class M05RichText extends EditText{

	
	protected Context mContext;
	
    protected EmojiUtil mEmojiUtil;
    
    protected View emojiView;
    
    public M05RichText(Context context) {
	    super(context);
	    mContext = context;
	    	// Every constructor casts the context to Activity and its Application to
	    	// IRichGlobalState, so this view can only be built from an Activity whose Application
	    	// implements that interface; any other context throws ClassCastException.
	    	mEmojiUtil = ((IRichGlobalState)((Activity) mContext).getApplication())
	                .getEmojiUtil();
	        ((Activity) mContext).registerForContextMenu(this);
    }
    
    public M05RichText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	        mEmojiUtil = ((IRichGlobalState)((Activity) mContext).getApplication())
	                .getEmojiUtil();
	        ((Activity) mContext).registerForContextMenu(this);
    }
    
    public M05RichText(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    mContext = context;
	        mEmojiUtil = ((IRichGlobalState)((Activity)mContext).getApplication())
	                .getEmojiUtil();
	        ((Activity) mContext).registerForContextMenu(this);
    }

    /**
     * An overload, not an override of setText(CharSequence): only calls whose argument is typed
     * String pass through toEmojiText, and other calls store the text unconverted.
     */
    public void setText(String text) {
    		Spanned displaySpanned = mEmojiUtil.toEmojiText(text);
            super.setText(displaySpanned);
    }
    
    /*
		* Rewrite the get method.
		*/
		@Override
		public Editable getText() {
		       return super.getText();
		}

	/**
	 * Get Unicode Rich Text
	 */
	public String getRichText()
	{
		// Reads the raw spans from super.getText() and lets EmojiUtil map each image span back to
		// its Unicode form.
		return mEmojiUtil.toUnicode(super.getText());
	}
    
   /** Hide widget for Current Screen */
 	  public void hideKeyBoard() {  
 	    InputMethodManager imm =  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
 	    // Flag 0 hides the soft keyboard for this view's window in every case; if the view is not
 	    // attached to a window, the token is null.
 	    imm.hideSoftInputFromWindow( getWindowToken(), 0);
 	    
 	  } 
 	 
 	 /** Show widget for Current Screen */
 	  public void showKeyBoard() {  
 	    InputMethodManager inputMgr=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
 	    // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
 	    // this only shows it reliably after hideKeyBoard has run.
 	    inputMgr.toggleSoftInput(0,0); 
 	  }	  
 	  
 	 /**
 	  * isFromTop is passed to the EmojiKeyBoard constructor and decides where the popup opens; the
 	  * one-argument overload below builds the popup without it.
 	  */
 	 public void bindKeyBoard(View v,Boolean isFromTop)
     {
     	emojiView = v;
         emojiView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EmojiKeyBoard.EmojiKeyBoardListener listener = new EmojiKeyBoard.EmojiKeyBoardListener(){
					 
		            @Override
		            public void onEmojiSelected(View emoji) {
		            	String code = ((Emoji) emoji).getCode(); 
		                // Wraps the emoji code in an img tag so Html.fromHtml asks EmojiUtil's
		                // image getter for the drawable and returns a span holding that image.
		                Spanned cs = Html.fromHtml("<img src='" + code + "'/>",  mEmojiUtil.getImageGetter(), null); 
		                int start =  getSelectionStart();
		                // Passing the selection start as both bounds inserts the emoji at the
		                // cursor without replacing any selected text.
		                EmojiUtil.insertSpannedTextToCurrentPosition(cs, M05RichText.this, start, start);
		            }
		                            @Override
		            public void afterClose(View v) {
		            	 
		             	showKeyBoard();
		                               
		            }
		         };
		                  // The soft keyboard is hidden before the popup opens so the two do not
		                  // cover the screen at once; the popup is anchored to the clicked button.
		                  hideKeyBoard();
		                 EmojiKeyBoard dw = new EmojiKeyBoard(v,isFromTop, listener);

		                 // When the popup is dismissed, the soft keyboard comes back so typing can
		                 // go on.
		                 dw.setOnDismissListener(new PopupWindow.OnDismissListener(){ 
		                 	
		                 	@Override
		                     public void onDismiss() { 
		                 
		                 		showKeyBoard();
		                             
		                     } }); 
		         
		                 dw.showLikeKeyBoard();
		         
		        
				
			}
		});
     }

   	 /**
   	  * Same flow as the overload above, but the popup is built without a placement flag.
   	  */
   	 public void bindKeyBoard(View v)
   	 {
   		 emojiView = v;
   		emojiView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EmojiKeyBoard.EmojiKeyBoardListener listener = new EmojiKeyBoard.EmojiKeyBoardListener(){
						 
			            @Override
			            public void onEmojiSelected(View emoji) {
			            	String code = ((Emoji) emoji).getCode(); 
			                Spanned cs = Html.fromHtml("<img src='" + code + "'/>",  mEmojiUtil.getImageGetter(), null); 
			                int start =  getSelectionStart();
			                EmojiUtil.insertSpannedTextToCurrentPosition(cs, M05RichText.this, start, start);
			            }
			                            @Override
			            public void afterClose(View v) {
			            	 
			             	showKeyBoard();
			                               
			            }
			         };
			                  hideKeyBoard();
			                 EmojiKeyBoard dw = new EmojiKeyBoard(v, listener);

			                 dw.setOnDismissListener(new PopupWindow.OnDismissListener(){ 
			                 	
			                 	@Override
			                     public void onDismiss() { 
			                 
			                 		showKeyBoard();
			                             
			                     } }); 
			         
			                 dw.showLikeKeyBoard();
			         
			        
					
				}
			});
   	 }
	public  EmojiUtil getmEmojiUtil() {
		return mEmojiUtil;
	}

	public  void setmEmojiUtil( EmojiUtil mEmojiUtil) {
		this.mEmojiUtil = mEmojiUtil;
	}
	

   
    
 }
