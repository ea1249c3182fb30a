/*
 * EditText that shows emoji as images and lets a bound button swap the soft keyboard for an emoji
 * picker popup. setText(String) converts text to image spans through the application's shared
 * EmojiUtil, and getRichText converts the spans back to Unicode and tidies its line breaks. Each
 * click on the bound button hides the soft keyboard, opens the picker, inserts each picked emoji
 * at the cursor, and shows the keyboard again once the picker is dismissed.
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
import com.tornetro.android.util.StringUtil;

public class RichEditText extends EditText {

	protected Context mContext;
	
    protected EmojiUtil mEmojiUtil;
    
    protected View emojiView;
    
    public RichEditText(Context context) {
	    super(context);
	    mContext = context;
	        // The context must be an Activity whose Application implements IRichGlobalState; any
	        // other context makes these casts throw ClassCastException.
	        mEmojiUtil = ((IRichGlobalState)((Activity) mContext).getApplication())
	                .getEmojiUtil();
	        ((Activity) mContext).registerForContextMenu(this);
    }
    
    public RichEditText(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;
	        mEmojiUtil = ((IRichGlobalState)((Activity) mContext).getApplication())
	                .getEmojiUtil();
	        ((Activity) mContext).registerForContextMenu(this);
    }
    
    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    mContext = context;
	        mEmojiUtil = ((IRichGlobalState)((Activity)mContext).getApplication())
	                .getEmojiUtil();
	        ((Activity) mContext).registerForContextMenu(this);
    }

    /**
     * Overloads setText(CharSequence) for String arguments only; text passed with a CharSequence
     * type skips the emoji conversion.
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
    
   
	
   /** Hide widget for Current Screen */
 	  public void hideKeyBoard() {  
 	    InputMethodManager imm =  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
 	    // Flag 0 hides the soft keyboard for this view's window in every case.
 	    imm.hideSoftInputFromWindow( getWindowToken(), 0);
 	    
 	  } 
 	 
 	 /** Show widget for Current Screen */
 	  public void showKeyBoard() {  
 	    InputMethodManager inputMgr=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
 	    // toggleSoftInput flips the keyboard's state, so it shows the keyboard only when it is
 	    // hidden, as it is after hideKeyBoard.
 	    inputMgr.toggleSoftInput(0,0); 
 	  }	  
 	  
 	 /**
 	  * Replaces any earlier click listener on v. isFromTop is handed to EmojiKeyBoard to choose
 	  * where the popup opens.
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
		                // The img tag makes Html.fromHtml call EmojiUtil's image getter with the
		                // emoji code, giving a span that draws the emoji image.
		                Spanned cs = Html.fromHtml("<img src='" + code + "'/>",  mEmojiUtil.getImageGetter(), null); 
		                int start =  getSelectionStart();
		                // Equal start and end insert the emoji at the cursor and leave any
		                // selected text in place.
		                EmojiUtil.insertSpannedTextToCurrentPosition(cs, RichEditText.this, start, start);
		            }
		                            @Override
		            public void afterClose(View v) {
		            	 
		             	showKeyBoard();
		                               
		            }
		         };
		                  // Hides the soft keyboard before the popup opens, so the picker stands
		                  // in for the keyboard instead of sitting beside it.
		                  hideKeyBoard();
		            	 
		                 EmojiKeyBoard dw = new EmojiKeyBoard(v,isFromTop, listener);

		                 // Dismissing the popup shows the soft keyboard again.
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
   	  * Same flow as the two-argument overload, but the popup is built without a placement flag.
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
			                EmojiUtil.insertSpannedTextToCurrentPosition(cs, RichEditText.this, start, start);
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

	/**
	 * getRichText
	 * <p>Get Unicode Rich Text</p>
	 */
	public String getRichText()
	{
		// After Unicode conversion, newline-space-newline becomes one newline, then any newline
		// followed by a space loses the space; for example "a\n \nb" becomes "a\nb", and "\n \n
		// \n" becomes "\n \n" after the first pass and "\n\n" after the second, before
		// removeFeedLine runs.
		return StringUtil.removeFeedLine(mEmojiUtil.toUnicode(super.getText()).replaceAll("(\\n \\n)","\n").replaceAll("(\\n )","\n"));
	}
	
}
