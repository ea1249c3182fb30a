/*
 * Map form of the mesh view: it gives MeshMapBaseView its layout and map view ids and holds the
 * fragment it works for. Here setData and loadData do nothing, so no data reaches this view
 * through them.
 */
package com.tornetro.android.activity.m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tornetro.android.R;
import com.tornetro.android.fragment.m.M123Fragment;
import com.tornetro.android.tech.map.MeshMapBaseView;

import java.util.ArrayList;

public class M02MMeshCustomeView extends MeshMapBaseView {	
	
	private M123Fragment currentFragment;
	

	public M123Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(M123Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public M02MMeshCustomeView(Context context, AttributeSet attrs) {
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
