/*
 * Lets the logged-in user add a comment to a capture of up to sixteen thumbnails, upload the
 * rendered capture to the server and share it to the selected social networks. onCreate keeps the
 * launching extras in the shared bundle, fills both thumbnail lists and sets each network button
 * from the link records in DatabaseHelper. The five network flags record which networks are
 * selected; only setButtonDefaultState, setBtnState and onActivityResult change them. Posting goes
 * through a RequestPost on the global request queue: execute runs postToSocialNetwork, which
 * uploads through execPost, stores the returned url_id in the bundle, and then calls
 * postToOtherSocial to build each network's message with the get*Message methods. executeUI then
 * restores the post button and the back key and, on success, sends analytics events and opens
 * A02Activity.
 */
package com.tornetro.android.activity.m;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tornetro.android.R;
import com.tornetro.android.activity.a.A02Activity;
import com.tornetro.android.activity.p.PBitmapUtils;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.activity.s.S03_3Activity;
import com.tornetro.android.activity.s.S03_4Activity;
import com.tornetro.android.activity.s.S03_7Activity;
import com.tornetro.android.adapter.CaptureImageListFakeGrid;
import com.tornetro.android.adapter.PostCaptureGrid;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.ExternalStorageState;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.dialog.MeshPosting;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.FlickrUser;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.TumblrUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.entity.WeiboUser;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.ui.widget.RichEditText;
import com.tornetro.android.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;

public class M01_1Activity extends MeshBaseActivity {
	
	/**
	 * Logged-in user. Its id keys every DatabaseHelper lookup and fills the upload's user_id part,
	 * and its user name fills the Facebook templates.
	 */
	private User user;
	
	/**
	 * Starts empty and stays empty only when the intent has no extras; otherwise it takes the
	 * TAG_NAME extra, which Bundle.getString returns as null when the key is absent. Several
	 * message templates insert it.
	 */
	private String mTagName = "";
	
	/**
	 * Passed to every isExternalStorageAvailableAndWriteable call, both when a network is linked
	 * and when the post is sent.
	 */
	private BroadcastReceiver mExternalStorageReceiver;
	/**
	 * Storage watcher. onDestroy stops it.
	 */
	private ExternalStorageState mExternalStorageState;
	
	/**
	 * Selection flags, one per network. A true flag means the post is shared there. They start
	 * from the DatabaseHelper link records, are toggled by the buttons and are set by the "link
	 * state" result of the link screens.
	 */
	private boolean TWITTER;
	private boolean FACEBOOK;
	private boolean FLICKR;
	private boolean TUMBLR;
	private boolean WEIBO;
	
	/**
	 * Source of the per-network link checks and of the credentials postToOtherSocial posts with.
	 */
	private DatabaseHelper mDb;
	
	private RichEditText mEditComment;
	private Button mBtnPost, mBtnFacebook, mBtnTwitter, mBtnTumblr, mBtnFlickr, mBtnWeibo;
	/**
	 * Layout whose drawing cache execPost uploads as the photo, so what it shows when Post is
	 * tapped is what gets uploaded.
	 */
	private LinearLayout llCapture;
	Bitmap bmpCapture;
	
	ListView mListView;
	/**
	 * One Photo per thumbnail slot, padded to at least sixteen entries. Both list adapters share
	 * this list.
	 */
	ArrayList<Photo> mListPhotoCapture;
	CaptureImageListFakeGrid mAdapter;
	
	/**
	 * Launching extras, or null when there are none. Later steps write into it: onCreate adds
	 * pre_screen_id, execPost adds image_url, postToSocialNetwork replaces url and
	 * postToOtherSocial adds facebook_1st_name.
	 */
	private Bundle bundle = null;

	MeshGroupActivity activityGroup;
	
	/**
	 * photo_url from the upload response. Only the Tumblr post uses it.
	 */
	private String image_url;
	
	
	/**
	 * Request codes for the five link screens. onActivityResult uses them to decide which flag the
	 * returned "link state" updates.
	 */
	public static final int REQUEST_TWITTER = 126;
	public static final int REQUEST_FACEBOOK = 125;
	public static final int REQUEST_TUMBLR = 127;
	public static final int REQUEST_FLICKR = 128;
	public static final int REQUEST_WEIBO = 129;

	boolean full = false;
    /**
     * Becomes false when fewer than sixteen thumbnail URLs arrive. It stays true when the bundle
     * is null or the screen id builds no grid.
     */
    boolean isFullImage = true;
	/**
	 * False while a post is in progress. onBackPressed then ignores the back key until executeUI
	 * sets it again.
	 */
	private boolean back = true;

