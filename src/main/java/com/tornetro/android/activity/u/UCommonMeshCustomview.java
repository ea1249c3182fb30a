/*
 * Forwards the doElement and doProfile actions to the hosting context when that context implements
 * IMeshYouControl; otherwise each does nothing.
 */
package com.tornetro.android.activity.u;

import android.content.Context;
import android.util.AttributeSet;

import com.tornetro.android.common.IMeshYouControl;
import com.tornetro.android.common.TornetroYouControlView;

public class UCommonMeshCustomview extends TornetroYouControlView {

	public UCommonMeshCustomview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public void doElement() {
		if (mContext instanceof IMeshYouControl) {
			((IMeshYouControl) mContext).doElement();
        }
	}

	@Override
	public void doProfile() {
		if (mContext instanceof IMeshYouControl) {
			((IMeshYouControl) mContext).doProfile();
        }
	}
}
