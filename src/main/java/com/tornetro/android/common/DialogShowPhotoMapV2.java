/*
 * Shows one photo's thumbnail in a frameless, transparent dialog, and tapping the image starts
 * M03_1FragmentActivity with the photo id under "photo_id". setPhoto stores the photo both in the
 * field and in the fragment arguments. onCreate reads it back from the arguments, so the photo
 * survives the fragment being recreated. onCreateView then loads the thumbnail URL into the image
 * view.
 */
package com.tornetro.android.common;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M03_1FragmentActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.image.SmartImageView;

/**
 * Show photo
 */
public class DialogShowPhotoMapV2 extends DialogFragment {

	SmartImageView imvPhoto;
	Photo photo;

	/**
	 * Must be set before the dialog is shown. It is kept in the arguments, so a dialog that the
	 * system recreates reads it back in onCreate.
	 */
	public void setPhoto(Photo photo) {
		this.photo = photo;
		Bundle arguments = new Bundle();
		arguments.putSerializable("photo", photo);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the field with the copy stored in the arguments, which a recreated fragment
		// relies on because its field starts out null.
		photo = (Photo) getArguments().getSerializable("photo");
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Transparent_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mRootView = inflater.inflate(R.layout.common_dialog_show_photo_map_v2, container, false);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);

		imvPhoto = (SmartImageView) mRootView.findViewById(R.id.layout_show_photo_map_v2);

		imvPhoto.setImageUrl(photo.getUrl_thumb());
		imvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), M03_1FragmentActivity.class);
				intent.putExtra("photo_id", photo.getPhoto_id());
				getActivity().startActivity(intent);
			}
		});

		return mRootView;
	}
}
