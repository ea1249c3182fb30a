/*
 * Same confirmation flow as U08Dialog, but on the u08_1 layout. Confirming stores "1" in the
 * static U02Fragment.OK and closes; cancelling or pressing back only closes.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.fragment.u.U02Fragment;

public class U08_1Dialog extends Dialog implements View.OnClickListener{

	private Button mBtnCancel;
	private Button mBtnYesSure;

	public U08_1Dialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.u08_1);
		this.setCancelable(true);

		mBtnCancel = (Button)findViewById(R.id.u081_btnCancel);
		mBtnCancel.setOnClickListener(this);

		mBtnYesSure = (Button)findViewById(R.id.u081_btnYesSure);
		mBtnYesSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == mBtnCancel){
			dismiss();
		}else if (view == mBtnYesSure) {
			// The flag is written before dismiss is called, so anything reacting to the dismissal
			// already sees the new value.
			U02Fragment.OK="1";
			dismiss();
		}
	}
}
