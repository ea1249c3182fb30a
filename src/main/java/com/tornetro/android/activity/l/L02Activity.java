/*
 * Screen that takes a username or email and sends a password reset request, then switches to a
 * confirmation state when the reply reports success. The click handler and onSuccess share
 * numClick. It starts at 1 and is raised only after a successful reply, at which point the same
 * button opens L01Activity instead. A progress bar is shown before the request and dismissed in
 * onSuccess once the reply parses.
 */
package com.tornetro.android.activity.l;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshProgressBar;
import com.tornetro.android.entity.ReportErrors;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.service.MeshClient;
import com.tornetro.android.service.ResetPassword;
import com.tornetro.android.service.ResponseListener;

import org.json.JSONObject;

public class L02Activity extends MeshBaseActivity implements ResponseListener {
	/**
	 * Starts at 1, so the first click sends a request. After a successful reset it becomes 2, and
	 * every later click opens L01Activity.
	 */
	private int numClick = 1;
	private Button mBtnDone;
	private EditText mEditUsername;

	private ResetPassword mResetPassword;
	private TextView mTvMSG, mTvLabel;
	String result = "", mMessage="";
	private MeshProgressBar mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l02_layout);
		GAUtil.sendTrackerView(L02Activity.this, "L02");
		
		// The activity is both the context and the listener, so the request's result arrives in
		// onSuccess below.
		mResetPassword = new ResetPassword(this, this);
		mTvMSG = (TextView) findViewById(R.id.l02_tvMSG);
		mTvLabel = (TextView) findViewById(R.id.l02_tvLabelUserName);
		mBtnDone = (Button) findViewById(R.id.l02_btn_Done);
		mEditUsername = (EditText) findViewById(R.id.l02_edit_username_or_email);
		
		mBtnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(numClick >= 2){
					Intent i = new Intent(getApplicationContext(), L01Activity.class);
					startActivity(i);
				}else{
					String user = mEditUsername.getText().toString();
					// Empty input shows an error dialog and sends no request.
					if(user.length() == 0){
						showDialog(getString(R.string.ERR5001, getString(R.string.l02_label_email_or_username)));
					}else {
						// Kept in a field so onSuccess can dismiss it once the reply parses.
						mProgressDialog = MeshProgressBar.show(L02Activity.this, getString(R.string.common_loading));
						mResetPassword.resetPassword(user);
					}
				}
			}
		});
	}

	@Override
	public void onStart(MeshClient client) {

	}

	@Override
	public void onFinish(MeshClient client) {

	}

	@Override
	public void onFailure(MeshClient client, JSONObject message) {

	}

	@Override
	public void onSuccess(MeshClient client, JSONObject jsonObject) {
		if(client instanceof ResetPassword){
			ResetPassword resetPassword = (ResetPassword)client;
			if(resetPassword.parseJson(jsonObject)){
				ReportErrors report= resetPassword.mReportErrors;
				mMessage = report.getMessage();
				
				// Only this exact message counts as success. Any other message shows an error
				// dialog and leaves numClick at 1, so the user can try again.
				if (mMessage.equals("API-SUCCESS-200")) {
					numClick ++;
					mTvMSG.setText(getString(R.string.MSG_L0002));
					// With the input and label hidden, only the confirmation text and the button
					// remain.
					mEditUsername.setVisibility(View.INVISIBLE);
					mTvLabel.setVisibility(View.INVISIBLE);
					GAUtil.sendEvent(L02Activity.this, "L02", 
							"Reset Password", "Send Mail Or UserName", "Send Mail Or UserName");
				} else {
					showDialog(getString(R.string.ERR5009, getString(R.string.l02_label_email_or_username)));
				}
				mProgressDialog.dismiss();
			}
		}
	}
}
