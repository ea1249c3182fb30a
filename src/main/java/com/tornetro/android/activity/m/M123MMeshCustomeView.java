/*
 * Map panel showing one tag's details: its name, the user's post count, all posts, and two more
 * counts that open a detail screen. Each click handler checks whether the hosting context is a
 * BaseFragmentActivity. If so, it works through fragments, either FragmentUtil navigation or the
 * T02Fragment given to setCurrentFragment; otherwise it starts T03Activity or calls the
 * T02Activity host. loadDetail fills the views and stores the tag name the handlers send.
 */
package com.tornetro.android.activity.m;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.activity.t.T02Activity;
import com.tornetro.android.activity.t.T03Activity;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.map.MeshMapBaseView;
import com.tornetro.android.util.FragmentUtil;

import java.util.ArrayList;

public class M123MMeshCustomeView extends MeshMapBaseView
{
	/**
	 * Receives my-posts and all-posts clicks in fragment mode, so it must be set before those
	 * clicks there.
	 */
	private T02Fragment currentFragment;

	public T02Fragment getCurrentFragment()
	{
		return currentFragment;
	}

	public void setCurrentFragment(T02Fragment currentFragment)
	{
		this.currentFragment = currentFragment;
	}

	private TextView mTag;
	private TextView mMyPosts;
	private TextView mAllPosts;
	private TextView mVanguard;
	private TextView mMaster;
	private String tag;

	@Override
    protected int getLayoutId() {
	    return R.layout.t02_map_meshview;
    }

	@Override
    protected int getMapId() {
	    return R.id.t02m_mapView;
    }


	public M123MMeshCustomeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		/*--- GA for View map screen ---*/
		GAUtil.sendEvent(context, "M02", "Active Map View", "Map View Active", "Map View Active");
		mTag = (TextView) findViewById(R.id.t02_tag);
		mMyPosts = (TextView) findViewById(R.id.t02_my_posts);
		mAllPosts = (TextView) findViewById(R.id.t02_all_posts);
		mVanguard = (TextView) findViewById(R.id.t02_vanguard);
		mMaster = (TextView) findViewById(R.id.t02_master);

		// Vanguard and master open the same detail screen with the current tag name, told apart by
		// the 'title' extra 'v' or 'm'; tag is null until loadDetail runs.
		mVanguard.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tagName", tag);
				bundle.putString("title", "v");
				// In fragment mode the bundle goes to T03Fragment through FragmentUtil and the
				// Intent is left unused; otherwise the bundle is sent as Intent extras.
				if (mContext instanceof BaseFragmentActivity) {
					T03Fragment fragment = new T03Fragment();
					FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), fragment, null, bundle);
				} else {
					intent.putExtras(bundle);
					intent.setClass(mContext, T03Activity.class);
					mContext.startActivity(intent);
				}
			}
		});

		mMaster.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tagName", tag);
				bundle.putString("title", "m");
				if (mContext instanceof BaseFragmentActivity) {
					T03Fragment fragment = new T03Fragment();
					FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(), fragment, null, bundle);
				} else {
					// This branch starts T03Activity with the bundle built above.
					intent.putExtras(bundle);
					intent.setClass(mContext, T03Activity.class);
					mContext.startActivity(intent);
				}
			}
		});

		mMyPosts.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Fragment mode delegates to currentFragment; otherwise the context is cast to
				// T02Activity, so the view must be hosted there.
				if (mContext instanceof BaseFragmentActivity) {
					currentFragment.yourPost();
				} else {
					((T02Activity) mContext).yourPost();
				}
			}
		});

		mAllPosts.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mContext instanceof BaseFragmentActivity) {
					currentFragment.allPost();
				} else {
					((T02Activity) mContext).allPost();
				}
			}
		});

	}

	/**
	 * Stores the tag name for the click handlers and sizes the tag background by name length:
	 * under 5 characters small, 5 to 7 medium, 8 or more long; e.g. 'sunset' (6) gets medium. Any
	 * exception is printed, and views not yet set keep their old text.
	 */
	public void loadDetail(Tag mTagDetail)
	{
		try
		{
			tag = mTagDetail.getTag_name();
			String tagName = mTagDetail.getTag_name();
			LinearLayout tagBg = (LinearLayout) findViewById(R.id.t02_tag_bg);
			if (tagName.length() < 5) {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_small);
			} else if (tagName.length() < 8) {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_medium);
			} else {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_long);
			}
			mTag.setText("#" + mTagDetail.getTag_name());
			mMyPosts.setText(String.valueOf(mTagDetail.getMy_post()));
			mAllPosts.setText(String.valueOf(mTagDetail.getNumber_post()));
			mVanguard.setText(String.valueOf(mTagDetail.getNumber_Vangard()));
			mMaster.setText(String.valueOf(mTagDetail.getNumber_Master()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both overrides do nothing; this view receives its data only through loadDetail.
	 */
	@Override
    public <T> void setData(ArrayList<T> lst) {
    }

	@Override
    public void loadData(View view) {
	    
	    
    }

}
