package com.tornetro.android.activity.t;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * Hosts T02Fragment (tag detail) outside the tab host, passing on TAG_NAME, SCREEN_ID and
 * isRichText from the intent.
 */
public class T02FragmentActivity extends BaseFragmentActivityOutTab {
	String tagName;
	int screenId;
	boolean isRichText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tagName = extras.getString("TAG_NAME");
			screenId = extras.getInt("SCREEN_ID");
			isRichText = extras.getBoolean("isRichText", false);
		}
		Bundle args = new Bundle();
		args.putString("TAG_NAME", tagName);
		args.putInt("SCREEN_ID", screenId);
		args.putBoolean("isRichText", isRichText);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new T02Fragment(), null, args);
	}
}
