package com.tornetro.android.activity.s;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.s.S041Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * @func S04-1 Follow from other Service. Shows S041Fragment; ID_BUTTON ("btnFB" or "btnTwit")
 *       is passed on to choose the service.
 */
public class S041Activity extends BaseFragmentActivityOutTab {
	String mIdButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mIdButton = extras.getString("ID_BUTTON");
		}
		Bundle args = new Bundle();
		args.putString("ID_BUTTON", mIdButton);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new S041Fragment(), null, args);
	}
}
