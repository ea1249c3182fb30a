/*
 * Shows a photo list as rows of four thumbnails, so a plain list looks like a grid. getCount
 * rounds the photo count up to whole rows. getView builds each row, alternates gray and white
 * backgrounds, and loads the four thumbnails, leaving slots past the end of the list empty. The
 * tag, user name, place, mode and capture position setters only store values on the adapter.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornetro.android.R;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.image.SmartImageView;

import java.util.ArrayList;

public class CaptureImageListFakeGrid extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<Photo> mListPhoto;
	Context mContext;
	int mScreenId;
	boolean isCapture = false;
	int capturePosition;
	String mTagName;
	String mUserName;
	String mPlace;
	/**
	 * Stays -1 until setMode is called.
	 */
	int mode = -1;
	
	public CaptureImageListFakeGrid( Context context, ArrayList<Photo> listPhoto, int screenId)
	{
		mContext = context;
		mListPhoto = listPhoto;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mScreenId = screenId;
	}
	
	public void setmTagName(String strTagName){
		this.mTagName = strTagName;
	}
	
	public void setmUserName(String strUserName){
		this.mUserName = strUserName;
	}
	
	public void setmPlace(String strPlace){
		this.mPlace = strPlace;
	}
	
	public void setMode(int Mode){
		this.mode = Mode;
	}
	
	public int getCapturePosition() {
		return capturePosition;
	}


	public void setCapturePosition(int capturePosition) {
		this.capturePosition = capturePosition;
	}


	@Override
	public int getCount() {
		// each row shows four photos
		int count = (mListPhoto.size() % 4 == 0) ? mListPhoto.size() / 4
				: mListPhoto.size()  / 4 + 1 ;
		// Rounds up: 9 photos give 9 / 4 = 2 plus 1, so 3 rows; 8 photos give 2; an empty list
		// gives 0.
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// The item is the row position itself, not a Photo.
		return position;
	}
	
	@Override
	public long getItemId(int positon) {
		return positon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the holder is only attached as the view's tag.
		View vi= inflater.inflate(R.layout.item_list_fake_grid, null);
		
		ViewHolder holder = new ViewHolder();
		holder.img0 = (SmartImageView) vi.findViewById(R.id.img0);
		holder.img1 = (SmartImageView) vi.findViewById(R.id.img1);
		holder.img2 = (SmartImageView) vi.findViewById(R.id.img2);
		holder.img3 = (SmartImageView) vi.findViewById(R.id.img3);
        vi.setTag(holder);
		
		// This gives a checkerboard. Even rows run gray, white, gray, white across img0 to img3,
		// and odd rows reverse that, so colors also alternate down each column.
		if (position % 2 == 0) {
			holder.img0.setBackgroundResource(R.drawable.bg_pic_gray);
			holder.img2.setBackgroundResource(R.drawable.bg_pic_gray);
			holder.img1.setBackgroundResource(R.drawable.bg_pic_white);
			holder.img3.setBackgroundResource(R.drawable.bg_pic_white);
		}
		else {
			holder.img0.setBackgroundResource(R.drawable.bg_pic_white);
			holder.img2.setBackgroundResource(R.drawable.bg_pic_white);
			holder.img1.setBackgroundResource(R.drawable.bg_pic_gray);
			holder.img3.setBackgroundResource(R.drawable.bg_pic_gray);
		}
		
		// Row r covers photos 4r to 4r+3; row 2, for example, covers photos 8 to 11.
		int p = position * 4;
		// In a short last row, get throws for the missing indexes, and the catch clears that slot.
		// With 9 photos, row 2 shows photo 8 in img0 and leaves img1 to img3 blank.
		try {
			holder.img0.setImageUrl(mListPhoto.get(p).getUrl_thumb());
		} catch (Exception e) {
			holder.img0.setImageResource(0);
			e.printStackTrace();
		}
		
		try {
			holder.img1.setImageUrl(mListPhoto.get(p+1).getUrl_thumb());
		} catch (Exception e) {
			holder.img1.setImageResource(0);
			e.printStackTrace();
		}
		
		try {
			holder.img2.setImageUrl(mListPhoto.get(p+2).getUrl_thumb());
		} catch (Exception e) {
			holder.img2.setImageResource(0);
			e.printStackTrace();
		}
		
		try {
			holder.img3.setImageUrl(mListPhoto.get(p+3).getUrl_thumb());
		} catch (Exception e) {
			// Same as above, but no stack trace is printed for the fourth slot.
			holder.img3.setImageResource(0);
		}
		
		
		
		return vi;
	}
	
	/**
	 * Holds the four image slots of one row.
	 */
	static class ViewHolder {
		SmartImageView img0;
		SmartImageView img1;
		SmartImageView img2;
		SmartImageView img3;
		
	}

}
