/*
 * Fills a header view with a scrapbook's name, last update date, photo count and private/public
 * status, and shows an edit button only when the logged-in user is the one being viewed. Calls
 * must come in order: constructor, then onCreate to bind the views and the prefs, then
 * setViewedUserId, then loadScrapDetails, which reads the id to decide whether the button shows.
 * The edit dialog reports back through the two callbacks. An update redraws the header, and a
 * removal records the removed id in the "prefs_scrapbook_info" preferences and pops the back
 * stack.
 */
package com.tornetro.android.activity.u;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.dialog.U242DialogEditScrapbook;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.entity.User;
import com.tornetro.android.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class U242Header implements U242DialogEditScrapbook.OnUpdateScrapbookFinish,
		U242DialogEditScrapbook.OnRemoveScrapbookFinish {
	private View header;
	private Context mContext;
	private Scrapbook mScrapbook;
	private String mViewedUserId;
	private User user;
	private SharedPreferences settings;
	
	private TextView tvScrapbookName;
	private TextView tvUpdateDate;
	private TextView tvNumOfPhotos;
	private TextView tvScrapbookStatus;
	private Button btnEditScrapbook;
	
	/**
	 * The logged-in user is read once here, and its id is compared with the viewed user id on
	 * every loadScrapDetails.
	 */
	public U242Header(Context context) {
		mContext = context;
		user = UserUtil.getInfoUserLogin(context);
	}
	
	/**
	 * Binds to the given view when there is one, as U242MMeshCustomView does with a view inside
	 * its own layout; otherwise it inflates the header layout with no parent. It must run before
	 * setVisible, loadScrapDetails or onRemoveFinish, which all use the fields set here.
	 */
	public void onCreate(View u242Header) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (u242Header == null) {
			header = layoutInflater.inflate(R.layout.u242_header, null);
		} else {
			header = u242Header;
		}
		
		tvScrapbookName = (TextView) header.findViewById(R.id.u242_tv_scrapbook_name);
		tvUpdateDate = (TextView) header.findViewById(R.id.u242_tv_update_date);
		tvNumOfPhotos = (TextView) header.findViewById(R.id.u242_tv_num_photos);
		tvScrapbookStatus = (TextView) header.findViewById(R.id.u242_tv_scrapbook_status);
		btnEditScrapbook = (Button) header.findViewById(R.id.u242_btn_edit_scrapbook);
		
		settings = mContext.getSharedPreferences("prefs_scrapbook_info", Context.MODE_PRIVATE);
	}
	
	public void onCreate() {
		onCreate(null);
	}
	
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			header.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the header's layout space, unlike GONE.
			header.setVisibility(View.INVISIBLE);
		}
	}// setVisible
	
	public void loadScrapDetails(final Scrapbook scrapbook) {
		header.setVisibility(View.VISIBLE);
		
		tvScrapbookName.setText(scrapbook.getScrapbook_name().toUpperCase(Locale.getDefault()));
		mScrapbook = scrapbook;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		formatter.setTimeZone(TimeZone.getDefault());
		// Date(long) treats getLast_update as milliseconds since the epoch, shown as
		// year.month.day in the device's time zone.
		Date updateDate = new Date(scrapbook.getLast_update()); 
		String updateDateFormatStr = mContext.getString(R.string.u242_update_date);
		tvUpdateDate.setText(String.format(updateDateFormatStr, formatter.format(updateDate)));
		
		String numPhotoFormatStr = mContext.getString(R.string.u242_num_photos);
		tvNumOfPhotos.setText(String.format(numPhotoFormatStr, scrapbook.getNumber_photo()));
		
		// A status other than 1 or 2 leaves whatever text the view already held.
		if (scrapbook.getStatus() == 1) {
			tvScrapbookStatus.setText(mContext.getString(R.string.u242_scrapbook_is_private));
		} else if (scrapbook.getStatus() == 2) {
			tvScrapbookStatus.setText(mContext.getString(R.string.u242_scrapbook_is_public));
		}
		
		// only the owner of the scrapbook may edit it
		if (user.getUser_id().equals(mViewedUserId)) {
			btnEditScrapbook.setVisibility(View.VISIBLE);
		} else {
			// This branch is also taken when setViewedUserId was never called, because
			// equals(null) is false.
			btnEditScrapbook.setVisibility(View.GONE);
		}
		
		// The listener reads mScrapbook when clicked, so it always edits the scrapbook loaded
		// last, including one replaced through onUpdateFinish.
		btnEditScrapbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the context to be a FragmentActivity.
				FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
	            Fragment fragment = fm.findFragmentByTag("u242_dialog");
	            
	            // The tag lookup stops a second dialog from opening while one is already shown.
	            if (fragment == null) {
	            	U242DialogEditScrapbook u242Dialog = U242DialogEditScrapbook.newInstance(mScrapbook);
	                u242Dialog.show(fm, "u242_dialog");
	                
	                u242Dialog.setOnUpdateScrapbookFinish(U242Header.this);
	                u242Dialog.setOnRemoveScrapbookFinish(U242Header.this);
	            }
			}
		});
	}// loadScrapDetails
	
	public View getInnerView() {
		return header;
	}
	
	public void setViewedUserId(String viewedUserId) {
		mViewedUserId = viewedUserId;
	}

	@Override
	public void onUpdateFinish(Scrapbook newScrapbook) {
		// Redraws every field from the edited scrapbook, and the edit button is re-evaluated.
		loadScrapDetails(newScrapbook);
	}// onUpdateFinish

	@Override
	public void onRemoveFinish(String scrapbookId) {
		// With any other kind of context the removal is ignored and nothing is stored.
		if (mContext instanceof FragmentActivity) {
			FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deleted_scrapbook_id", scrapbookId);
			// commit writes synchronously, so the id is saved before the back stack is popped.
			editor.commit();
			
			fm.popBackStack();
		}
		
	}// onRemoveFinish
}
