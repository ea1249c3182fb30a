package com.tornetro.android.activity.m;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Hosts M031Fragment (photo detail) outside the tab host; the photo_id extra is passed on as its
 * argument.
 */
public class M03_1FragmentActivity extends BaseFragmentActivityOutTab {
	String mPhotoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mPhotoId = extras.getString("photo_id");
		}
		Bundle args = new Bundle();
		args.putString("photo_id", mPhotoId);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new M031Fragment(), null, args);
	}
}
