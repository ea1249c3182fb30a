/*
 * Shows one tag's summary over a map. loadDetail fills the tag label and four counts, and stores
 * the tag name that the click handlers read later. The vanguard and master labels open T03 with
 * that tag and a one-letter title: as a T03Fragment when the context is a BaseFragmentActivity,
 * and as T03Activity otherwise. The two post labels call yourPost or allPost on either the current
 * fragment or the T02Activity host. loadDetail should run before any click, and setCurrentFragment
 * should run before post clicks in a fragment host.
 */
package com.tornetro.android.activity.t;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.fragment.t.T03Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.map.MeshMapBaseView;
import com.tornetro.android.util.FragmentUtil;

import java.util.ArrayList;

public class T02MMeshCustomeView extends MeshMapBaseView{

	private TextView mTag;
	private TextView mMyPosts;
	private TextView mAllPosts;
	private TextView mVanguard;
	private TextView mMaster;
	private String tag;

	private T02Fragment currentFragment;

	public T02Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(T02Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public T02MMeshCustomeView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// Logs an analytics event each time the view is built, then finds the five labels it fills
		// and listens to.
		GAUtil.sendEvent(context, "T02", "Active Map View", "Map View Active", "Map View Active");

		mTag = (TextView)findViewById(R.id.t02_tag);
		mMyPosts = (TextView)findViewById(R.id.t02_my_posts);
		mAllPosts = (TextView)findViewById(R.id.t02_all_posts);
		mVanguard = (TextView)findViewById(R.id.t02_vanguard);
		mMaster = (TextView)findViewById(R.id.t02_master);

		// Both navigation paths carry the same bundle keys, tagName and title, so T03Fragment and
		// T03Activity read the same arguments; tag is still null if loadDetail has not run.
		mVanguard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("tagName", tag);
					bundle.putString("title", "v");
					if(mContext instanceof BaseFragmentActivity){
						FragmentUtil.navigateTo(((BaseFragmentActivity)mContext).getSupportFragmentManager(),new T03Fragment(),null,bundle);
					}else{
						intent.putExtras(bundle);
						intent.setClass(mContext, T03Activity.class);
						mContext.startActivity(intent);
					}

			}
		});

		// Same navigation as the vanguard label, with title m instead of v.
		mMaster.setOnClickListener(new View.OnClickListener() {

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

		mMyPosts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A BaseFragmentActivity host is served through currentFragment, so
				// setCurrentFragment must have run; any other context is cast to T02Activity, and
				// a context of neither type throws ClassCastException here.
				if(mContext instanceof BaseFragmentActivity){
					currentFragment.yourPost();
				}else{
					((T02Activity)mContext).yourPost();
				}
			}
		});

		mAllPosts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mContext instanceof BaseFragmentActivity){
					currentFragment.allPost();
				}else{
					((T02Activity)mContext).allPost();
				}

			}
		});



	}

	/**
	 * This view takes no list data; like loadData, this does nothing, and content arrives only
	 * through loadDetail.
	 */
	@Override
	public <T> void setData(ArrayList<T> lst) {

	}


	/**
	 * These two ids tell the base view which layout and which map view to use.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.t02_map_meshview;
	}

	@Override
	protected int getMapId() {
		return R.id.t02m_mapView;
	}

	@Override
	public void loadData(View view) {

	}

	public void loadDetail(Tag mTagDetail) {
		try {
			// Stored for the click handlers before any later step can fail.
			tag = mTagDetail.getTag_name();
			String tagName = mTagDetail.getTag_name();
			LinearLayout tagBg = (LinearLayout)findViewById(R.id.t02_tag_bg);
			// tag background width follows the tag name length
			if(tagName.length() < 5){
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_small);
			}else if (tagName.length() < 8){
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_medium);
			}else{
				tagBg.setBackgroundResource(R.drawable.common_bg_tag_long);
			}
			mTag.setText("#" +mTagDetail.getTag_name());
			mMyPosts.setText(String.valueOf(mTagDetail.getMy_post()));
			mAllPosts.setText(String.valueOf(mTagDetail.getNumber_post()));
			mVanguard.setText(String.valueOf(mTagDetail.getNumber_Vangard()));
			mMaster.setText(String.valueOf(mTagDetail.getNumber_Master()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
