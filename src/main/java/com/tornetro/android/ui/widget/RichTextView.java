/*
 * Renders text in a TextView, turning whole words shaped like #tag, @name or a web address into
 * tappable coloured spans and passing every other word through the emoji converter. formatText
 * splits the input into lines and then into space-separated words, appending each word followed by
 * a space and each line followed by a newline. Taps on tags and other users' names start server
 * requests through three service clients, which each constructor creates with this view as their
 * ResponseListener. The answers arrive in onSuccess or onFailure, which either open a profile or
 * tag page or show a message dialog. The isProcess flag is shared by all of these requests, and
 * tag_name and user_name carry the tapped word from the click to the response handler.
 */
package com.tornetro.android.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04FragmentActivity;
import com.tornetro.android.activity.t.T02FragmentActivity;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.service.CheckUserIsBlocked;
import com.tornetro.android.service.GetTrendTagDetails;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResponseListener;
import com.tornetro.android.service.SearchUserByUsername;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.UserUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RichTextView extends TextView implements ResponseListener {
	protected Context mContext;
	protected EmojiUtil mEmojiUtil;
	SearchUserByUsername searchUserByUsername;
	GetTrendTagDetails getTrendTagDetails;
	CheckUserIsBlocked checkUserIsBlocked;
	/**
	 * Set when a tag or name request is sent and cleared by the response handlers; while it is
	 * true, taps on tags and other users' names do nothing.
	 */
	private boolean isProcess = false;
	/**
	 * Stored on a tag click and read by onSuccess to open the tag page once the tag details
	 * request succeeds.
	 */
	private String tag_name;
	/**
	 * Stored on a name click and read by onSuccess after the block check to open that user's
	 * profile.
	 */
	private String user_name;
	/**
	 * Logged-in user, read once at construction; its name is compared with a tapped name, and its
	 * id is the second argument of the block check.
	 */
	private User mCurrentUser;
	private User targetUser;

	/**
	 * Each of the three constructors does the same setup, and each ends with mContext assigned
	 * even when the IRichText cast fails.
	 */
	public RichTextView(Context context) {
		super(context);
		try {
			mContext = context;
			mEmojiUtil = ((IRichText) mContext).getEmojiUtil();
		} catch (Exception e) {
			mEmojiUtil = EmojiUtil.getInstance(mContext.getAssets(), "emojis");
			e.printStackTrace();
		}
		
		searchUserByUsername = new SearchUserByUsername(context, this);
		getTrendTagDetails = new GetTrendTagDetails(context, this);
		mCurrentUser = UserUtil.getInfoUserLogin(context);
		checkUserIsBlocked = new CheckUserIsBlocked(context, this);
	}
	
	
	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		try {
			mEmojiUtil = ((IRichText) mContext).getEmojiUtil();
		} catch (Exception e) {
			mEmojiUtil = EmojiUtil.getInstance(mContext.getAssets(), "emojis");
			e.printStackTrace();
		}
		
		searchUserByUsername = new SearchUserByUsername(context, this);
		getTrendTagDetails = new GetTrendTagDetails(context, this);
		mCurrentUser = UserUtil.getInfoUserLogin(context);
		checkUserIsBlocked = new CheckUserIsBlocked(context, this);
	}
	
	public RichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			mContext = context;
			mEmojiUtil = ((IRichText) mContext).getEmojiUtil();
		} catch (Exception e) {
			mEmojiUtil = EmojiUtil.getInstance(mContext.getAssets(), "emojis");
			e.printStackTrace();
		}
		
		searchUserByUsername = new SearchUserByUsername(context, this);
		getTrendTagDetails = new GetTrendTagDetails(context, this);
		mCurrentUser = UserUtil.getInfoUserLogin(context);
		checkUserIsBlocked = new CheckUserIsBlocked(context, this);
	}
	
	/**
	 * Only calls whose argument is typed String reach this overload; a call with a CharSequence
	 * goes to TextView's own setText and is not formatted.
	 */
	public void setText(String s) {
		formatText(s);
	}
	
	
	private void formatText(String contents){		
		// Clears the view first because every later step appends rather than replaces.
		super.setText("");
        // A null argument throws here, before anything is appended; split drops trailing empty
        // strings, so "a\n\n" yields a single line.
        String[] lines = contents.split("\n");
        
        if (lines.length > 0) {
            for (String line: lines) {
            	try{
            		// Splitting on a single space keeps runs of spaces: "a  b" gives "a", "", "b",
            		// and the empty word still gets its own trailing space.
            		String[] trimmedLine = line.split(" ");
            		if (trimmedLine.length > 0) {
                        for (String subStr: trimmedLine) {
                            // The checks run in order and the first match wins, so a word is
                            // styled as a tag before it is tested as a name or link.
                            if (isTag(subStr)) {
                            	 appendSpanTag(subStr);
                            } else if (isUserName(subStr)) {
                                appendSpanName(subStr);
                            } else if(isURLinString(subStr)) {                          	
                            	appendSpanURL(subStr);
                            } else {
                                // If the context is not an IRichText, every constructor falls
                                // back to the shared EmojiUtil. An exception here is caught per
                                // line, and the rest of that line is dropped.
                                Spanned displaySpanned =  mEmojiUtil.toEmojiText(subStr);
                                append(displaySpanned);
                            }
                            
                            // Every word, including the last one on a line, is followed by a
                            // space.
                            append(" ");
                        }
                    }
            	} catch(Exception e){
            		e.printStackTrace();
            	}
            	
            	append("\n");
            }
        }
	}
	
	/**
	 * Compiles the pattern on each call and tests the whole word: "#abc_1" is a tag, while "#Abc"
	 * and "#abc," are not and fall through to the emoji path.
	 */
	private Boolean isTag(String txt){
		Boolean is_tag = false;
		try {
			Pattern pattern;
			Matcher matcher;
	
			String TAG_PATTERN = "^#[a-z0-9_]+$";
	
			pattern = Pattern.compile(TAG_PATTERN);
			matcher = pattern.matcher(txt);
	
			if (!matcher.matches()) {
				is_tag = false;
			} else {
				is_tag = true;
			}
		} catch(Exception e){
			e.printStackTrace();
			is_tag = false;
		}
		
		return is_tag;
	}
	
	private Boolean isUserName(String txt){
		Boolean is_username = false;
		try {
			Pattern pattern;
			Matcher matcher;
	
			String TAG_PATTERN = "^@[a-z0-9_]+$";
			pattern = Pattern.compile(TAG_PATTERN);
			matcher = pattern.matcher(txt);
	
			if (!matcher.matches()) {
				is_username = false;
			} else {
				is_username = true;
			}
		} catch(Exception e){
			e.printStackTrace();
			is_username = false;
		}
		
		return is_username;
	}
	
	private Boolean isURLinString(String txt){
		Boolean is_url_in_string = false;
		try{
			Pattern pattern;
			Matcher matcher;
	
			String regex = "\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
			pattern = Pattern.compile(regex);
			matcher = pattern.matcher(txt);
	
			if (!matcher.matches()) {
				is_url_in_string = false;
			} else {
				is_url_in_string = true;
			}
		} catch(Exception e){
			e.printStackTrace();
			is_url_in_string = false;
		}
		
		return is_url_in_string;
	}
	
	/**
	 * Adds a clickable span over the whole word plus a colour span; the click sends
	 * GetTrendTagDetails.getDetails for the word without '#', and onSuccess later opens the tag
	 * page.
	 */
	private void appendSpanTag(final String txt){
		try {
			Spannable WordSpan = new SpannableString(txt);					
			final String tag = txt.replace("#", "");
			Log.e("==============", tag + "user");
			WordSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
				@Override
				public void onClick(View widget) {
					try{										
						if(!isProcess){
							isProcess = true;						
  							tag_name = tag;
							getTrendTagDetails.getDetails(tag, null);
						}
					} catch(Exception e){
						e.printStackTrace();
					}															
				}
			}, txt.length() - txt.length(), txt.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);										
			WordSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_isclick)), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
			append(WordSpan);
			
			// LinkMovementMethod is what delivers taps to ClickableSpan; without it the spans
			// would be coloured but not respond.
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A tap on the logged-in user's own name opens the profile at once, with no request and
	 * without touching isProcess; any other name starts a username lookup.
	 */
	private void appendSpanName(final String txt){
		try{
			Spannable WordSpan = new SpannableString(txt);					
			final String name = txt.replace("@", "");
		
			WordSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
				@Override
				public void onClick(View widget) {					
					try{
						if(mCurrentUser.getUser_name().equals(name)){
							openUserPage(name);
						} else {
							if(!isProcess){
								user_name = name;
								searchUserByUsername.search(name);
								isProcess = true;								
							}							
						}
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}, txt.length() - txt.length(), txt.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			WordSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_isclick)), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			append(WordSpan);							
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Link words start no server request and do not use isProcess; a tap shows a confirmation
	 * dialog first.
	 */
	private void appendSpanURL(final String txt){
		try{
			Spannable WordSpan = new SpannableString(txt);						
			WordSpan.setSpan(new StringUtil.NonUnderlinedClickableSpan() {
				@Override
				public void onClick(View widget) {					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		            // The positive button only cancels the dialog; the negative button is the one
		            // that opens the link.
		            builder.setMessage(mContext.getResources().getString(R.string.common_open_url)).setCancelable(true)
		            .setPositiveButton(mContext.getResources().getString(R.string.common_calcel),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                         dialog.cancel();
		                    }
		                })
		            .setNegativeButton(mContext.getResources().getString(R.string.common_ok),
		            	new DialogInterface.OnClickListener() {
			                 public void onClick(DialogInterface dialog, int id) {
			                	 String url = txt;
			                	 if (!url.startsWith("http://") && !url.startsWith("https://")) {
			                		 url = "http://" + url;
			                	 }
			                	 
			                	 try {
			                		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					                mContext.startActivity(browserIntent);			                		
			                	 } catch (Exception e) {
			                		 try {
			                			 url = "https://" + txt;
					                	 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							             mContext.startActivity(browserIntent);
			                		 } catch (Exception ex){
			                			 ex.printStackTrace();
			                		 }
			                	 }
			                	 
			                }
		            	});
		            AlertDialog alert = builder.create();
		            alert.show();							
				}
			}, 0, txt.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			WordSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_isclick)), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			append(WordSpan);							
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
		  
	/**
	 * Inside either base activity it pushes M04Fragment into the current activity's fragment
	 * manager; any other context gets a new M04FragmentActivity with the same two extras.
	 */
	private void openUserPage(String name){
		if(mContext instanceof BaseFragmentActivity || mContext instanceof BaseFragmentActivityOutTab){
			try {
				Bundle bundle= new Bundle();
				bundle.putString("LOGIN_USER_NAME",name);
				bundle.putBoolean("isRichText", true);
				FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M04Fragment(), null, bundle);
			} catch(Exception e){
				e.printStackTrace();
			}
		} else {
			  Intent intent = new Intent(mContext.getApplicationContext(), M04FragmentActivity.class);
			  intent.putExtra("LOGIN_USER_NAME", name);
			  intent.putExtra("isRichText", true);
			  mContext.startActivity(intent);
		}
	}
	
	/**
	 * Works like openUserPage, using T02Fragment or T02FragmentActivity with the tag under
	 * TAG_NAME; this fragment branch has no try, so an exception here reaches onSuccess.
	 */
	private void openTagPage(String tag){
		if(mContext instanceof BaseFragmentActivity || mContext instanceof BaseFragmentActivityOutTab){				
			Bundle bundle = new Bundle();
			bundle.putString("TAG_NAME", tag);
			bundle.putBoolean("isRichText", true);
			FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new T02Fragment(), null, bundle);			
		} else {	
			Intent intent = new Intent(mContext.getApplicationContext(), T02FragmentActivity.class);
			intent.putExtra("TAG_NAME", tag);
			intent.putExtra("isRichText", true);
			mContext.startActivity(intent);
		}	
	}

	
	/**
	 * No-op; the busy flag is handled only in onSuccess and onFailure.
	 */
	@Override
	public void onStart(MeshClient client) {}


	@Override
	public void onFinish(MeshClient client) {}

	
	/**
	 * Every failure clears isProcess, but a dialog appears only when a tag request fails with the
	 * error code API-ERR-502.
	 */
	@Override
	public void onFailure(MeshClient client, JSONObject message) {
		if(client instanceof GetTrendTagDetails) {
			GetTrendTagDetails clientTmp = (GetTrendTagDetails) client;
			if (clientTmp.parseErrorJson(message)) {
				if("API-ERR-502".equals(clientTmp.errorMessage)){	
					showDialog(mContext.getString(R.string.tag_not_exist));
				}
			}
			isProcess = false;
		} else{
			isProcess = false;
		}
		
	}


	/**
	 * A name tap runs in two steps: the username lookup checks that the user exists and is
	 * visible, then the block check decides whether to open the profile; isProcess stays set until
	 * the block check is answered.
	 */
	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if (client instanceof SearchUserByUsername) {
			SearchUserByUsername clientTmp = (SearchUserByUsername) client;
			
			if (clientTmp.parseJson(jsonObject)) {
				targetUser = clientTmp.user;
				// A null or empty user id in the lookup result means no such user.
				if(targetUser.getUser_id() == null || targetUser.getUser_id().length() == 0){
					showDialog(mContext.getString(R.string.username_not_exist));
					isProcess = false;
				} else {
					// A private account the current user does not follow shows a message instead
					// of being opened.
					if(targetUser.isIs_private() && !targetUser.isIs_following()){
						showDialog(mContext.getString(R.string.m04_private_click));
						isProcess = false;
					} else {
						checkUserIsBlocked.check(targetUser.getUser_id(), mCurrentUser.getUser_id());					
					}
				}
			}
		} else if(client instanceof GetTrendTagDetails) {
			GetTrendTagDetails clientTmp = (GetTrendTagDetails) client;
			
			if (clientTmp.parseJson(jsonObject)){
				openTagPage(tag_name);
			}
			// Cleared whether or not the tag response parses, so a later tap can try again.
			isProcess = false;
		} else if(client instanceof CheckUserIsBlocked) {
			// Reads the instance created in the constructor rather than casting the callback
			// argument.
			CheckUserIsBlocked clientTmp = checkUserIsBlocked;				
			
			if (clientTmp.parseJson(jsonObject)){
				if(clientTmp.isBlocked) {
					showDialog(mContext.getString(R.string.common_block_message));
				} else {					
					openUserPage(user_name);
				}					
			}
			isProcess = false;
		}
	}
	
	/**
	 * Builds a dialog that cannot be cancelled and has a single button, so the user has to press
	 * it to close the dialog.
	 */
	private void showDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(message);
		builder.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1){    
            	dialog.dismiss();	                
            }
		});
		
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.show(); 
	}
}
