/*
 * Shows one pennant's detail for the logged-in user: its name, an explanation or hint, the unlock
 * time and a photo, chosen by whether the pennant is unlocked. onCreate sizes the views, reads the
 * pennant id from the intent and queues one request. That request's execute fetches the detail as
 * a string, and its executeUI parses the string and fills the views. Tapping the thumbnail opens
 * M03_1Activity with the photo id stored during that parse; the tap does nothing until a pennant
 * has been parsed.
 */
package com.tornetro.android.activity.u;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M03_1Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.JsonPaser;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.entity.Pennant;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class U10Activity extends MeshBaseActivity implements View.OnClickListener{
	
	ImageView mImgUnlock;
	MeshImageView mPennantImage;
	MeshImageView mPennantThumbnail;
	TextView mPennantName;
	TextView mPennantMessage;
	TextView mTvTimeUnlock;
	String mPennantId;
	Pennant mPennant;
	LayoutParamsUtils lpu;
	String mUnlockPhotoId;
	User user=new User();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u10);
		GAUtil.sendTrackerView(this, "U09");
		user=UserUtil.getInfoUserLogin(this);
		mPennantName=(TextView) findViewById(R.id.u10_tvNamePennant);
		mPennantMessage=(TextView) findViewById(R.id.u10_tvExplainPennant);
		
		mTvTimeUnlock=(TextView)findViewById(R.id.u10_tvClockUnlock);
		mPennantImage=(MeshImageView) findViewById(R.id.u10_imgPennant);
		mPennantThumbnail=(MeshImageView) findViewById(R.id.u10_imgThumbnail);
		mImgUnlock=(ImageView) findViewById(R.id.u10_imgUnlock);
		setLayoutParams();
		mPennantThumbnail.setOnClickListener(this);
		
		Intent intent=getIntent();
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly.
		mPennantId=intent.getExtras().getString("PennantId");
		
		String language;
		// Sends "JA" when the default locale's display language equals this fixed string, and "EN"
		// for every other locale.
		if (Locale.getDefault().getDisplayLanguage().equals("\u65e5\u672c\u8a9e")) {
			language = "JA";
		} else {
			language = "EN";
		}

		// Declared final so the anonymous request below can read them from execute.
		final List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("pennant_id", mPennantId));
		nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
		nameValuePairs.add(new BasicNameValuePair("language", language));
		final ApiConnect api=new ApiConnect(this);
		// The request runs on the queue's worker; its reply is shown in executeUI.
		getGlobalState().getRequestQueue().addRequest(new RequestUI("u10", this) {
			private String result;

			@Override
			public void execute() {
				result=api.execGet(getApplicationContext(), "User", "getPennantsDetail", nameValuePairs);
			}

			@Override
			public void executeUI(Exception ex) {
				JsonPaser jP=new JsonPaser(getApplicationContext());
				mPennant=new Pennant();
				mPennant=null;
				// A null or empty reply leaves mPennant null and every view as laid out, so the
				// thumbnail click does nothing.
				if(result!=null&&result.length()>0){
					mPennant=jP.getPennantsDetail(result);
					if(mPennant!=null){
						try {
							mPennantName.setText(URLDecoder.decode(mPennant.getName(), "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// For an unlocked pennant, the message, unlock time, thumbnail and full
						// image are shown, the unlock marker becomes visible, and the photo id is
						// kept for the thumbnail tap. mUnlockPhotoId is set only here, so after a
						// locked result it stays null.
						if(mPennant.isUnlock()){
							try {
								mPennantMessage.setText(URLDecoder.decode(mPennant.getMessage(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mTvTimeUnlock.setText(mPennant.getClient_time_unlock());
							mPennantThumbnail.loadImage(mPennant.getPhoto().getUrl_thumb());
							mPennantImage.loadImage(mPennant.getUrl_image());
							mImgUnlock.setVisibility(View.VISIBLE);
							mUnlockPhotoId=mPennant.getPhoto().getPhoto_id();
						}else{
							try {
								mPennantMessage.setText(URLDecoder.decode(mPennant.getHint(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							mPennantThumbnail.setImageResource(null);
							mPennantImage.setImageResource(null);
							mPennantImage.setBackgroundResource(R.drawable.u09_icon_pennant);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sizes come from the screen width. With a width of 720 and dp of 2, the image is (720 + 152)
	 * / 2 = 436 wide and 480 tall, the thumbnail is a 720 / 8 + 16 = 106 square, and the unlock
	 * marker is 45 wide and 49 tall.
	 */
	private void setLayoutParams() {
		lpu=new LayoutParamsUtils(U10Activity.this);
		int dp=lpu.dp;
		
		int width=(lpu.width+dp*76)/2;
		mPennantImage.setLayoutParams(new LinearLayout.LayoutParams(width, dp*22+width));
		
		width=lpu.width/8+dp*8;
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width, width);
		lp.setMargins(5*dp, 0, 0, 0);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// Places the thumbnail to the right of the unlock marker, 5 dp away.
		lp.addRule(RelativeLayout.RIGHT_OF,R.id.u10_imgUnlock);
		mPennantThumbnail.setLayoutParams(lp);
		
		width=lpu.width/16;
		RelativeLayout.LayoutParams lpUnlock=new RelativeLayout.LayoutParams(width, width+dp*(4-2));
		lpUnlock.addRule(RelativeLayout.CENTER_VERTICAL);
		mImgUnlock.setLayoutParams(lpUnlock);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Requires a parsed pennant; for a locked one the photo_id extra is null.
		if(v==mPennantThumbnail && mPennant!=null){
			Intent intent =new Intent(U10Activity.this, M03_1Activity.class);
			intent.putExtra("photo_id", mUnlockPhotoId);
			startActivity(intent);
		}
	}

}
