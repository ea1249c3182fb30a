package com.tornetro.android.fragment.f;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.util.FragmentUtil;

/**
 * Entry activity for the timeline tab; it always opens on F01Fragment_New.
 */
public class TimelineFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentFragment = new F01Fragment_New();
		FragmentUtil.navigateTo(getSupportFragmentManager(), currentFragment, null, null);
	}
}
