/*
 * Dialog that lets the user remove, pick, photograph or import a profile picture, branching on the
 * screen ID passed in the bundle. When the previous screen is 300, the chosen picture's location
 * is written onto the bundled User, S01Activity is started and the host activity is finished. When
 * it is 309, the image is JPEG-encoded and posted as a multipart updateImageProfile request for
 * the logged-in user. One Bundle is changed by every handler and forwarded to each activity
 * started here, so keys set by one action stay visible to the next. Facebook lookups go through a
 * GetInfoFB request queued on the host's request queue.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.p.P01FromS06;
import com.tornetro.android.activity.s.S01Activity;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.DatabaseHelper;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.common.SocialUntil;
import com.tornetro.android.entity.FacebookUser;
import com.tornetro.android.entity.TwitterUser;
import com.tornetro.android.entity.User;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.lazyloading.IMeshCache;
import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class S06Dialog extends Dialog {

	private Button mBtnRemovePicture;
	private Button mBtnChoosePicture;
	private Button mBtnTakePicture;
	private Button mBtnImportFacebook;
	private Button mBtnImportTwitter;
	private Button mBtnCancel;

	/**
	 * Pick-mode codes written to the bundle under "type" before P01FromS06 is started: 1 for the
	 * camera, 3 for the library.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 3;

	private User mUser;
	private Context mContext;
	private Activity mActivity;
	private boolean isFacebookLinked = false;
	private boolean isTwitterLinked = false;
	private DatabaseHelper db;
	private Bundle extras;
	private int screenID;
	/**
	 * Set only when SCREEN_ID was 300 or 309. Otherwise it stays 0 and no 300- or 309-specific
	 * branch runs: remove does nothing, and the import buttons go to their fallback activities.
	 */
	private int preScreenID;
	private MeshProgressBar progress;

	/**
	 * The bundle must be non-null because it is read straight away. It is changed in place, so the
	 * caller's bundle sees every key written here.
	 */
	public S06Dialog(Context context,Activity activity,Bundle bundle) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(true);

		this.mContext = context;
		this.mActivity = activity;
		this.db = new DatabaseHelper(mContext);
		setContentView(R.layout.s06);
		GAUtil.sendTrackerView(mActivity, "S06");

		extras = bundle;
		screenID = extras.getInt("SCREEN_ID");
		// Only these two callers are recorded as pre_screen_id. SCREEN_ID is then overwritten with
		// 315, so every activity started from here receives 315 as SCREEN_ID.
		if(screenID==300||screenID==309) {
			extras.putInt("pre_screen_id", screenID);
			preScreenID=extras.getInt("pre_screen_id");
		}
		extras.putInt("SCREEN_ID", 315);
		screenID = extras.getInt("SCREEN_ID");
		mBtnRemovePicture = (Button)findViewById(R.id.s06_btnRemovePicture);
		mBtnRemovePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					//trong truong hop user remove avatar o man register
					if(preScreenID==300){
						// "drawable" is a marker value, not a path; the constructor hides the
						// remove button when the bundled User already carries it.
						mUser.setUrl_image("drawable");
						extras.putSerializable("user", mUser);
						Intent intent = new Intent(getContext(),S01Activity.class);
						intent.putExtras(extras);
						getContext().startActivity(intent);
						dismiss();
						mActivity.finish();
					}
					//trong truong hop user remove avatar o man setting
					if(preScreenID==309){
						// For 309 the default avatar resource is uploaded as the new picture: JPEG
						// at quality 100, sent as the parts image and user_id.
						Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_default_avatar);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody bad = new ByteArrayBody(data, "avatar.jpg");
						MultipartEntity reqEntity = new MultipartEntity();
						String user_id = UserUtil.getInfoUserLogin(mContext).getUser_id();
						try {
							reqEntity.addPart("image", bad);
							reqEntity.addPart("user_id", new StringBody(user_id));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}  
						ApiConnect apiConnect = new ApiConnect(mActivity.getParent());
						String result = apiConnect.execPostImg(mContext, "SignUp", "updateImageProfile", reqEntity);
						// The server reply is only logged, and the dialog is dismissed whatever it
						// says. An exception thrown before this point leaves the dialog open.
						Log.d("S06Dialog", "post result: "+result );
						dismiss();
					}
				}catch (OutOfMemoryError e) {
					Runtime.getRuntime().gc();
					System.gc();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		if(extras!=null){
			// mUser is loaded only when the bundle's pre_screen_id is 300; the 300 branches below
			// write into it.
			if(extras.getInt("pre_screen_id")==300){
				mUser = (User)extras.getSerializable("user");
				if(mUser.getUrl_image().equalsIgnoreCase("drawable")){
					mBtnRemovePicture.setVisibility(View.GONE);
				}
			}
		}
		// Link state is looked up only for 309. For other callers both flags stay false; the 300
		// paths test for tokens in the bundle instead.
		if(preScreenID==309){
			isFacebookLinked = db.isFacebookLinked(
					UserUtil.getInfoUserLogin(mContext).getUser_id());
			isTwitterLinked = db.isTwitterLinked(
					UserUtil.getInfoUserLogin(mContext).getUser_id());
		}
		/**
		 * chon anh tu library
		 */
		mBtnChoosePicture = (Button)findViewById(R.id.s06_btnChoosePicture);
		mBtnChoosePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(mActivity,"S06", "Setting Profile", "Choose Profile Picture From Library", "Choose Profile Picture From Library");
				// Picking and photographing differ only in this code; both hand the whole bundle
				// to P01FromS06.
				extras.putInt("type", PICK_FROM_FILE);
				Intent intent = new Intent(getContext(),P01FromS06.class);
				intent.putExtras(extras);
				mContext.startActivity(intent);
				// The host activity is finished only for 300, so for 309 it stays underneath the
				// started activity.
				dismiss();
				if(preScreenID==300){
					mActivity.finish();
				}
			}
		});
		/**
		 * chuc nang chup anh
		 */
		mBtnTakePicture = (Button)findViewById(R.id.s06_btnTakePicture);
		mBtnTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(mActivity,"S06", "Setting Profile", "Take Picture", "Take Picture");
				Intent i = new Intent(getContext(),P01FromS06.class);
				extras.putInt("type", PICK_FROM_CAMERA);
				i.putExtras(extras);
				mContext.startActivity(i);
				dismiss();
				if(preScreenID==300){
					mActivity.finish();
				}
			}
		});
		//only have camera then show bt take photo
		PackageManager pm=context.getPackageManager();
		// Devices without a camera feature never see the take-picture option.
		if(!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			mBtnTakePicture.setVisibility(View.GONE);
		}
		mBtnImportFacebook = (Button)findViewById(R.id.s06_btnImportFromFacebook);
		mBtnImportFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(mActivity,"S06", "Setting Profile", "Import Profile Picture From Facbook", "Import Profile Picture From Facbook");
				// The Facebook request below is only queued, so its callback runs apart from this
				// spinner and from the dismissal at the end of this handler.
				progress = MeshProgressBar.show(mContext != null ? mContext : mContext, 
						mContext.getString(R.string.S06_dowloading_picture));
				//trong truong hop add anh luc register
				if(preScreenID == 300 && extras.getString("Facebook Token") != null){
					Log.d("S06Dialog", "Facebook access token present");
					GetInfoFB getInfoFB = new GetInfoFB("S06", mActivity, new SocialUntil.CallBackUserFB() {
						@Override
						public void isCompleted(User user) {
							// The host context must implement IMeshCache. The value getImageFromSD
							// returns for the Facebook picture URL becomes the User's image.
							ImageLoader imageLoader = ((IMeshCache)mContext).getmImgLoader();
							String imageProfileUrl =  imageLoader.getImageFromSD(user.getUrl_image());
							Log.d("S06Dialog", "profile url:  "+imageProfileUrl);
							mUser.setUrl_image(imageProfileUrl);
							extras.putSerializable("user", mUser);
							Intent intent = new Intent(getContext(),S01Activity.class);
							intent.putExtras(extras);
							// This callback neither dismisses nor finishes anything; the click
							// handler itself does that.
							getContext().startActivity(intent);
						}
					});
					MeshBaseActivity baseActivity = (MeshBaseActivity) mActivity;
					baseActivity.getGlobalState().getRequestQueue().addRequest(getInfoFB);
				}else if(preScreenID == 309&&isFacebookLinked){
					GetInfoFB getInfoFB = new GetInfoFB("S06", mActivity, new SocialUntil.CallBackUserFB() {
						@Override
						public void isCompleted(User user) {
							ImageLoader imageLoader = ((IMeshCache)mActivity).getmImgLoader();
							String imageProfileUrl =  imageLoader.getImageFromSD(user.getUrl_image());
							Bitmap bm;
							ByteArrayOutputStream bos;
							try {
								// The loader result is decoded as a file path, re-encoded as JPEG
								// at quality 100 and posted like the default avatar in the remove
								// branch.
								bm = BitmapFactory.decodeFile(imageProfileUrl);
								bos = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);//don't blur
								byte[] data = bos.toByteArray();
								ByteArrayBody bad = new ByteArrayBody(data, "avatar.jpg");
								MultipartEntity reqEntity = new MultipartEntity();
								try {
									String user_id = UserUtil.getInfoUserLogin(mContext).getUser_id();

									// The stored access token is copied into the shared bundle;
									// the upload itself does not use it.
									FacebookUser currentFacebookUser = db.getFacebookUser(user_id);
									extras.putString("Facebook Token", currentFacebookUser.getAccessToken());
									reqEntity.addPart("image", bad);
									reqEntity.addPart("user_id", new StringBody(user_id));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}  
								ApiConnect apiConnect = new ApiConnect(mActivity);
								String result = apiConnect.execPostImg(mContext, "SignUp", "updateImageProfile", reqEntity);
								Log.d("S06Dialog", "post result: "+result );
							} catch (OutOfMemoryError e){
								// Running out of memory while decoding only requests a GC; no
								// upload happens and the user is told nothing.
								Runtime.getRuntime().gc();
								System.gc();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					MeshBaseActivity baseActivity = (MeshBaseActivity) mActivity;
					baseActivity.getGlobalState().getRequestQueue().addRequest(getInfoFB);
				}else{
					// Fallback for callers without a usable Facebook token or link; the whole
					// bundle, including SCREEN_ID 315, goes to S03_2Activity.
					Intent intent = new Intent(getContext(),S03_2Activity.class);
					intent.putExtras(extras);
					getContext().startActivity(intent);
				}
				progress.dismiss();
				dismiss();
				if(preScreenID==300){
					mActivity.finish();
				}
			}
		});

		mBtnImportTwitter = (Button)findViewById(R.id.s06_btnImportFromTwitter);
		mBtnImportTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtil.sendEvent(mActivity,"S06", "Setting Profile", "Import Profile Picture From TWITTER", "Import Profile Picture From TWITTER");
				Log.d("S06Dialog", "pre screen: "+ preScreenID);
				progress = MeshProgressBar.show(mContext != null ? mContext : mContext, 
						mContext.getString(R.string.S06_dowloading_picture));
				//trong truong hop add anh luc register
				if(preScreenID == 300 && extras.getString("Twitter Token") != null){
					Log.d("S06Dialog", "Twitter access token present");
					// Token and secret both come from the bundle. getImageProfile runs directly in
					// this click handler, not through the request queue, and its result becomes
					// the User's image.
					String token = extras.getString("Twitter Token");
					String secret = extras.getString("TokenSecret");
					SocialUntil social = new SocialUntil(mContext);
					String url=social.getImageProfile(token,secret);
					Log.d("S06", "profile url: "+url);
					mUser.setUrl_image(url);
					extras.putSerializable("user", mUser);
					Intent intent = new Intent(getContext(),S01Activity.class);
					intent.putExtras(extras);
					getContext().startActivity(intent);
				}else if(preScreenID == 309&&isTwitterLinked){
					try {
						String user_id = UserUtil.getInfoUserLogin(mContext).getUser_id();
						TwitterUser twiUser = db.getTwitterUser(user_id);
						extras.putString("Twitter Token", twiUser.getTwitterToken());
						extras.putString("TokenSecret", twiUser.getTwitterSecret());
						String token = extras.getString("Twitter Token");
						String secret = extras.getString("TokenSecret");
						SocialUntil social = new SocialUntil(mActivity);
						String url=social.getImageProfile(token,secret);
						// Here the getImageProfile result is decoded as a local file path, then
						// uploaded the same way as the other 309 branches.
						Bitmap bm = BitmapFactory.decodeFile(url);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody bad = new ByteArrayBody(data, "avatar.jpg");
						MultipartEntity reqEntity = new MultipartEntity();
						try {
							reqEntity.addPart("image", bad);
							reqEntity.addPart("user_id", new StringBody(user_id));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}  
						ApiConnect apiConnect = new ApiConnect(mActivity);
						String result = apiConnect.execPostImg(mContext, "SignUp", "updateImageProfile", reqEntity);
						Log.d("S06Dialog", "post result: " + result);
					} catch (OutOfMemoryError e){
						Runtime.getRuntime().gc();
						System.gc();
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}else{
					// The Twitter fallback mirrors Facebook's, with S03_1Activity as the target.
					Intent intent = new Intent(getContext(),S03_1Activity.class);
					intent.putExtras(extras);
					getContext().startActivity(intent);
				}
				// Once a branch returns, the spinner and dialog are dismissed and, for 300, the
				// host activity is finished.
				progress.dismiss();
				dismiss();
				if(preScreenID==300){
					mActivity.finish();
				}
			}
		});
		mBtnCancel = (Button)findViewById(R.id.s06_btnCance);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
	}
	/** Request that loads the Facebook user info and passes it to the callback. */
	private class GetInfoFB extends RequestUI{
		private User u;
		private SocialUntil.CallBackUserFB callback;
		/**
		 * The key is passed to RequestUI unchanged; both handlers here pass "S06".
		 */
		public GetInfoFB(Object key, Activity activity,SocialUntil.CallBackUserFB callback) {
			super(key, activity);
			this.callback = callback;
		}
		@Override
		public void execute() throws Exception {
			SocialUntil social = new SocialUntil(mContext);
			this.u = social.userInfoFB();
		}

		@Override
		public void executeUI(Exception ex) {
			if(ex != null || u == null){
				Log.d("S06Dialog", "Facebook user info not loaded", ex);
				return;
			}
			callback.isCompleted(u);
		}
	}
}
