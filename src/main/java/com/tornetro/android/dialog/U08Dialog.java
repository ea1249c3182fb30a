/*
 * Title-less yes/no confirmation dialog. Confirming sets the static U02Fragment.OK to "1" before
 * closing; Cancel or pressing back only closes it.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.fragment.u.U02Fragment;

public class U08Dialog extends Dialog implements View.OnClickListener{

	private Button mBtnCancel;
	private Button mBtnYesSure;

	public U08Dialog(Context context) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.u08);
		this.setCancelable(true);
		mBtnCancel = (Button)findViewById(R.id.u08_btnCancel);
		mBtnCancel.setOnClickListener(this);

		mBtnYesSure = (Button)findViewById(R.id.u08_btnYesSure);
		mBtnYesSure.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by reference against the two fields, so any other view is ignored.
		if(view == mBtnCancel){
			dismiss();
		}else if (view == mBtnYesSure) {
			U02Fragment.OK="1";
			dismiss();
		}
	}

}
