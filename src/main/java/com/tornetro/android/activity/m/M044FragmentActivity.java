package com.tornetro.android.activity.m;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.m.M044Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Hosts M044Fragment (title list) with the same title and viewed_user_id arguments that the views
 * inside a fragment host pass to it directly.
 */
public class M044FragmentActivity extends BaseFragmentActivityOutTab {
	String mTitle;
	String mViewedUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mTitle = extras.getString("title");
			mViewedUserId = extras.getString("viewed_user_id");
		}
		Bundle args = new Bundle();
		args.putString("title", mTitle);
		args.putString("viewed_user_id", mViewedUserId);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new M044Fragment(), null, args);
	}
}