    /**
     * Sets up views and extras, builds the sixteen-slot capture, and then either locks the screen
     * when slots are empty or arms the network buttons.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m01_1);
		
		// Reports the screen view to analytics under the screen name M01-1.
		GAUtil.sendTrackerView(this, "M01-1");
		
		// Get user login info.
		user = UserUtil.getInfoUserLogin(this);
		
		mExternalStorageState = new ExternalStorageState(this);
		mDb = new DatabaseHelper(this);
		

		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();	
			try {
				mTagName = bundle.getString("TAG_NAME");
			} catch (Exception e) {
			}
		}
		
		mEditComment = (RichEditText) findViewById(R.id.m01_1_editComment);
		// Asks for the soft keyboard on the comment field. "input_method" is the value of
		// Context.INPUT_METHOD_SERVICE.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.showSoftInput(mEditComment, 0);
		mBtnPost = (Button)findViewById(R.id.m01_1_btnPost);
		mListView = (ListView)findViewById(R.id.list_capture);
		llCapture = (LinearLayout)findViewById(R.id.capture_layout);
		
		if(bundle != null){
			
			// Comma-separated list of thumbnail URLs for the capture.
			String urlList = bundle.getString("url");
			if (bundle.getString("message")!= null) {
				mEditComment.setText(bundle.getString("message"));
			}
						
			
			int screedID = bundle.getInt("SCREEN_ID");
			// Only these five ids are copied into pre_screen_id. The message builders choose
			// templates by that key, so for any other id getInt returns 0 and every builder
			// returns null.
			if(306 == screedID || 308 == screedID || 310 == screedID || 311 == screedID || 603 == screedID){
				bundle.putInt("pre_screen_id", bundle.getInt("SCREEN_ID"));
			}
			// Only these eleven screen ids build the grid. Example: url "a,b,c" gives three
			// entries with URLs plus thirteen blank ones, and isFullImage becomes false. With
			// twenty URLs the padding loop never runs, so there are twenty entries and isFullImage
			// stays true.
			if(306 == screedID || 308 == screedID ||310 == screedID || 311 == screedID || 104 == screedID
					|| 107 == screedID || 108 == screedID || 109 == screedID || 110 == screedID || 307 == screedID
					|| 603 == screedID){
				
				// 16 images
				mListPhotoCapture = new ArrayList<Photo>();
				
				String[] url = urlList.split(",");
				for(int i = 0; i<url.length; i++){
					Photo p = new Photo();
					p.setUrl_thumb(url[i]);
					mListPhotoCapture.add(p);
				}
				// Pads with empty thumbnails up to sixteen. Any padding marks the capture as
				// incomplete.
				for (int i = url.length; i < 16; i++) {
					Photo p = new Photo();
					p.setUrl_thumb("");
					mListPhotoCapture.add(p);
					isFullImage = false;
				}

				// Both adapters are given the same list object, so the two lists show the same
				// slots.
				mAdapter = new CaptureImageListFakeGrid(this, mListPhotoCapture, 100);
				mListView.setAdapter(mAdapter);
				
				ListView lv = (ListView) findViewById(R.id.list_image);
				PostCaptureGrid AdapterCapture = new PostCaptureGrid( M01_1Activity.this, mListPhotoCapture);
				lv.setAdapter(AdapterCapture);
			}
		}



		// Post photo to server and then social networking
		mBtnPost.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Blocks a second tap and the back key until executeUI restores both.
						mBtnPost.setClickable(false);
						back = false;
						RequestPost request = new RequestPost("m01_1", M01_1Activity.this);
						// RequestPost shows its progress dialog as soon as it is constructed. Its
						// execute does the upload and sharing, and its executeUI undoes the locks
						// taken above.
						getGlobalState().getRequestQueue().addRequest(request);
					}
				});
		
		
		// Social button
		mBtnFacebook = (Button)findViewById(R.id.m01_1_btnLinkFacebook);
		mBtnTwitter = (Button)findViewById(R.id.m01_1_btnLinkTwitter);
		mBtnTumblr = (Button)findViewById(R.id.m01_1_btnLinkTumblr);
		mBtnFlickr = (Button)findViewById(R.id.m01_1_btnLinkFlickr);
		mBtnWeibo = (Button)findViewById(R.id.m01_1_btnLinkWeibo);
		
		
		// With an incomplete capture, posting is hidden and linking is disabled. No listeners are
		// attached, so all five flags keep their default of false. The comment field is
		// overwritten with the MSG_M0017 string.
		if (isFullImage == false ) {

			mBtnPost.setVisibility(View.INVISIBLE);
			
			mBtnFacebook.setEnabled(false);
			mBtnFlickr.setEnabled(false);
			mBtnTumblr.setEnabled(false);
			mBtnTwitter.setEnabled(false);
			mBtnWeibo.setEnabled(false);
			
			mEditComment.setText(getString(R.string.MSG_M0017));
			
		}else{
			// Each button takes its initial flag and icon from the stored link record, and each
			// click goes through setOnClick. Some listeners pass v and some pass the field; both
			// are the same button.
			setButtonDefaultState(mBtnFacebook,user.getUser_id());
			mBtnFacebook.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setOnClick(v);							
						}
					});
			setButtonDefaultState(mBtnFlickr,user.getUser_id());
			mBtnFlickr.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setOnClick(mBtnFlickr);
						}
					});
			
			setButtonDefaultState(mBtnTwitter,user.getUser_id());
			mBtnTwitter.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setOnClick(v);
							
						}
					});
			
			setButtonDefaultState(mBtnTumblr,user.getUser_id());
			mBtnTumblr.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setOnClick(mBtnTumblr);
							
						}
					});
			
			
			setButtonDefaultState(mBtnWeibo,user.getUser_id());
			mBtnWeibo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							setOnClick(mBtnWeibo);
							
						}
					});
		}
	}

    /**
     * A link screen returns its outcome as the "link state" extra. Only a RESULT_OK whose request
     * code matches updates the corresponding flag. All five icons are then redrawn from the flags,
     * whatever the result was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b = new Bundle();

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_TWITTER) {
            TWITTER = data.getExtras().getBoolean("link state");
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_FACEBOOK) {
            FACEBOOK = data.getExtras().getBoolean("link state");
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_FLICKR) {
            FLICKR = data.getExtras().getBoolean("link state");
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_TUMBLR) {
            TUMBLR = data.getExtras().getBoolean("link state");
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_WEIBO) {
            WEIBO = data.getExtras().getBoolean("link state");
        }

        setSocialBtnState();
    }

	/**
	 * Redraws all five icons from the flags: active when a network is selected, deactive
	 * otherwise.
	 */
	private void setSocialBtnState() {
		if(FACEBOOK){
			mBtnFacebook.setBackgroundResource(R.drawable.common_icon_facebook_active);
		}
		else{
			mBtnFacebook.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
		}
		
		if(TWITTER){
			mBtnTwitter.setBackgroundResource(R.drawable.common_icon_twitter_active);	
		}
		else{
			mBtnTwitter.setBackgroundResource(R.drawable.common_icon_twitter_deactive);	
		}
		
		if(FLICKR){
			mBtnFlickr.setBackgroundResource(R.drawable.common_icon_flickr_active);
		}
		else{
			mBtnFlickr.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
		}		
		
		if(TUMBLR){
			mBtnTumblr.setBackgroundResource(R.drawable.common_icon_tumblr_active);	
		}
		else{
			mBtnTumblr.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);	
		}
		
