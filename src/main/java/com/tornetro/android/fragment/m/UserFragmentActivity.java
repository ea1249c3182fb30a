package com.tornetro.android.fragment.m;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.util.FragmentUtil;

/**
 * Entry activity for the you tab; M04Fragment without arguments shows the own profile.
 */
public class UserFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentFragment = new M04Fragment();
		FragmentUtil.navigateTo(getSupportFragmentManager(), currentFragment, null, null);
	}
}
