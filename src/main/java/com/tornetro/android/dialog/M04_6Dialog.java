/*
 * Shows a bottom-anchored dialog of photo actions: delete, edit caption, share and cancel. Delete
 * builds a DeletePhotoRequest, which shows a progress bar as soon as it is created. That request
 * calls "View"/"deletePhoto", and its executeUI logs an analytics event, closes the progress bar
 * and reloads the given fragment or, if none, the activity, through IReload. Edit caption opens
 * M048Fragment with the photo id and caption, then sets the static isChange flag. Share adds the
 * photo's URLs to the caller's Bundle and starts M04_7Activity.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04_7Activity;
import com.tornetro.android.common.ApiConnect;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.common.IGlobalState;
import com.tornetro.android.common.IReload;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.m.M048Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.multithread.RequestUI;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*************************************************************************
 * 機能名：	  M04-6用カスタマイズdialog	
 *************************************************************************/
public class M04_6Dialog extends Dialog {
	
	
	private Button btnDelete;
	private Button btnEditCaption;
	private Button btnSharePhoto;
	private Button btnCancel;
	private Activity mContext;
	private String currentUserId;
	private Photo photo;
	/**
	 * Caller's Bundle, which share changes in place by adding three URL keys before attaching it
	 * as extras. It must be non-null when share is tapped.
	 */
	private Bundle bundle;
	/**
	 * Context passed to the Dialog superclass. It also owns the progress bar shown during
	 * deletion.
	 */
	private Context group;
	/**
	 * When non-null, this must implement IReload, because it is reloaded after deletion instead of
	 * the activity.
	 */
	private Fragment currentFragment;
	/**
	 * Static, so the flag is shared across all instances and outlives the dialog. It is set to
	 * true after edit-caption navigation and never reset in this class.
	 */
	public static Boolean isChange = false;
	/**============================================================================
	'Function Name	 : M04_6Dialog()
	'Description     : コンストラクタ
	'Return          : 
	'Argument        : context
	'============================================================================*/
	public M04_6Dialog(Context group,Activity context, Photo photo, Bundle b, Fragment f) {
		super(group);
		this.group = group;
		this.mContext = context;
		GAUtil.sendTrackerView(context, "M04-6");
		this.photo = photo;
		this.bundle = b;
		this.currentFragment = f;
		// NO　TILE
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// add content custmize
		setContentView(R.layout.m04_6);
		
		// can pull back
		setCancelable(true); 
		
		// BOTTOM
		getWindow().setGravity(Gravity.BOTTOM);
		// Read once at construction and sent with the delete call.
		currentUserId = UserUtil.getInfoUserLogin(mContext).getUser_id();
		//button delete photo
		btnDelete = (Button) findViewById(R.id.m04_6_btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// deletePhoto only enqueues the request, so the dialog is dismissed while deletion
				// is still pending.
				deletePhoto();
				M04_6Dialog.this.dismiss();
			}
		});
		//button edit caption
		btnEditCaption = (Button) findViewById(R.id.m04_6_btnEditCaption);
		// The button is shown only for these two activity types. Its click handler repeats the
		// check and casts mContext to FragmentActivity to reach the support fragment manager.
		if((context instanceof BaseFragmentActivity) || (context instanceof BaseFragmentActivityOutTab)){
			btnEditCaption.setVisibility(View.VISIBLE);
		} else{
			btnEditCaption.setVisibility(View.GONE);
		}
		btnEditCaption.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("photo_id", photo.getPhoto_id());
				b.putString("caption", photo.getCaption());
				if((mContext instanceof BaseFragmentActivity) || (mContext instanceof BaseFragmentActivityOutTab)){
					FragmentUtil.navigateTo(((FragmentActivity)mContext).getSupportFragmentManager(), new M048Fragment(), null,b);
					M04_6Dialog.this.dismiss();
					// Set only after navigation is requested and the dialog is dismissed. When the
					// activity type check fails, nothing happens.
					isChange = true;
				}
			}
		});
		//button share photo
		btnSharePhoto = (Button) findViewById(R.id.m04_6_btnSharePhoto);
		btnSharePhoto.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// These keys overwrite any earlier "url", "url_photo" and "url_thumb" values in
				// the shared bundle.
				bundle.putString("url", photo.getUrl_id());
				bundle.putString("url_photo", photo.getUrl_photo());
				bundle.putString("url_thumb", photo.getUrl_thumb());

				// Starts from the dialog's own context (group), not from mContext.
				Intent i = new Intent(M04_6Dialog.this.getContext(), M04_7Activity.class);
				i.putExtras(bundle);

				M04_6Dialog.this.getContext().startActivity(i);	
				M04_6Dialog.this.dismiss();
			}
		});
		//button cancel
		btnCancel = (Button) findViewById(R.id.m04_6_btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				M04_6Dialog.this.dismiss();
			}
		});
		
	}
	
	public void deletePhoto(){
		DeletePhotoRequest deleteM04 = new DeletePhotoRequest("M046_del_photo", mContext);
		((IGlobalState) mContext).getGlobalState().getRequestQueue().addRequest(deleteM04);	
	}
	/***
	 * delete photo on server.
	 ***/
	class DeletePhotoRequest extends RequestUI {
		private Activity activity;		
		private MeshProgressBar progress;
        public DeletePhotoRequest(Object requestKey, Activity context) {
			super(requestKey, context);
			this.activity = context;	
			// Shows the progress bar at construction, that is, when deletePhoto runs and before
			// the request is queued.
			this.progress = MeshProgressBar.show(group,"");
		}
		/**execute　asnychtask
		 * @throws Exception 
		 */
		public void execute()  throws Exception{			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
			nameValuePairs.add(new BasicNameValuePair("photo_id", photo.getPhoto_id()));
			nameValuePairs.add(new BasicNameValuePair("user_id", currentUserId));
	        ApiConnect api = new ApiConnect(activity);
			// The response body is not read, so success is not checked.
			api.execGet(mContext, "View", "deletePhoto",nameValuePairs);								
		}

		/**
		 * Runs whether or not e is null: the event is sent, the progress bar closed and the reload
		 * done even if the delete call failed.
		 */
		public void executeUI( Exception e) {
			GAUtil.sendEvent(mContext, "M04-6", "Delete Photo","Delete Photo", "Delete Photo");
			if (progress != null) progress.dismiss();
			// mContext must implement IReload when no fragment was given, or the cast throws
			// ClassCastException.
			if(currentFragment != null){
				((IReload)currentFragment).reload();
			}else{
				((IReload) mContext).reload();
			}
			 
		}
	}
}
