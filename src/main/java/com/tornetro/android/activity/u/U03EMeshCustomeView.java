/*
 * Inflates the u03 layout into this LinearLayout when the view is built from XML attributes, then
 * logs a screen view under "U03".
 */
package com.tornetro.android.activity.u;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tornetro.android.R;
import com.tornetro.android.googleanalytics.GAUtil;

/**
 * U03 Edit Account
 */
public class U03EMeshCustomeView extends LinearLayout {

	/** Context. */
	private Context mContext;

	public U03EMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater myInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as this view's children.
		myInflater.inflate(R.layout.u03, this);

		GAUtil.sendTrackerView(context, "U03");
	}
}
