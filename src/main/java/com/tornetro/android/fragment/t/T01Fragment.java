/*
 * Builds a two-tab screen that shows either the hot mesh view or the weekly mesh view, using two
 * top buttons as tabs. The layout is inflated and wired only while containerView is null, so a
 * reused fragment keeps its views and its current tab. The hot tab is selected first, and each
 * click swaps the visible view and restyles both buttons.
 */
package com.tornetro.android.fragment.t;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.t.T01HotMeshCustomeView;
import com.tornetro.android.activity.t.T01WeeklyMeshCustomeView;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.googleanalytics.GAUtil;

public class T01Fragment extends BaseFragment {
	private T01HotMeshCustomeView mScreenHot;
	private T01WeeklyMeshCustomeView mScreenWeekly;
	private Button mBtnHot, mBtnWeekly;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GAUtil.sendTrackerView(getActivity(), "T01");
		if (containerView==null) {
			containerView = inflater.inflate(R.layout.t01_layout, null, false);
			mBtnHot = ((Button) containerView.findViewById(R.id.t01_btn_hot));
			mBtnWeekly = ((Button) containerView.findViewById(R.id.t01_btn_weekly));
			mScreenHot = (T01HotMeshCustomeView) containerView.findViewById(R.id.t01_hot_layout);
			mScreenWeekly = (T01WeeklyMeshCustomeView) containerView.findViewById(R.id.t01_weekly_layout);

			setOnClick(mBtnHot);
			// Runs only after all four views are found, because it touches every one of them.
			btnHotClicked();
			setOnClick(mBtnWeekly);
		}
	}

	/**
	 * One listener serves both buttons by switching on the clicked view's id; any other id does
	 * nothing.
	 */
	private void setOnClick(View v) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.t01_btn_hot:
					btnHotClicked();
					break;
				case R.id.t01_btn_weekly:
					btnWeeklyClicked();
					break;
				}
			}
		});
	}
	
	/**
	 * Exactly one of the two views stays visible. The active button gets the active background and
	 * orange text, and the other gets white text.
	 */
	private void btnHotClicked() {
		mScreenHot.setVisibility(View.VISIBLE);
		mScreenWeekly.setVisibility(View.GONE);
		dismissProgress();
		mBtnHot.setBackgroundResource(R.drawable.common_btn_top_active);
		mBtnWeekly.setBackgroundResource(R.drawable.common_btn_top);
		mBtnHot.setTextColor(Color.parseColor("#FF6300"));
		mBtnWeekly.setTextColor(Color.parseColor("#FFFFFF"));
	}
	private void btnWeeklyClicked() {
		mScreenHot.setVisibility(View.GONE);
		mScreenWeekly.setVisibility(View.VISIBLE);
		dismissProgress();
		mBtnHot.setBackgroundResource(R.drawable.common_btn_top_1);
		mBtnWeekly.setBackgroundResource(R.drawable.common_btn_top_active_1);
		mBtnHot.setTextColor(Color.parseColor("#FFFFFF"));
		mBtnWeekly.setTextColor(Color.parseColor("#FF6300"));
	}
}
