/*
 * Shows the photos of one map cluster in a grid dialog anchored to the bottom of the screen, and
 * opens the chosen photo's detail screen. The caller hands in the photo list and a bottom offset
 * through the setters before the dialog is shown, since onCreateView reads both once when it
 * builds the view. Tapping a cell puts that photo's id under "photo_id" in a bundle, navigates to
 * M031Fragment with it, and then dismisses the dialog.
 */
package com.tornetro.android.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tornetro.android.R;
import com.tornetro.android.adapter.ItemGridViewClusterPhotoAdapter;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.util.FragmentUtil;

import java.util.ArrayList;

/**
 * Show list photo of cluster on Map V2
 */
public class DialogShowClusterPhotoMapV2 extends DialogFragment {

	// View components
	GridView grvClusterPhoto;
	// Variables
	ArrayList<Photo> photos;
	// layout height
	int mTabHeight;

	/**
	 * Must be called before the view is created; a null list leaves the grid with no adapter and
	 * no click handling.
	 */
	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}
	
	public void setTabHeight(int tabHeigh) {
		this.mTabHeight = tabHeigh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mRootView = inflater.inflate(R.layout.common_dialog_show_photo_cluster_map_v2, container, false);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		// With BOTTOM gravity, y lifts the window up from the screen's bottom edge, so a value of
		// 96 leaves a 96-pixel strip below the dialog uncovered.
		wmlp.y = mTabHeight;
		
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		
		// Bind view
		grvClusterPhoto = (GridView) mRootView.findViewById(R.id.gridView_photo_cluster_map_v2);
		
		if (photos != null) {
			grvClusterPhoto.setAdapter(new ItemGridViewClusterPhotoAdapter(getActivity(), photos));
			grvClusterPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Bundle bundle = new Bundle();
					// The click position is used as an index into the same list that was handed to
					// the adapter.
					bundle.putString("photo_id", photos.get(pos).getPhoto_id());
					FragmentUtil.navigateTo(getActivity().getSupportFragmentManager(), new M031Fragment(), null, bundle);
					// Dismissing after the navigation call keeps the dialog from staying on top of
					// the new screen.
					DialogShowClusterPhotoMapV2.this.dismiss();
				}
			});
		}
		
		return mRootView;
	}

}
