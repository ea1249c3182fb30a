/*
 * Inline progress view that inflates common_soft_progress into itself from either constructor and
 * shows or hides itself by changing its visibility. dismiss uses GONE, so the view also gives up
 * its layout space, and the title passed to show is not used.
 */
package com.tornetro.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tornetro.android.R;

public class MeshSoftProgress extends LinearLayout {
	public MeshSoftProgress(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.common_soft_progress, this);
	}

	public MeshSoftProgress(final Context context) {
		super(context);
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.common_soft_progress, this);
	}

	public void show(final String title) {
		this.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		this.setVisibility(View.GONE);
	}

}
