package com.tornetro.android.activity.s;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.s.S042Fragment;
import com.tornetro.android.util.FragmentUtil;

/**
 * @func S04-2 Search users. Shows S042Fragment, which takes no arguments; the follow calls made on
 *       this activity go to that fragment.
 */
public class S042Activity extends BaseFragmentActivityOutTab {
	S042Fragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragment = new S042Fragment();
		FragmentUtil.navigateTo(getSupportFragmentManager(), mFragment, null, null);
	}

	public void regFollow(int position, String following_user_id, String is_following) {
		mFragment.regFollow(position, following_user_id, is_following);
	}

	public void confirmRequestFollow(int position, String requesterId, String isIgnore) {
		mFragment.confirmRequestFollow(position, requesterId, isIgnore);
	}
}
