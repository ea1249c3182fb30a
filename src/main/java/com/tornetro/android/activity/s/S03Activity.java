/*
 * Shows which of five social networks are linked for the logged-in user and lets the user act on
 * each one. onCreate reads each network's link state from DatabaseHelper and sets that network's
 * radio drawable and arrow to match. setOnClick gives all six controls one listener. On each click
 * it first checks that external storage is available and writable, then either opens S03_6Dialog
 * for a linked network or starts that network's linking activity and finishes this one. The Next
 * button shows only in the sign-up flow and goes on to S04Activity.
 */
package com.tornetro.android.activity.s;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.dialog.S03_6Dialog;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.UserUtil;

public class S03Activity extends MeshBaseActivity{
	private RadioButton mRadioTwit;
	private RadioButton mRadioFB;
	private RadioButton mRadioFlickr;
	private RadioButton mRadioTumblr;
	private RadioButton mRadioWeibo;
	/**
	 * Reassigned with a new DatabaseHelper at the start of every click, because onCreate closes
	 * its own instance once the five link checks are done.
	 */
	DatabaseHelper db;
	/**
	 * Created in onCreate and stopped in onDestroy; every click asks it whether storage can be
	 * written before anything else happens.
	 */
	private ExternalStorageState mExternalStorageState;
	private BroadcastReceiver mExternalStorageReceiver;
	private String userID;
	private ImageView s03_twitter_arrows;
	private ImageView s03_facebook_arrows;
	private ImageView s03_flickr_arrows;
	private ImageView s03_tumblr_arrows;
	private ImageView s03_weibo_arrows;
	private Button btnNext;
	/**
	 * Becomes the string is_SignIn whenever the screen acts as a sign-up step, and is passed on
	 * unchanged to each linking activity under the key is_SignIn.
	 */
	private String isSignIn;
	/**
	 * Stays 0 when the intent carries no extras; 302 is the value S02_1Activity sends.
	 */
	private int screenID;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s03);
        GAUtil.sendTrackerView(this, "S03");
        new User();
        userID = UserUtil.getInfoUserLogin(S03Activity.this).getUser_id();
        
        if(getIntent().getExtras() != null){
        	
        	// Bundle.getInt yields 0 when SCREEN_ID is absent, which hides the Next button unless
        	// is_SignIn is set.
        	screenID = getIntent().getExtras().getInt("SCREEN_ID");
        	isSignIn = getIntent().getExtras().getString("is_SignIn");
        }
        
        mExternalStorageState = new ExternalStorageState(getApplicationContext());
        db = new DatabaseHelper(getApplicationContext());
        
        btnNext = (Button)findViewById(R.id.s03_btnNext);
        setOnClick(btnNext);
        
        // Next shows when coming from S02_1 with 302, or when a caller already passed is_SignIn.
        // isSignIn is then set so the flag goes on to the linking screens. Example: SCREEN_ID 303
        // with no is_SignIn hides the button and leaves isSignIn null.
        if(screenID == 302 || "is_SignIn".equals(isSignIn)){
        	btnNext.setVisibility(View.VISIBLE);
        	isSignIn = "is_SignIn";
        }
        else
        {
        	btnNext.setVisibility(View.GONE);
        }
        
        // arrow indicators shown next to networks that are not linked yet
        s03_twitter_arrows = (ImageView) findViewById(R.id.s03_twitter_arrows);
    	s03_facebook_arrows = (ImageView) findViewById(R.id.s03_facebook_arrows);
    	s03_flickr_arrows = (ImageView) findViewById(R.id.s03_flickr_arrows);
    	s03_tumblr_arrows = (ImageView) findViewById(R.id.s03_tumblr_arrows);
    	s03_weibo_arrows = (ImageView) findViewById(R.id.s03_weibo_arrows);
    	
        mRadioTwit = (RadioButton)findViewById(R.id.s03_radiobtnTwitter);
        setOnClick(mRadioTwit);
        
        // An unlinked network gets the arrow and the not-selected drawable. A linked one hides the
        // arrow, shows the selected drawable and logs an analytics event each time this screen is
        // created. The four blocks below repeat this pattern for the other networks.
        if(!db.isTwitterLinked(userID) ) {
    		s03_twitter_arrows.setVisibility(View.VISIBLE);
    		mRadioTwit.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
        }
        else
        {
        	s03_twitter_arrows.setVisibility(View.GONE);
        	mRadioTwit.setButtonDrawable(R.drawable.s03_radio_button_sellected);
        	GAUtil.sendEvent(S03Activity.this,
        			"S03", "Link Social Networking", "Link Twitter", "Link Twitter");
        }
        
        mRadioFB = (RadioButton)findViewById(R.id.s03_radiobtnFacebook);
        setOnClick(mRadioFB);
        
        if(!db.isFacebookLinked(userID)) {
            	s03_facebook_arrows.setVisibility(View.VISIBLE);
            	mRadioFB.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
            }
        else
        {
        	s03_facebook_arrows.setVisibility(View.GONE);
        	mRadioFB.setButtonDrawable(R.drawable.s03_radio_button_sellected);
        	GAUtil.sendEvent(S03Activity.this,
					"S03", "Link Social Networking", "Link Facebook", "Link Facebook");
        }
            
        
        mRadioFlickr = (RadioButton)findViewById(R.id.s03_radiobtnFlickr);
        setOnClick(mRadioFlickr);

        
        if(!db.isFlickrLinked(userID)) {
            	s03_flickr_arrows.setVisibility(View.VISIBLE);
            	mRadioFlickr.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
            }
        else
        {
        	s03_flickr_arrows.setVisibility(View.GONE);
        	mRadioFlickr.setButtonDrawable(R.drawable.s03_radio_button_sellected);
        	GAUtil.sendEvent(S03Activity.this,
					"S03", "Link Social Networking", "Link Flickr", "Link Flickr");
        }
            

        mRadioTumblr = (RadioButton)findViewById(R.id.s03_radiobtnTumblr);
        setOnClick(mRadioTumblr);
        
        if(!db.isTumblrLinked(userID)) {
            	s03_tumblr_arrows.setVisibility(View.VISIBLE);
            	mRadioTumblr.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
            }
        else
        {
        	s03_tumblr_arrows.setVisibility(View.GONE);
        	mRadioTumblr.setButtonDrawable(R.drawable.s03_radio_button_sellected);
        	GAUtil.sendEvent(S03Activity.this,
					"S03", "Link Social Networking", "Link Tumblr", "Link Tumblr");
        }

        mRadioWeibo = (RadioButton)findViewById(R.id.s03_radiobtnWeibo);
        setOnClick(mRadioWeibo);
        if(!db.isWeiboLinked(userID)) {
            	s03_weibo_arrows.setVisibility(View.VISIBLE);
            	mRadioWeibo.setButtonDrawable(R.drawable.s03_radio_button_not_sellected);
            }
        else
        {
        	s03_weibo_arrows.setVisibility(View.GONE);
        	mRadioWeibo.setButtonDrawable(R.drawable.s03_radio_button_sellected);
        	GAUtil.sendEvent(S03Activity.this,
					"S03", "Link Social Networking", "Link Weibo", "Link Weibo");
        }
        // Closes the helper used for the link checks above.
        db.close();
	}
	
	/**
	 * Every control gets the same listener, which dispatches on the view id, so a new control
	 * needs its own case in this switch.
	 */
	private void setOnClick(View v)
    {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				db = new DatabaseHelper(getApplicationContext());
				// The storage check comes before the switch, so a failed check blocks Next and
				// every network with the same toast.
				boolean isExternalStorageState = mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver);
				switch(v.getId()){
					case R.id.s03_btnNext:
						if(isExternalStorageState){
							db.close();
							Intent intent = new Intent(getApplicationContext(), S04Activity.class);
							startActivity(intent);
						}
						else {
							Toast.makeText(getApplicationContext(), "Not use External Storage",Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.s03_radiobtnTwitter:
						if(isExternalStorageState){
							// A linked network opens S03_6Dialog, which gets the radio button, the
							// helper and the arrow. An unlinked one starts its linking screen with
							// SCREEN_ID 303 and finishes this activity.
							if(db.isTwitterLinked(userID) ) {
								S03_6Dialog dialogTwitter = new S03_6Dialog(S03Activity.this, mRadioTwit,db, s03_twitter_arrows);
								dialogTwitter.setMessage("Twitter");
								dialogTwitter.show();
								db.close();
							}
							else{
								db.close();
								Intent intent = new Intent(getApplicationContext(), S03_1Activity.class);
								intent.putExtra("SCREEN_ID", 303);
								// Among the linking screens, only the s03_radiobtnTwitter one is
								// also given viewed_user_id.
								intent.putExtra("viewed_user_id", userID);
								intent.putExtra("is_SignIn", isSignIn);
								startActivity(intent);
								// After finish(), going back from the linking screen does not
								// return to this instance.
								finish();
							}
							// This break leaves the switch after a handled click; the break after
							// the else is reached only once the toast is shown.
							break;
						}
						else {
							Toast.makeText(getApplicationContext(), "Not use External Storage",Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.s03_radiobtnFacebook:
						if(isExternalStorageState){
							if(db.isFacebookLinked(userID) ) {
								S03_6Dialog dialogFacebook = new S03_6Dialog(S03Activity.this, mRadioFB,db, s03_facebook_arrows);
								dialogFacebook.setMessage("Facebook");
								dialogFacebook.show();
								db.close();
							}
							else{
								db.close();
								// This linking screen gets SCREEN_ID 303 and is_SignIn like the
								// others, but no viewed_user_id.
								Intent intent = new Intent(getApplicationContext(), S03_2Activity.class);
								intent.putExtra("SCREEN_ID", 303);
								intent.putExtra("is_SignIn", isSignIn);	
								startActivity(intent);
								finish();
							}
							break;
						}
						else {
							Toast.makeText(getApplicationContext(), "Not use External Storage",Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.s03_radiobtnFlickr:
						if(isExternalStorageState){
							if(db.isFlickrLinked(userID) ) {
								S03_6Dialog dialogFlickr = new S03_6Dialog(S03Activity.this, mRadioFlickr,db, s03_flickr_arrows);
								dialogFlickr.setMessage("Flickr");
								dialogFlickr.show();
								db.close();
							}
							else{
								db.close();
								Intent intent = new Intent(getApplicationContext(), S03_3Activity.class);
								intent.putExtra("SCREEN_ID", 303);
								intent.putExtra("is_SignIn", isSignIn);	
								startActivity(intent);
								finish();
							}
							break;
						}
						else {
							Toast.makeText(getApplicationContext(), "Not use External Storage",Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.s03_radiobtnTumblr:
						if(isExternalStorageState){
							if(db.isTumblrLinked(userID) ) {
								S03_6Dialog dialogTumblr = new S03_6Dialog(S03Activity.this, mRadioTumblr,db, s03_tumblr_arrows);
								dialogTumblr.setMessage("Tumblr");
								dialogTumblr.show();
								db.close();
							}
							else{
								db.close();
								Intent intent = new Intent(getApplicationContext(), S03_4Activity.class);
								intent.putExtra("SCREEN_ID", 303);
								intent.putExtra("is_SignIn", isSignIn);	
								startActivity(intent);
								finish();
							}
							break;
						}
						else {
							Toast.makeText(getApplicationContext(), "Not use External Storage",Toast.LENGTH_SHORT).show();
						}
						break;
					case R.id.s03_radiobtnWeibo:
						if(isExternalStorageState){
							if(db.isWeiboLinked(userID) ) {
								S03_6Dialog dialogWeibo = new S03_6Dialog(S03Activity.this, mRadioWeibo,db, s03_weibo_arrows);
								dialogWeibo.setMessage("Weibo");
								dialogWeibo.show();
								db.close();
							}
							else{
								db.close();
								Intent intent = new Intent(getApplicationContext(), S03_7Activity.class);
								intent.putExtra("SCREEN_ID", 303);
								intent.putExtra("is_SignIn", isSignIn);	
								startActivity(intent);
								finish();
							}
							break;
						}
						else {
							Toast.makeText(getApplicationContext(), "Not use External Storage",Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Ends the storage watch held by mExternalStorageState before the activity is torn down.
		mExternalStorageState.stopWatchingExternalStorage();
		super.onDestroy();
	}
}
