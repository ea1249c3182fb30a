/*
 * Sign-up chooser with three buttons that share one click listener, which branches on the clicked
 * view's id. Each branch logs an analytics event, opens its sign-up screen and finishes this one.
 */
package com.tornetro.android.activity.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S01Activity;
import com.tornetro.android.activity.s.S03_1Activity;
import com.tornetro.android.activity.s.S03_2Activity;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.googleanalytics.GAUtil;

public class A02_2Activity extends MeshBaseActivity{

	private Button mBtnSignUp;
	private Button mBtnSignUpFB;
	private Button mBtnSignUpTwit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a02_2);
		GAUtil.sendTrackerView(this, "A02-2");
		mBtnSignUpFB = (Button)findViewById(R.id.A02_2_btnSignUpFB);
		mBtnSignUpTwit = (Button)findViewById(R.id.A02_2_btnSignUpTWITER);
		mBtnSignUp = (Button)findViewById(R.id.A02_2_btnSignUp);
		setOnClick(mBtnSignUpFB);
		setOnClick(mBtnSignUpTwit);
		setOnClick(mBtnSignUp);
	}
	
	/**
	 * Attaches the shared listener; a view whose id matches no case falls to the default branch
	 * and does nothing.
	 */
	private void setOnClick(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i;
				switch (v.getId()) {
				case R.id.A02_2_btnSignUpFB:		
					GAUtil.sendEvent(A02_2Activity.this, "A02-2", "Sign Up", "Sign Up FaceBook", "Sign Up FaceBook");
					// Put string value to S03_2 screen
					i = new Intent(getApplicationContext(), S03_2Activity.class);
					// Both social branches pass SCREEN_ID 55 and an ID_BUTTON string naming the
					// pressed button to the next screen.
					i.putExtra("SCREEN_ID", 55);
					i.putExtra("ID_BUTTON", "btnFB");
					startActivity(i);
					A02_2Activity.this.finish();
					break;
				case R.id.A02_2_btnSignUpTWITER:
					GAUtil.sendEvent(A02_2Activity.this, "A02-2", "Sign Up", "Sign Up Twitter", "Sign Up Twitter");
					i = new Intent(getApplicationContext(), S03_1Activity.class);
					i.putExtra("SCREEN_ID", 55);
					i.putExtra("ID_BUTTON", "btnTwit");
					startActivity(i);
					A02_2Activity.this.finish();
					break;
				case R.id.A02_2_btnSignUp:
					GAUtil.sendEvent(A02_2Activity.this, "A02-2", "Sign Up", "Sign Up Picshare", "Sign Up Picshare");
					i = new Intent(getApplicationContext(), S01Activity.class);
					// CLEAR_TOP closes any activities above an existing S01Activity in the task
					// instead of stacking another copy.
					startActivity(i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					A02_2Activity.this.finish();
					break;

				default:
					break;
				}
			}
		});
	}	
}
