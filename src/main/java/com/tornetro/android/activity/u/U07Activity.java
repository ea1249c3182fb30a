package com.tornetro.android.activity.u;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.u.U07Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Privacy policy page opened from U02; shows the static U07Fragment.
 */
public class U07Activity extends BaseFragmentActivityOutTab {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new U07Fragment(), null, null);
	}
}
