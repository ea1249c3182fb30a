/*
 * Opens a U241Fragment for a viewed user. The activity copies the "viewed_user_id" and
 * "LOGIN_USER_NAME" intent extras into a new argument bundle. Without extras, both arguments are
 * passed as null.
 */
package com.tornetro.android.activity.u;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.u.U241Fragment;
import com.tornetro.android.util.FragmentUtil;

public class U241FragmentActivity extends BaseFragmentActivityOutTab {
	protected String mViewedUserId, mViewedUserName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		mViewedUserId = bundle.getString("viewed_user_id");
    		mViewedUserName = bundle.getString("LOGIN_USER_NAME");
    	}
    	// A new bundle is built so the fragment receives just these two keys, not every extra of
    	// the launching intent.
    	bundle = new Bundle();
    	bundle.putString("viewed_user_id", mViewedUserId);
    	bundle.putString("LOGIN_USER_NAME", mViewedUserName);
        FragmentUtil.navigateTo(getSupportFragmentManager(), new U241Fragment(), null, bundle);
    }
}
