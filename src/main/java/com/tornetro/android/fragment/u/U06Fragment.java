/*
 * Shows a static screen: on creation it logs a U06 analytics view and inflates the u06 layout into
 * the inherited containerView, skipping the inflation when a view is already held.
 */
package com.tornetro.android.fragment.u;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.googleanalytics.GAUtil;

public class U06Fragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		GAUtil.sendTrackerView(getActivity(), "U06");
		if (containerView == null)
			containerView = inflater.inflate(R.layout.u06, null, false);

	}
}
