/*
 * A tag detail panel over a map. It looks up the tag label and four counter TextViews in its own
 * hierarchy, and loadDetail fills them from a Tag. Tapping a counter opens a list or switches
 * posts. loadDetail also stores the tag name, which the vanguard and master handlers later put in
 * their bundle. Navigation depends on the host: a BaseFragmentActivity gets fragment transactions
 * or calls on currentFragment, and any other context gets T03Activity started or is cast to
 * T02Activity.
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

public class M061MMeshCustomeView extends MeshMapBaseView {
	/**
	 * Name of the tag last passed to loadDetail. It is null until then, so a vanguard or master
	 * tap before loadDetail sends a null tagName.
	 */
	private String tag;
	private TextView mTag;
	private TextView mMyPosts;
	private TextView mAllPosts;
	private TextView mVanguard;
	private TextView mMaster;
	
	/**
	 * Read only when the context is a BaseFragmentActivity, and it must be set before either post
	 * counter is tapped there.
	 */
	private T02Fragment currentFragment;
	
	public T02Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(T02Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public M061MMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// Sent once for each view constructed.
		GAUtil.sendEvent(context,"M02", "Active Map View","Map View Active","Map View Active");
		mTag = (TextView) findViewById(R.id.t02_tag);
		mMyPosts = (TextView) findViewById(R.id.t02_my_posts);
		mAllPosts = (TextView) findViewById(R.id.t02_all_posts);
		mVanguard = (TextView) findViewById(R.id.t02_vanguard);
		mMaster = (TextView) findViewById(R.id.t02_master);
		
		// The vanguard and master handlers differ only in the title value, "v" here and "m" below.
		mVanguard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tagName", tag);
				bundle.putString("title", "v");
				// A fragment-capable host gets a new T03Fragment pushed through FragmentUtil with
				// the bundle as arguments. Any other context starts T03Activity with the same
				// bundle as extras, so the Intent is only used on that branch.
				if(mContext instanceof BaseFragmentActivity){
					FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(),new T03Fragment(),null,bundle);
				}else{
					intent.putExtras(bundle);
					intent.setClass(mContext, T03Activity.class);
					mContext.startActivity(intent);	
				}						
			}
		});
		mMaster.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tagName", tag);
				bundle.putString("title", "m");
				if(mContext instanceof BaseFragmentActivity){
					FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(),new T03Fragment(),null,bundle);
				}else{
					intent.putExtras(bundle);
					intent.setClass(mContext, T03Activity.class);
					mContext.startActivity(intent);	
				}						
			}
		});
		mMyPosts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Any context that is not a BaseFragmentActivity is cast to T02Activity, so this
                // view must live in one of those two hosts.
                if(mContext instanceof BaseFragmentActivity){
                    currentFragment.yourPost();
                }else{
                    ((T02Activity) mContext).yourPost();
                }
			}
		});

		mAllPosts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if(mContext instanceof BaseFragmentActivity){
                    currentFragment.allPost();
                }else{
                    ((T02Activity) mContext).allPost();
                }
			}
		});
	}

	@Override
	public <T> void setData(ArrayList<T> lst) {
	}

	@Override
	protected int getLayoutId() {
		// The layout returned here must contain every t02 id looked up in the constructor and in
		// loadDetail.
		return R.layout.t02_map_meshview;
	}

	@Override
	protected int getMapId() {
		return R.id.t02m_mapView;
	}
	public void loadDetail(Tag mTagDetail) {
		// Any failure, such as a null Tag or name, is printed and stops the update. Fields set
		// before the failure keep their new values, and tag may already be changed.
		try {
			tag = mTagDetail.getTag_name();
			String tagName = mTagDetail.getTag_name();
			LinearLayout tagBg = (LinearLayout) findViewById(R.id.t02_tag_bg);
			// Background tier by name length: under 5 characters is small, 5 to 7 is medium, and 8
			// or more is long. For example, "travel" has 6 characters, so it gets the medium
			// background.
			if (tagName.length() < 5) {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_small);
			} else if (tagName.length() < 8) {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_medium);
			} else {
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_long);
			}
			// The label shows the name after a '#'. Each count is shown as its decimal string.
			mTag.setText("#" + mTagDetail.getTag_name());
			mMyPosts.setText(String.valueOf(mTagDetail.getMy_post()));
			mAllPosts.setText(String.valueOf(mTagDetail.getNumber_post()));
			mVanguard.setText(String.valueOf(mTagDetail.getNumber_Vangard()));
			mMaster.setText(String.valueOf(mTagDetail.getNumber_Master()));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void loadData(View view) {
		
	}
}
