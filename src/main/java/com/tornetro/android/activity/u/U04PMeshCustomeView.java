package com.tornetro.android.activity.u;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tornetro.android.R;
import com.tornetro.android.googleanalytics.GAUtil;

/**
 * U04 Edit Profile
 */
public class U04PMeshCustomeView extends LinearLayout {

	/** Context. */
	private Context mContext;

	/**
	 * Inflates the edit profile layout and logs its screen view under "U04".
	 */
	public U04PMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater myInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myInflater.inflate(R.layout.u04, this);

		GAUtil.sendTrackerView(context, "U04");
	}
}
