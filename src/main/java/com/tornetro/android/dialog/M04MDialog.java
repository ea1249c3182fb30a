/*
 * Shows another user's profile in a full-screen translucent dialog. The constructor inflates the
 * layout and adds a UserDataRequest to the app-wide request queue. That queue is reached by
 * casting homeContext to IGlobalState. The request's execute calls "User"/"getYOUData" with
 * mUser's id and parses the reply into uData. Its executeUI then hands uData to loadProfile.
 * loadProfile wires the close icon, then fills gender, birthday, blood type, home and about text.
 * uData is the only state passed from execute to executeUI.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.IGlobalState;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.entity.User;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class M04MDialog extends Dialog
{
	/**
	 * This is homeContext, not the Dialog's own context. It is used for string lookups, the API
	 * call, JSON parsing and the request-queue cast.
	 */
	private Context mContext;
	/**
	 * Only its user id is read, as the user_id query parameter.
	 */
	private User mUser;
	/**
	 * Written by UserDataRequest.execute and read by executeUI. It stays null if the call or
	 * parsing throws before the assignment.
	 */
	private User uData;

	public M04MDialog(Context context, Activity homeContext, User user)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mUser = user;
		this.mContext = homeContext;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.m04m_dialog);
		
		// homeContext must be an Activity that implements IGlobalState; otherwise one of these two
		// casts throws ClassCastException. "m04_user_photo" is the key the request is registered
		// under.
		UserDataRequest userData = new UserDataRequest("m04_user_photo", (Activity)mContext);
		((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(userData);
	}

	/**
	 * A non-static inner class, so execute can read mUser and write the enclosing dialog's uData.
	 */
	class UserDataRequest extends RequestUI {
		/** 親のActivity */
		private Activity context;

		public UserDataRequest(Object requestKey, Activity context) {
			super(requestKey, context);
			this.context = context;
		}

		/**
		 * 処理を実行します
		 * 
		 * @exception Exception
		 */		
		public void execute() throws Exception{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();        	
	        
	        nameValuePairs.add(new BasicNameValuePair("user_id", mUser.getUser_id()));
			
	        ApiConnect api = new ApiConnect(context);
			// A GET to the "User" controller, action "getYOUData", with user_id as the only
			// parameter; the raw response text is parsed next.
			String result = api.execGet(mContext, "User", "getYOUData", nameValuePairs);
			JsonPaser jP = new JsonPaser(mContext);
			uData = jP.getUser(result); 
		}

		/**
		 * The exception argument is not checked, so loadProfile runs even after a failed fetch.
		 * With uData null, its first dereference throws inside loadProfile's try block. That
		 * exception is caught and printed, and the layout keeps its default texts.
		 */
		public void executeUI(Exception e) {
			loadProfile(uData);
		}
	}
	
	/**============================================================================
	'Function Name   : loadProfile()
	'Description     : 	load profile  data
	'Return          :  
	'Argument        : userProfile.
	'============================================================================*/
    private void loadProfile(User userProfile)
    {
    	// The close handler is attached before the try block, so the dialog can still be closed
    	// when filling the fields throws.
    	ImageView btnClose = (ImageView) findViewById(R.id.m04m_p_close);
    	btnClose.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// The dialog dismisses only on finger lift. Returning true consumes every touch
				// event, including ACTION_DOWN, so the icon gets no click handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					M04MDialog.this.dismiss(); 
				} 
				return true;
			}
		});
    	
        try {
            TextView gender = (TextView)findViewById(R.id.m04_m_d_gender);
            TextView birthday = (TextView)findViewById(R.id.m04_m_d_birthday);
            TextView blood = (TextView)findViewById(R.id.m04_m_d_blood);
            TextView home = (TextView)findViewById(R.id.m04_m_d_home);
            RichTextView about = (RichTextView)findViewById(R.id.m04_m_d_about);            
            about.setMovementMethod(ScrollingMovementMethod.getInstance());
            
            // gender
            if (userProfile.getPublic_gender().equals("1")){
                // Gender is shown only when the public flag is exactly "1". A male value of "1"
                // shows S02_male, and any other value shows S02_female. A null flag throws and
                // skips all later fields.
                findViewById(R.id.m04_m_d_gender_img).setVisibility(View.VISIBLE);
                gender.setVisibility(View.VISIBLE);
                
                gender.setText(((userProfile.getMale().equals("1")) ? this.mContext.getString(R.string.S02_male) : this.mContext.getString(R.string.S02_female)));
            } else {
                findViewById(R.id.m04_m_d_gender_img).setVisibility(View.GONE);
                gender.setVisibility(View.GONE);                
            }
            
            // birthday
            if (Locale.getDefault().getDisplayLanguage().equals("日本語")) {
                // This branch runs when the default locale's language, named in that same
                // language, is "日本語". With the public flag "1", the three "/"-separated parts are
                // reordered third/first/second, so "05/12/1990" shows as "1990/05/12". A birthday
                // with fewer than three parts throws ArrayIndexOutOfBoundsException, which is
                // caught below and skips every later field.
                if ((userProfile.getPublic_birthday() != null) && userProfile.getPublic_birthday().equals("1")){
                    findViewById(R.id.m04_m_d_birthday_img).setVisibility(View.VISIBLE);
                    birthday.setVisibility(View.VISIBLE);
                    
                    if(userProfile.getBirthday() != null){
                    	String birthDay;
                    	String[] arrSpilted = userProfile.getBirthday().split("/");
                    	birthDay = arrSpilted[2] + "/"+arrSpilted[0]+"/"+arrSpilted[1];
                    	birthday.setText(birthDay);
                    }
                } else {
                    // When the flag is not "1", the birthday is still made visible but the third
                    // part is dropped, so "05/12/1990" shows as "05/12".
                    findViewById(R.id.m04_m_d_birthday_img).setVisibility(View.VISIBLE);
                    birthday.setVisibility(View.VISIBLE);
                    
                    if(userProfile.getBirthday() != null){
                    	String birthDay;
                    	String[] arrSpilted = userProfile.getBirthday().split("/");
                    	birthDay = arrSpilted[0]+"/"+arrSpilted[1];
                    	birthday.setText(birthDay);
                    }
                }
            } else {
                // In other locales with the public flag "1", the stored string is shown unchanged.
                if ((userProfile.getPublic_birthday() != null) && userProfile.getPublic_birthday().equals("1")){
                    findViewById(R.id.m04_m_d_birthday_img).setVisibility(View.VISIBLE);
                    birthday.setVisibility(View.VISIBLE);
                    if(userProfile.getBirthday() != null){
                    	birthday.setText(userProfile.getBirthday());
                    }
                } else {
                	// Otherwise the first two parts are swapped and the third is dropped, so
                	// "05/12/1990" shows as "12/05". A string without a "/" throws here.
                	findViewById(R.id.m04_m_d_birthday_img).setVisibility(View.VISIBLE);
                    birthday.setVisibility(View.VISIBLE);
                    if(userProfile.getBirthday() != null){
                    	String birthDay;
                    	String[] arrSpilted = userProfile.getBirthday().split("/");
                    	birthDay = arrSpilted[1] + "/"+arrSpilted[0];
                    	birthday.setText(birthDay);
                    }
                }
            }
            
            // blood
            if (userProfile.getBlood_type() != null && !userProfile.getBlood_type().equals("S")){
                // Blood type is hidden when null or "S". The value "X" is displayed as "AB", and
                // any other value is shown as stored.
                blood.setVisibility(View.VISIBLE);
                findViewById(R.id.m04_m_d_blood_img).setVisibility(View.VISIBLE);
                if(userProfile.getBlood_type().equals("X")){
                    blood.setText("AB");
                } else {
                    blood.setText(userProfile.getBlood_type());
                }
            } else {
                blood.setVisibility(View.GONE);
                findViewById(R.id.m04_m_d_blood_img).setVisibility(View.GONE);
            }
            
            // home
            if (userProfile.getCurrent_city() == null || userProfile.getCurrent_country() == null){
            	// Only the icon is hidden when city or country is null. The home TextView keeps
            	// whatever text and visibility the layout gave it.
            	findViewById(R.id.m04_m_d_home_img).setVisibility(View.GONE);
            } else {
            	findViewById(R.id.m04_m_d_home_img).setVisibility(View.VISIBLE);
            	// City and country are stored URL-encoded and decoded as UTF-8. An empty city
            	// leaves only the country, while city "Osaka" and country "Japan" give "Osaka,
            	// Japan".
            	if (userProfile.getCurrent_city().length() > 0){
                    home.setText(URLDecoder.decode(userProfile.getCurrent_city(), "UTF-8") + ", " + URLDecoder.decode(userProfile.getCurrent_country(), "UTF-8"));
                } else {
                    home.setText(URLDecoder.decode(userProfile.getCurrent_country(), "UTF-8"));
                }	
            }
            
            // about
            about.setText(URLDecoder.decode(userProfile.getAbout(), "UTF-8"));                
        } catch (Exception e) {
            // Any exception stops filling at the field that threw. For example, a malformed
            // birthday leaves blood, home and about unfilled.
            e.printStackTrace();
        }
    }
	
	
}
