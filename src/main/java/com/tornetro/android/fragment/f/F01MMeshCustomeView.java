package com.tornetro.android.fragment.f;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tornetro.android.R;
import com.tornetro.android.tech.map.MeshMapBaseView;

import java.util.ArrayList;

/**
 * Map version of the timeline; like the mesh map it only supplies its layout and map ids, and its
 * data hooks are empty.
 */
public class F01MMeshCustomeView extends MeshMapBaseView {

	public F01MMeshCustomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected <T> void setData(ArrayList<T> lst) {
	}

	@Override
	public void loadData(View view) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.m02_mesh_custcomeview;
	}

	@Override
	protected int getMapId() {
		return R.id.m02_mapView;
	}
}