		if(WEIBO){
			mBtnWeibo.setBackgroundResource(R.drawable.common_icon_weibo_active);	
		}
		else{
			mBtnWeibo.setBackgroundResource(R.drawable.common_icon_weibo_deactive);	
		}
		
	}
	
	/**
	 * Swallows the back key while a post is in progress.
	 */
	@Override
	public void onBackPressed() {
		if (back) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Maps a button id to its selection flag. An id that is not one of the five link buttons gives
	 * false.
	 */
	private boolean getBtnState(Button v){
		boolean state = false;
		switch (v.getId()) {
		case R.id.m01_1_btnLinkTwitter:
			state = TWITTER;
			break;
		case R.id.m01_1_btnLinkFacebook:
			state = FACEBOOK;
			break;
		case R.id.m01_1_btnLinkFlickr:
			state = FLICKR;
			break;
		case R.id.m01_1_btnLinkTumblr:
			state = TUMBLR;
			break;
		case R.id.m01_1_btnLinkWeibo:
			state = WEIBO;
			break;
		default:
			break;
		}
		return state;
	}
	
	/**
	 * Toggles a network. A selected network is simply deselected, with no database change. An
	 * unselected one needs writable storage: if the database already holds a link, it is selected
	 * at once; otherwise the matching link activity is started and the result comes back through
	 * onActivityResult. Without storage only a toast appears and nothing changes.
	 */
	private void setBtnState(Button v, String userId){
		boolean currentState = getBtnState(v);
		if(currentState){
			switch (v.getId()) {
			case R.id.m01_1_btnLinkTwitter:{
				v.setBackgroundResource(R.drawable.common_icon_twitter_deactive);
				TWITTER = false;
				break;
			}
			case R.id.m01_1_btnLinkFacebook:{
				v.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
				FACEBOOK = false;
				break;
			}
			case R.id.m01_1_btnLinkFlickr:{
				v.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
				FLICKR = false;
				break;
			}
			case R.id.m01_1_btnLinkTumblr:{
				v.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);
				TUMBLR = false;
				break;
			}
			case R.id.m01_1_btnLinkWeibo:{
				v.setBackgroundResource(R.drawable.common_icon_weibo_deactive);
				WEIBO = false;
				break;
			}
			default:
				break;
			}	
		}
		else if(!currentState){
			// Shared by all five link screens. They are told they were opened from screen 307,
			// with a link state of false.
			Bundle extras = new Bundle();
			extras.putInt("SCREEN_ID", 307);
			extras.putBoolean("link state", false);
			
			// Check external storage available before login social network
	    	boolean isExternalStorageState = mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver);
			
			Intent i;
			switch (v.getId()) {
			case R.id.m01_1_btnLinkTwitter:{
		    	if (isExternalStorageState) {
		    		if(mDb.isTwitterLinked(userId)){
						v.setBackgroundResource(R.drawable.common_icon_twitter_active);
						TWITTER = true;
			
					}
					else{
						i = new Intent(getBaseContext(), S03_1Activity.class);
						i.putExtras(extras);
						startActivityForResult(i, REQUEST_TWITTER);
					}
		    	}
		    	else {
			    	Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();
		    	}
				break;
			}
			case R.id.m01_1_btnLinkFacebook:{
		    	if (isExternalStorageState) {
					if(mDb.isFacebookLinked(userId)){
						v.setBackgroundResource(R.drawable.common_icon_facebook_active);
						FACEBOOK = true;
							
					}	
					else{
						i = new Intent(getBaseContext(), S03_2Activity.class);
						i.putExtras(extras);
						// 125 equals REQUEST_FACEBOOK, so onActivityResult matches this result to
						// the Facebook flag.
						startActivityForResult(i, 125);
					}
		    	}
		    	else {
			    	Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();
		    	}
				break;
			}
			case R.id.m01_1_btnLinkFlickr:{
		    	if (isExternalStorageState) {
					if(mDb.isFlickrLinked(userId)){
						v.setBackgroundResource(R.drawable.common_icon_flickr_active);
						FLICKR = true;
					}	
					else{
						i = new Intent(getBaseContext(), S03_3Activity.class);
						i.putExtras(extras);
						startActivityForResult(i, REQUEST_FLICKR);
					}
		    	}
		    	else {
			    	Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();
		    	}
				break;
			}
			case R.id.m01_1_btnLinkTumblr:{
		    	if (isExternalStorageState) {
					if(mDb.isTumblrLinked(userId)){
						v.setBackgroundResource(R.drawable.common_icon_tumblr_active);
						TUMBLR = true;
							
					}	
					else{
						i = new Intent(getBaseContext(), S03_4Activity.class);
						i.putExtras(extras);
						startActivityForResult(i, REQUEST_TUMBLR);
					}
		    	}
		    	else {
			    	Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();
		    	}
				break;
			}
			case R.id.m01_1_btnLinkWeibo:{
		    	if (isExternalStorageState) {
					if(mDb.isWeiboLinked(userId)){
						v.setBackgroundResource(R.drawable.common_icon_weibo_active);
						WEIBO = true;
							
					}	
					else{
						i = new Intent(getBaseContext(), S03_7Activity.class);
						i.putExtras(extras);
						startActivityForResult(i, REQUEST_WEIBO);
					}
		    	}
		    	else {
			    	Toast.makeText(this, "Not use External Storage", Toast.LENGTH_SHORT).show();
		    	}
				break;
			}
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Sets one flag and its icon directly from the stored link record. Unlike setBtnState it does
	 * no storage check and never opens a link screen, so it is only used to set the initial state
	 * in onCreate.
	 */
	private void setButtonDefaultState(Button btn, String userId){
		switch (btn.getId()) {
		case R.id.m01_1_btnLinkTwitter:{
			if(mDb.isTwitterLinked(userId)){
				TWITTER = true;
				btn.setBackgroundResource(R.drawable.common_icon_twitter_active);	
			}
			else{
				TWITTER = false;
				btn.setBackgroundResource(R.drawable.common_icon_twitter_deactive);	
			}
			break;
		}
			
		case R.id.m01_1_btnLinkFacebook:{
			if(mDb.isFacebookLinked(userId)){
				FACEBOOK = true;
				btn.setBackgroundResource(R.drawable.common_icon_facebook_active);
			}
			else{
				FACEBOOK = false;
				btn.setBackgroundResource(R.drawable.common_icon_facebook_deactive);
			}
			break;
		}
		case R.id.m01_1_btnLinkFlickr:{
			if(mDb.isFlickrLinked(userId)){
				FLICKR = true;
				btn.setBackgroundResource(R.drawable.common_icon_flickr_active);
			}
			else{
				FLICKR = false;
				btn.setBackgroundResource(R.drawable.common_icon_flickr_deactive);
			}
			break;
		}
		case R.id.m01_1_btnLinkTumblr:{
			if(mDb.isTumblrLinked(userId)){
				TUMBLR = true;
				btn.setBackgroundResource(R.drawable.common_icon_tumblr_active);	
			}
			else{
				TUMBLR = false;
				btn.setBackgroundResource(R.drawable.common_icon_tumblr_deactive);	
			}
			break;
		}
		case R.id.m01_1_btnLinkWeibo:{
			if(mDb.isWeiboLinked(userId)){
				WEIBO = true;
				btn.setBackgroundResource(R.drawable.common_icon_weibo_active);	
			}
			else{
				WEIBO = false;
				btn.setBackgroundResource(R.drawable.common_icon_weibo_deactive);	
			}
			break;
		}
		default:
			break;
		}
		
	}
	
	/**
	 * The cast holds because this listener target is only attached to the five Button views.
	 */
	private void setOnClick(View v){
		setBtnState((Button) v,user.getUser_id());
	}
	
	/**
	 * Uploads the capture first, then shares it. The server response supplies "url_id", which
	 * replaces the bundle's "url". The message templates embed that value, and postToOtherSocial
	 * requires it to be non-empty. An upload that the server did not take fails the post.
	 */
	private void postToSocialNetwork() throws Exception {
		// Captures the layout, uploads it and returns the server's response text. The result is
		// null when preparing the image or its parts failed.
		String strResult = execPost();
		
		JSONObject jObject;
			try {
				jObject = new JSONObject(strResult);
			    // A response without url_id throws with the raw response as its message. executeUI
			    // therefore gets an exception and stays on this screen.
			    if(jObject.opt("url_id")!=null){
			    	if (jObject.opt("url_id")!=null) {
						// From here on, url holds the server's id instead of the thumbnail list.
						// Every message template embeds this value.
						bundle.putString("url", jObject.getString("url_id"));
						image_url = jObject.getString("photo_url");
					}	
			    } else {
			    	throw new Exception(strResult);
			    }
			} catch (JSONException e) {
				// The parse error is logged and rethrown, so it also reaches executeUI as a
				// failure.
				e.printStackTrace();
				throw e;
			}
		
		postToOtherSocial();
	}
	
	/**
	 * Shares to each selected network in this order: Facebook, Twitter, Flickr, Weibo, Tumblr.
	 * Credentials come from DatabaseHelper and each message is built from the bundle. Nothing is
	 * sent unless url is non-empty. Four networks get the local capture path stored under bundle
	 * key image_url; Tumblr gets the server's photo_url field.
	 */
	public void postToOtherSocial(){
		
		if (bundle.getString("url") != null && bundle.getString("url").length() > 0) {
			
			//S03_2Activity
			SocialUntil social = new SocialUntil(this);
			if(FACEBOOK){
				FacebookUser fbUser = mDb.getFacebookUser(user.getUser_id());
				// Put into the bundle before the Facebook message is built and posted.
				bundle.putString("facebook_1st_name", fbUser.getUsername());
				social.postToFacebook(bundle.getString("image_url"), getFacebookMessage(bundle),null);
			}
			
			//S03_1Activity
			if(TWITTER){
				TwitterUser twUser = mDb.getTwitterUser(user.getUser_id());
				String token = twUser.getTwitterToken();
				String secret = twUser.getTwitterSecret();
				
				social.postToTwitter(bundle.getString("image_url"), getTwitterMessage(bundle), token, secret);
			}
			
			//S03_3Activity
			if(FLICKR){
				FlickrUser flUser = mDb.getFlickrUser(user.getUser_id());
				String token = flUser.getAccessToken();
				
				social.postToFlickr(bundle.getString("image_url"), getFlickrMessage(bundle), "", token);
			}
			
			//S03_7Activity
			if(WEIBO){
				WeiboUser weiUser = mDb.getWeiboUser(user.getUser_id());
				String token = weiUser.getWeiboToken();
				String secret = weiUser.getWeiboSecret();
				
				social.postToWeibo(bundle.getString("image_url"), getWeiboMessage(bundle), "", "",token, secret);
			}
			
			//S03_4Activity
			if (TUMBLR) {
				TumblrUser tumUser = mDb.getTumblrUser(user.getUser_id());
				String email = tumUser.getUsername();
				String password = tumUser.getPassword();
				
				// Tumblr is posted with the stored username and password, and its Boolean result
				// is unboxed.
				boolean result = social.postToTumblr(image_url, getTumblrMessage(bundle),email,password).booleanValue();
			}
		}
	}
	
	/**
	 * Renders llCapture, saves it to storage, packs it as a JPEG with the fixed form fields into a
	 * multipart body and posts it to the Photo/postPhoto API. It returns the response string, or
	 * null if building the request failed, in which case nothing is sent.
	 */
	private String execPost(){
		
		String result = null;
		
		MultipartEntity reqEntity = new MultipartEntity();
		
		try {
			// Turns on the view's drawing cache, so that getDrawingCache returns a bitmap of the
			// layout as it is shown.
			llCapture.setDrawingCacheEnabled(true);
			Bitmap bm = llCapture.getDrawingCache();
			String captureImage = PBitmapUtils.SaveImage(bm, "capture", "tornetro/");
			// When SaveImage returns null, the fixed file path is used instead, and the bitmap is
			// decoded again from that file.
			if (captureImage == null) {
				captureImage = "/mnt/sdcard/Tornetro/capture.jpg";
				bm = BitmapFactory.decodeFile(captureImage);
			}
			// Records the saved path. postToOtherSocial reads it back as the image for four of the
			// networks.
			bundle.putString("image_url", captureImage);
					        
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 100 means maximum JPEG quality. The whole image is held in memory as one
			// byte array.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody photoPart = new ByteArrayBody(data, "test.jpg");			
					
			reqEntity.addPart("user_id", new StringBody(user.getUser_id()));
			reqEntity.addPart("list_tags", new StringBody(""));
			reqEntity.addPart("button_type", new StringBody(String.valueOf(0)));
			// The coordinate and location parts are sent as the fixed values shown, not as a
			// device position.
			reqEntity.addPart("longitude", new StringBody("1000"));
			reqEntity.addPart("latitude", new StringBody("1000"));
			// The comment is encoded as UTF-8 explicitly. The other text parts use the StringBody
			// default charset.
			reqEntity.addPart("comment", new StringBody(mEditComment.getRichText().toString(),Charset.forName("UTF-8")));		
			reqEntity.addPart("photo_object", photoPart);
			reqEntity.addPart("filter_id", new StringBody("0"));
			reqEntity.addPart("location_latitude", new StringBody("1000"));
			reqEntity.addPart("location_longitude", new StringBody("1000"));
			reqEntity.addPart("location_text", new StringBody(""));
			reqEntity.addPart("location_id",new StringBody(String.valueOf(-1)));
			reqEntity.addPart("model", new StringBody(Build.MODEL));
			// Whole hours, truncated toward zero. Example: +5:30 is 19800000 ms, which gives 5;
			// -3:30 gives -3. The raw offset leaves out daylight saving time.
			reqEntity.addPart("timezone", new StringBody(String.valueOf((TimeZone.getDefault().getRawOffset() / 3600000)))); // in hours
			reqEntity.addPart("friend", new StringBody((new JSONObject()).toString()));
			
			// Client side time
			reqEntity.addPart("client_time", new StringBody(String.valueOf(DateFormat.getDateTimeInstance().format(
			Calendar.getInstance().getTime()))));
		}
		catch (OutOfMemoryError e) {
			// An out-of-memory error while rendering or compressing is caught. Garbage collection
			// is requested, and null is returned without any upload.
			Runtime.getRuntime().gc(); // garbage collection
				System.gc();
				return result;
		}		
		catch(Exception e){
			return result;
		}
						
		result = new ApiConnect(this).execPostImg(this,"Photo","postPhoto", reqEntity);
				return result;
	}
	
	/**
	 * Builds the Tumblr text. For pre_screen_id 306 the template depends on mode: 0-2, 3-5, 6-8,
	 * 9-11 or 12-14, and any other mode gives null. Each of 308, 603, 310 and 311 has its own
	 * template. Every case has a _MESSAGE variant with the comment as its first argument, used
	 * when the comment is not empty. Any other screen id returns null.
	 */
	private String getTumblrMessage(Bundle args){
		
		String msg = null;
		String message = mEditComment.getRichText().toString();
		
		if(args.getInt("pre_screen_id") == 306){
			int st = args.getInt("mode");
			// Example: mode 13 with comment "hi" formats M01_1_TUMBLR_PT_MESSAGE with "hi",
			// mTagName and the url_id, in that order.
			if (st>=12 && st<=14) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TUMBLR_PT_MESSAGE, message, mTagName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TUMBLR_PT,mTagName, args.getString("url"));
				}
			}
			else if (st>=9 && st<=11) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TUMBLR_YT_MESSAGE, message, mTagName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TUMBLR_YT,mTagName, args.getString("url"));
				}
			}
			else if (st>=3 && st<=5) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TUMBLR_P_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TUMBLR_P,args.getString("url"));
				}
			}
			else if (st>=0 && st<=2) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TUMBLR_Y_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TUMBLR_Y,args.getString("url"));
				}
			}
			else if (st>=6 && st<=8) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TUMBLR_T_MESSAGE, message, mTagName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TUMBLR_T,mTagName, args.getString("url"));
				}
			}
		}
		
		//screen_id 308
		if(args.getInt("pre_screen_id") == 308){
			if (message.length() > 0) {
				// LOGIN_USER_NAME and place come straight from the launching extras, so they are
				// null if the previous screen did not supply them.
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_M04_MESSAGE, message, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_M04, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
		
		//screen_id 603
		if(args.getInt("pre_screen_id") == 603){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_U242_MESSAGE, message, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_U242, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
		
		//screen_id 310
		if(args.getInt("pre_screen_id") == 310){
			
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_T02_MESSAGE, message, mTagName, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_T02,mTagName, args.getString("url"));
			}
		}
		
		//screen_id 311
		if(args.getInt("pre_screen_id") == 311){
			
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_M06_MESSAGE, message, args.getString("place"), args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TUMBLR_FROM_M06,args.getString("place"), args.getString("url"));
			}
		}
		
		return msg;
	}
	
	
	/**
	 * Same screen and mode selection as getTumblrMessage. Every Facebook template also takes the
	 * user's own name, which comes after the tag, login name or place and before the url_id.
	 */
	private String getFacebookMessage(Bundle args){
		
		String msg = null;
		String message = mEditComment.getRichText().toString();
		String userName = user.getUser_name();
		if(args.getInt("pre_screen_id") == 306){
			int st = args.getInt("mode");
			if (st>=12 && st<=14) {
				if (message.length() > 0) {
					// Example: mode 12 with comment "hi" formats M01_1_FACEBOOK_PT_MESSAGE with
					// "hi", mTagName, userName and the url_id.
					msg = getResources().getString(R.string.M01_1_FACEBOOK_PT_MESSAGE, message, mTagName, userName,args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_PT, mTagName, userName, args.getString("url"));
				}
			}
			else if (st>=9 && st<=11) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_YT_MESSAGE, message, mTagName, userName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_YT, mTagName, userName, args.getString("url"));
				}
			}
			else if (st>=3 && st<=5) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_P_MESSAGE, message, userName, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_P,userName,args.getString("url"));
				}
				
			}
			else if (st>=0 && st<=2) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_Y_MESSAGE, message, userName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_Y,userName,args.getString("url"));
				}
			}
			else if (st>=6 && st<=8) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_T_MESSAGE, message, mTagName, userName,args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FACEBOOK_T, mTagName, userName, args.getString("url"));
				}
			}
		}
		
		//screen_id 308
		if(args.getInt("pre_screen_id") == 308){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_M04_MESSAGE, message,args.getString("LOGIN_USER_NAME"), userName,args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_M04, args.getString("LOGIN_USER_NAME"), userName, args.getString("url"));
			}
		}
		
		//screen_id 603
		if(args.getInt("pre_screen_id") == 603){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_U242_MESSAGE, message, args.getString("LOGIN_USER_NAME"), userName, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_U242,args.getString("LOGIN_USER_NAME"), userName, args.getString("url"));
			}
		}
		
		//screen_id 310
		if(args.getInt("pre_screen_id") == 310){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_T02_MESSAGE, message, mTagName, userName, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_T02,mTagName, userName, args.getString("url"));
			}
		}
		
		//screen_id 311
		if(args.getInt("pre_screen_id") == 311){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_M06_MESSAGE, message, args.getString("place"), userName, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FACEBOOK_FROM_M06,args.getString("place"), userName, args.getString("url"));
			}
		}
		
		return msg;
	}
	
	/**
	 * Same screen and mode selection as getTumblrMessage, with the same arguments: tag for the T
	 * modes and for 310, LOGIN_USER_NAME for 308 and 603, and place for 311.
	 */
	private String getFlickrMessage(Bundle args){
		
		String msg = null;
		String message = mEditComment.getRichText().toString();
		
		if(args.getInt("pre_screen_id") == 306){
			int st = args.getInt("mode");
			if (st>=12 && st<=14) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FLICKR_PT_MESSAGE, message, mTagName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FLICKR_PT, mTagName, args.getString("url"));
				}
			}
			else if (st>=9 && st<=11) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FLICKR_YT_MESSAGE, message, mTagName, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_FLICKR_YT,mTagName,args.getString("url"));
				}
				
			}
			else if (st>=3 && st<=5) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FLICKR_P_MESSAGE, message, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_FLICKR_P,args.getString("url"));
				}
				
			}
			else if (st>=0 && st<=2) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FLICKR_Y_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FLICKR_Y,args.getString("url"));
				}
			}
			else if (st>=6 && st<=8) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_FLICKR_T_MESSAGE, message, mTagName, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_FLICKR_T, mTagName, args.getString("url"));
				}
			}
		}
		
		//screen_id 308
		if(args.getInt("pre_screen_id") == 308){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_M04_MESSAGE, message, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_M04, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}

		//screen_id 603
		if(args.getInt("pre_screen_id") == 603){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_U242_MESSAGE, message,args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_U242, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
		
		//screen_id 310
		if(args.getInt("pre_screen_id") == 310){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_T02_MESSAGE, message, mTagName, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_T02,mTagName ,args.getString("url"));
			}
		}
		
		//screen_id 311
		if(args.getInt("pre_screen_id") == 311){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_M06_MESSAGE, message, args.getString("place"), args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_FLICKR_FROM_M06,args.getString("place"), args.getString("url"));
			}
		}
		
		return msg;
	}
	
	/**
	 * Same selection as getTumblrMessage. When the comment is not empty, every template takes only
	 * the comment and the url_id, leaving out the tag, login name or place. Only templates used
	 * with an empty comment include those values.
	 */
	private String getTwitterMessage(Bundle args){
		
		String msg = null;
		String message = mEditComment.getRichText().toString();
		
		if(args.getInt("pre_screen_id") == 306){
			int st = args.getInt("mode");
			if (st>=12 && st<=14) {
				if (message.length() > 0) {
					// Example: mode 14 with comment "hi" gives M01_1_TWITTER_PT_MESSAGE with "hi"
					// and the url_id. With an empty comment, M01_1_TWITTER_PT gets mTagName and
					// the url_id.
					msg = getResources().getString(R.string.M01_1_TWITTER_PT_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TWITTER_PT, mTagName, args.getString("url"));
				}
			}
			else if (st>=9 && st<=11) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TWITTER_YT_MESSAGE, message, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_TWITTER_YT,mTagName,args.getString("url"));
				}
				
			}
			else if (st>=3 && st<=5) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TWITTER_P_MESSAGE, message, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_TWITTER_P,args.getString("url"));
				}
				
			}
			else if (st>=0 && st<=2) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TWITTER_Y_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TWITTER_Y,args.getString("url"));
				}
			}
			else if (st>=6 && st<=8) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_TWITTER_T_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_TWITTER_T, mTagName, args.getString("url"));
				}
			}
		}
		
		//screen_id 308
		if(args.getInt("pre_screen_id") == 308){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_M04_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_M04, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
		
		//screen_id 603
		if(args.getInt("pre_screen_id") == 603){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_U242_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_U242, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
		
		//screen_id 310
		if(args.getInt("pre_screen_id") == 310){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_T02_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_T02,mTagName ,args.getString("url"));
			}
		}
		
		//screen_id 311
		if(args.getInt("pre_screen_id") == 311){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_M06_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_TWITTER_FROM_M06,args.getString("place"), args.getString("url"));
			}
		}
		
		return msg;
	}
	
	/**
	 * Follows the same argument rules as getTwitterMessage: with a comment, only the comment and
	 * the url_id are passed; without one, the tag, login name or place is passed before the
	 * url_id.
	 */
	private String getWeiboMessage(Bundle args){
		
		String msg = null;
		String message = mEditComment.getRichText().toString();
		
		if(args.getInt("pre_screen_id") == 306){
			int st = args.getInt("mode");
			if (st>=12 && st<=14) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_WEIBO_PT_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_WEIBO_PT, mTagName, args.getString("url"));
				}
			}
			else if (st>=9 && st<=11) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_WEIBO_YT_MESSAGE, message, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_WEIBO_YT,mTagName,args.getString("url"));
				}
				
			}
			else if (st>=3 && st<=5) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_WEIBO_P_MESSAGE, message, args.getString("url"));	
				}else {
					msg = getResources().getString(R.string.M01_1_WEIBO_P,args.getString("url"));
				}
				
			}
			else if (st>=0 && st<=2) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_WEIBO_Y_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_WEIBO_Y,args.getString("url"));
				}
			}
			else if (st>=6 && st<=8) {
				if (message.length() > 0) {
					msg = getResources().getString(R.string.M01_1_WEIBO_T_MESSAGE, message, args.getString("url"));
				}else {
					msg = getResources().getString(R.string.M01_1_WEIBO_T, mTagName, args.getString("url"));
				}
			}
		}
		
		//screen_id 308
		if(args.getInt("pre_screen_id") == 308){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_M04_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_M04, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
	
		//screen_id 603
		if(args.getInt("pre_screen_id") == 603){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_U242_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_U242, args.getString("LOGIN_USER_NAME"), args.getString("url"));
			}
		}
		
		//screen_id 310
		if(args.getInt("pre_screen_id") == 310){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_T02_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_T02,mTagName ,args.getString("url"));
			}
		}
		
		//screen_id 311
		if(args.getInt("pre_screen_id") == 311){
			if (message.length() > 0) {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_M06_MESSAGE, message, args.getString("url"));
			}else {
				msg = getResources().getString(R.string.M01_1_WEIBO_FROM_M06,args.getString("place"), args.getString("url"));
			}
		}
		
		return msg;
	}
	
	/**
	 * Queued request that carries a post from the tap through to the result. The constructor shows
	 * the MeshPosting dialog at once. execute uploads and shares, and executeUI dismisses the
	 * dialog and decides whether to leave this screen.
	 */
	class RequestPost extends RequestUI {
		
		private MeshPosting progressbar;
		private Activity context;

		public RequestPost(Object key, Activity activity) {
			super(key, activity);
			context = activity;
			progressbar = new MeshPosting(context);
			// The dialog is shown as soon as the request is built, before the queue runs it.
			progressbar.show();
		}

		@Override
		public void execute() throws Exception {
	        	// The storage check is repeated at send time. If storage has become unavailable,
	        	// nothing is uploaded and the request fails.
	        	boolean isExternalStorageState = mExternalStorageState.isExternalStorageAvailableAndWriteable(mExternalStorageReceiver);
	
	        	if (isExternalStorageState) {
	        	    postToSocialNetwork();
		    	}
		    	else {
			    	Toast.makeText(M01_1Activity.this, "Not use External Storage", Toast.LENGTH_SHORT).show();
			    	// Throwing makes the failure reach executeUI, which keeps the user on this
			    	// screen.
			    	throw new Exception("Not use External Storage");
		    	}
		} 

		@Override
		public void executeUI(Exception e) {
			// Made cancelable before it is dismissed. Both steps run on success and on failure.
			progressbar.setCancelable(true);
			progressbar.dismiss();
			// Clears the locks taken by the post click, so a failed post can be retried.
			back = true;
			mBtnPost.setClickable(true);
			// Any failure from upload, parsing or storage ends here with no analytics and no
			// navigation.
			if (e != null) {
				return;
			}
			
			// Once the upload went through, these analytics events depend only on the selected
			// flags, not on whether the shares produced a result.
			if(FACEBOOK){
				GAUtil.sendEvent(context, "M01-1", "Link Social Networking", "Post Photo Link Facebook", "Post Photo Link Facebook");
			}
			if(TWITTER){
				GAUtil.sendEvent(context, "M01-1", "Link Social Networking", "Post Photo Link Twitter", "Post Photo Link Twitter");
			}
			if(TUMBLR){
				GAUtil.sendEvent(context, "M01-1", "Link Social Networking", "Post Photo Link Tumblr", "Post Photo Link Tumblr");
			}
			if(FLICKR){
				GAUtil.sendEvent(context, "M01-1", "Link Social Networking", "Post Photo Link Flickr", "Post Photo Link Flickr");
			}
			if(WEIBO){
				GAUtil.sendEvent(context, "M01-1", "Link Social Networking", "Post Photo Link Weibo", "Post Photo Link Weibo");
			}
			
			// Ends on A02Activity with SCREEN_ID 307. CLEAR_TOP removes the screens above
			// an existing A02 instance in its task.
			Intent intent = new Intent(getBaseContext(), A02Activity.class);
			intent.putExtra("SCREEN_ID", 307);
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		
	}

	/**
	 * Stops the storage watcher created in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		mExternalStorageState.stopWatchingExternalStorage();
		super.onDestroy();
	}
}
