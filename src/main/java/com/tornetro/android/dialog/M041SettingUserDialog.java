/*
 * Shows a cancelable, untitled dialog with three buttons. Two of them start U0304Activity from the
 * activity passed as homeContext and then dismiss the dialog. The block button sends the "btnId"
 * extra "youdata" and the report button sends "youProfile". Cancel only dismisses. An M04Fragment
 * reference can also be stored and read back through the accessor pair.
 */
package com.tornetro.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U0304Activity;
import com.tornetro.android.fragment.m.M04Fragment;

/*************************************************************************
 * 機能名：	  M041用カスタマイズdialog 	
 *************************************************************************/
public class M041SettingUserDialog extends Dialog {
	/**
	 * Held only for callers; it is written solely through setCurrentFragment and starts as null.
	 */
	private M04Fragment currentFragment;
	/**
	 * Activity that starts U0304Activity and serves as the Intent's package context. It is
	 * separate from the Context handed to the Dialog superclass.
	 */
	public Activity mContext; 	
	/**============================================================================
	'Function Name	 : M041SettingUserDialog()
	'Description     : 	構造function
	'Return          :  
	'Argument        : context, homeContext
	'============================================================================*/
	public M041SettingUserDialog(Context context, Activity homeContext) {
		super(context);
		mContext = homeContext;
		
		// NO　TILE
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	
		// can pull back
		setCancelable(true); 
		
		// add content custmize
		setContentView(R.layout.m041_setting_user); 
		// These lookups need the layout set just above. Each id must exist in m041_setting_user,
		// or the setOnClickListener calls below throw NullPointerException.
		Button btnBlock = (Button)findViewById(R.id.m041_block_user);
		Button btnReportUser = (Button)findViewById(R.id.m041_report_user);
		Button btnCancel = (Button)findViewById(R.id.m041_cancel);
		
		btnBlock.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The extra values are compared as exact strings. This button sends "youdata", the
				// same value M04_9Dialog's edit-elements button sends.
				intent.putExtra("btnId", "youdata");
				
				intent.setClass(mContext, U0304Activity.class);
				mContext.startActivity(intent);	
				
				// Dismissing after startActivity means the dialog is gone when the user comes
				// back.
				M041SettingUserDialog.this.dismiss();
			}
		});
		
		btnReportUser.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The value is "youProfile" with a capital P, whereas M04_9Dialog sends
				// "youprofile" for its profile button.
				intent.putExtra("btnId", "youProfile");
				
				intent.setClass(mContext, U0304Activity.class);
				mContext.startActivity(intent);					
			M041SettingUserDialog.this.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				M041SettingUserDialog.this.dismiss();
			}
		});
	}

	public M04Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(M04Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}	
}
