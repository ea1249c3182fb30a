/*
 * A LinearLayout that inflates R.layout.loadmore on construction with itself as root, so the
 * inflated views become its children.
 */
package com.tornetro.android.tech.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tornetro.android.R;

public class LoadMoreLayout extends LinearLayout {

	public LoadMoreLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.loadmore, this);
	}


}
