/*
 * Copies the viewed-user ID, rich-text flag and login-name extras from the launching intent into
 * arguments for a new M04Fragment and navigates to it.
 */
package com.tornetro.android.activity.m;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.util.FragmentUtil;

public class M04FragmentActivity extends BaseFragmentActivityOutTab {
	String mViewedUserId;
	boolean isRichText;
	String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// パラメータの取得
			mViewedUserId = extras.getString("viewed_user_id");
			isRichText = extras.getBoolean("isRichText",false);
			userName = extras.getString("LOGIN_USER_NAME");
			
		}
		// The arguments are built even without extras, carrying null names and false.
		Bundle arguments = new Bundle();
		arguments.putString("viewed_user_id", mViewedUserId);
		arguments.putBoolean("isRichText", isRichText);
		arguments.putString("LOGIN_USER_NAME", userName);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new M04Fragment(), null, arguments);	
	}
}
