package com.tornetro.android.activity.u;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.u.U09Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Hosts U09Fragment (pennants) for the user in the viewed_user_id extra; without it the fragment
 * shows the logged-in user's pennants.
 */
public class U09FragmentActivity extends BaseFragmentActivityOutTab {
	protected String mViewedUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mViewedUserId = bundle.getString("viewed_user_id");
		}
		bundle = new Bundle();
		bundle.putString("viewed_user_id", mViewedUserId);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new U09Fragment(), null, bundle);
	}
}
