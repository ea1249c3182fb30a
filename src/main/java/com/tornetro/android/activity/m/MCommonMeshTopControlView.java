/*
 * Top control bar for mesh screens: it forwards grid, list and map actions to the host and manages
 * a report button and a new-notice badge. Actions go to the context when it implements
 * IMeshControl, otherwise to the IMeshControl given to setCurrentFragment.
 */
package com.tornetro.android.activity.m;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.IMeshControl;
import com.tornetro.android.common.TornetroTopControlView;

public class MCommonMeshTopControlView extends TornetroTopControlView {
	private SharedPreferences settings;
	private TextView tvNumberNewNotice;
	private int numberNewNotice = 0;
	private IMeshControl currentFragment;

	private IReportConfig reportConfig;
	private ImageButton reportUser;
	
	/**
	 * Callback run when the report button is tapped; until one is set, taps do nothing.
	 */
	public interface IReportConfig{
		public void doAction();
	}

	public void setReportOrConfigAction(IReportConfig reportConfig) {
		this.reportConfig = reportConfig;
	}
	
	/**
	 * Shows the report button and refreshes the badge from stored preferences.
	 */
	public void showReport() {
		reportUser.setVisibility(View.VISIBLE);
		displayNumberNewNotice();
	}

	public MCommonMeshTopControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMgrid.setImageResource(R.drawable.common_m_grid_selected);
		currentSelected = mMlist;

		reportUser = (ImageButton) findViewById(R.id.m04_report);
		reportUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(reportConfig!=null) {
					reportConfig.doAction();
				}

			}
		});
		
		// Preferences file read by displayNumberNewNotice; mode 0 is private to the app.
		settings = mContext.getSharedPreferences("File_RegisterID", 0);
		tvNumberNewNotice = (TextView) findViewById(R.id.tv_new_notice_number);
	}

	public void displayNumberNewNotice() {
		// A stored count above zero shows the badge; otherwise it is hidden but keeps its layout
		// space. A missing key counts as 0.
		numberNewNotice = settings.getInt("NUMBER_NEW_NOTICE", 0);
		if (numberNewNotice > 0) {
			tvNumberNewNotice.setVisibility(View.VISIBLE);
		} else {
			tvNumberNewNotice.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void doGrid() {
		if (mContext instanceof IMeshControl) {
			((IMeshControl) mContext).doGrid();
		} else {
			currentFragment.doGrid();
		}
	}

	@Override
	public void doList() {
		if (mContext instanceof IMeshControl) {
			((IMeshControl) mContext).doList();
		} else {
			currentFragment.doList();
		}
	}

	@Override
	public void doMap() {
		if (mContext instanceof IMeshControl) {
			((IMeshControl) mContext).doMap();
		} else {
			currentFragment.doMap();
		}
	}

	public IMeshControl getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(IMeshControl currentFragment) {
		this.currentFragment = currentFragment;
	}
}
