/*
 * Shows the m04_5_reason layout as a cancelable dialog anchored to the bottom of the screen. It
 * looks up the send and cancel buttons and attaches a click listener to each.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;

/******************************************************************************
 * 機能名：			M04-5-1_report
 ******************************************************************************/

public class M04_5ReasonDialog extends Dialog {

	/**
	 * Both buttons are found by id in m04_5_reason. The ids must exist there, or the
	 * setOnClickListener calls throw NullPointerException.
	 */
	private Button btnSend;
	private Button btnCancel;
	
	/**
	 * Needs only a Context, which becomes the dialog's own context.
	 */
	public M04_5ReasonDialog(Context context) {
		super(context);
		
		// NO　TILE
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		// add content custmize
		setContentView(R.layout.m04_5_reason);
		
		// can pull back
		setCancelable(true); 
		
		// BOTTOM
		getWindow().setGravity(Gravity.BOTTOM);
		
		//buton send reason
		btnSend = (Button) findViewById(R.id.m04_5_btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
		//buton cancel
		btnCancel = (Button) findViewById(R.id.m04_5_btnCancel1);
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
