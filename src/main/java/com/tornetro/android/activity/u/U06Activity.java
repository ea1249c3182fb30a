package com.tornetro.android.activity.u;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.u.U06Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Terms page opened from U02; shows the static U06Fragment, which takes no extras.
 */
public class U06Activity extends BaseFragmentActivityOutTab {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new U06Fragment(), null, null);
	}
}
