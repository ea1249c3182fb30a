/*
 * Shows a cancelable dialog anchored to the bottom of the screen. Two buttons start U0304Activity
 * from the dialog's own context, each with a different "btnId" extra, and then dismiss the dialog.
 * The third button cancels it.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.u.U0304Activity;

/******************************************************************************
 * 機能名：			M04_9Dialog
 ******************************************************************************/
public class M04_9Dialog extends Dialog {

	private Button btnEditProfile;
	private Button btnEditYouElement;
	private Button btnCancel;
	
	public M04_9Dialog(Context context) {
		super(context);
		
		// NO　TILE
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// add content custmize
		setContentView(R.layout.m04_9);
		
		// can pull back
		setCancelable(true); 
		
		// BOTTOM
		getWindow().setGravity(Gravity.BOTTOM);

		
		//button edit you elements
		btnEditYouElement = (Button) findViewById(R.id.m04_9_btnEditYouElements);
		btnEditYouElement.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Sends the same target and "youdata" extra as M041SettingUserDialog's block
				// button, but launches from the dialog's context.
				Intent i = new Intent(M04_9Dialog.this.getContext(), U0304Activity.class);
				i.putExtra("btnId", "youdata");

				M04_9Dialog.this.getContext().startActivity(i);
				M04_9Dialog.this.dismiss();
			}
		});
		
		//button edit profile
		btnEditProfile = (Button) findViewById(R.id.m04_9_btnEditProfile);
		btnEditProfile.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(M04_9Dialog.this.getContext(), U0304Activity.class);
				// The value is all lowercase "youprofile", unlike the "youProfile" that
				// M041SettingUserDialog sends.
				i.putExtra("btnId", "youprofile");

				M04_9Dialog.this.getContext().startActivity(i);
				M04_9Dialog.this.dismiss();
			}
		});
		
		//button cancel
		btnCancel = (Button) findViewById(R.id.m04_9_btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Calls cancel() rather than dismiss(). Dialog.cancel also runs any registered
				// OnCancelListener before the dialog is dismissed.
				M04_9Dialog.this.cancel();
			}
		});
	}
}
