/*
 * Hosts M042Fragment outside the tab layout: it copies the is_following, viewed_user_id and
 * photo_id extras of the launching intent into the fragment's arguments and navigates to the
 * fragment once in onCreate.
 */
package com.tornetro.android.activity.m;

import android.os.Bundle;

import com.tornetro.android.common.BaseFragmentActivityOutTab;
import com.tornetro.android.fragment.m.M042Fragment;
import com.tornetro.android.util.FragmentUtil;

public class M042FragmentActivity extends BaseFragmentActivityOutTab
{
	//Global
	protected String mViewedUserId;
	protected String mIsFollowing;
	protected String mPhotoId;
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras, all three values stay null and are passed on as null arguments.
		if (extras != null)
		{
			mIsFollowing = extras.getString("is_following");
			mViewedUserId = extras.getString("viewed_user_id");
			mPhotoId = extras.getString("photo_id");
		}
		Bundle args = new Bundle();
		args.putString("viewed_user_id", mViewedUserId);
		args.putString("is_following", mIsFollowing);
		args.putString("photo_id", mPhotoId);
		FragmentUtil.navigateTo(getSupportFragmentManager(), new M042Fragment(), null, args);
	}
}
