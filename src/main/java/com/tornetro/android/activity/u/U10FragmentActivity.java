package com.tornetro.android.activity.u;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.u.U10Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Hosts U10Fragment (pennant detail) for the pennant in the PennantId extra.
 */
public class U10FragmentActivity extends BaseFragmentActivityOutTab {
	protected String mPennantId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPennantId = bundle.getString("PennantId");
		}
		bundle = new Bundle();
		bundle.putString("PennantId", mPennantId);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new U10Fragment(), null, bundle);
	}
}
