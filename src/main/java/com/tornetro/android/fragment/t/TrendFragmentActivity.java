/*
 * Starts the trend screen by creating a T01Fragment as the current fragment and passing it to
 * FragmentUtil.navigateTo.
 */
package com.tornetro.android.fragment.t;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.util.FragmentUtil;

public class TrendFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentFragment = new T01Fragment();
		FragmentUtil.navigateTo(getSupportFragmentManager(), currentFragment, null, null);
	}
}
