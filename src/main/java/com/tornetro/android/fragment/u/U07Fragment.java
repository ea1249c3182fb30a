/*
 * Shows a static screen from the u07 layout; the U07 analytics view is sent only when
 * containerView is null and gets inflated, not on every onCreate.
 */
package com.tornetro.android.fragment.u;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.googleanalytics.GAUtil;

public class U07Fragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (containerView == null) {
			containerView = inflater.inflate(R.layout.u07, null, false);
			GAUtil.sendTrackerView(getActivity(), "U07");
		}

	}
}
