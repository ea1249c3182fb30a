/*
 * Lays out a photo list as grid rows of four thumbnails each. getCount rounds the photo count up
 * to whole rows. getView inflates a fresh row, alternates gray and white slot backgrounds by row
 * parity, and loads photos position*4 through position*4+3 into the row's four image views. Slots
 * past the end of the list raise exceptions, which are caught, and those slots get no image.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornetro.android.R;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.lazyloading.MeshImageView;

import java.util.ArrayList;

public class PostCaptureGrid extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	ArrayList<Photo> mListPhoto;

	public PostCaptureGrid(Context mContext, ArrayList<Photo> listPhoto) {
		super();
		this.mContext = mContext;
		this.mListPhoto = listPhoto;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// one row per four photos
	public int getCount() {
		// Rows are photos divided by four, rounded up: 10 photos gives 10/4 = 2, plus 1 for the
		// remainder, so 3 rows.
		return mListPhoto.size()%4!=0?(mListPhoto.size()/4)+1:(mListPhoto.size()/4); 
	}
	
	public Object getItem(int position) {
		// Returns the row index itself rather than a photo.
		return position;
	}

	public long getItemId(int positon) {
		return positon;
	}

	static class ViewHolder {
		MeshImageView img0;
		MeshImageView img1;
		MeshImageView img2;
		MeshImageView img3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View vi = inflater.inflate(R.layout.capture_gird, null);

		ViewHolder holder = new ViewHolder();
		holder.img0 = (MeshImageView) vi.findViewById(R.id.img0);
		holder.img1 = (MeshImageView) vi.findViewById(R.id.img1);
		holder.img2 = (MeshImageView) vi.findViewById(R.id.img2);
		holder.img3 = (MeshImageView) vi.findViewById(R.id.img3);

		vi.setTag(holder);
		// Even rows run gray, white, gray, white across slots 0 to 3, and odd rows the reverse,
		// which gives a checkerboard.
		if (position%2 == 0){
			holder.img0.setBackgroundResource(R.drawable.bg_pic_gray);
			holder.img2.setBackgroundResource(R.drawable.bg_pic_gray);
			holder.img1.setBackgroundResource(R.drawable.bg_pic_white);
			holder.img3.setBackgroundResource(R.drawable.bg_pic_white);
		}else{
			holder.img0.setBackgroundResource(R.drawable.bg_pic_white);
			holder.img2.setBackgroundResource(R.drawable.bg_pic_white);
			holder.img1.setBackgroundResource(R.drawable.bg_pic_gray);
			holder.img3.setBackgroundResource(R.drawable.bg_pic_gray);
		}
		// p is the first photo of this row, and it lies within the list because position is below
		// the rounded-up row count.
		int p = position * 4;
		if (mListPhoto.get(p) != null) {
		// Set picture
			holder.img0.loadImage(
					mListPhoto.get(p).getUrl_thumb(), false, true);
		} else {

			holder.img0.setImageResource(null);
		}

		// On the last row the later slots can fall past the list end: with 10 photos, row 2 starts
		// at 8, so slots 2 and 3 throw and are cleared.
		try {

			holder.img1.loadImage(mListPhoto.get(p + 1).getUrl_thumb());
			
		} catch (Exception e) {
			 holder.img1.setImageResource(null);
			 e.printStackTrace();
		}
		try {
			holder.img2.loadImage(mListPhoto.get(p + 2).getUrl_thumb());
			
		} catch (Exception e) {
			 holder.img2.setImageResource(null);
			e.printStackTrace();
		}
		try {
			holder.img3.loadImage(mListPhoto.get(p + 3).getUrl_thumb());
			
		} catch (Exception e) {
			 holder.img3.setImageResource(null);
		}

		return vi;
	}

}
