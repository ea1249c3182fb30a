package com.tornetro.android.activity.s;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.s.S043Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * @func S04-3 Users from the contact list. Shows S043Fragment, which takes no arguments.
 */
public class S043Activity extends BaseFragmentActivityOutTab {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new S043Fragment(), null, null);
	}
}
