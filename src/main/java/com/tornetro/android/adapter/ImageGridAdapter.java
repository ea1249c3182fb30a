/*
 * Shows a grid of photo thumbnails, loading each Photo's url_thumb into a MeshImageView and
 * tinting cells light gray or white in a pattern that repeats every eight positions. Cell taps go
 * to an optional GridListenner, given in the constructor or later through setOnGridListener. The
 * photo list can be swapped with setmListPhoto; getCount and getView read whichever list is
 * current.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornetro.android.R;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.lazyloading.MeshImageView;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
	
	public interface GridListenner {
		/**
		 * Called when cell is clicked.
		 * @param view mesh image view.
		 * @param photo image to bind.
		 */
		public void cellClick(View view, Photo photo);
	}
	
	private Context mContext;
	ArrayList<Photo> mListPhoto;
	private GridListenner mListener; 
	LayoutInflater inflater;
	
	public ImageGridAdapter(Context c, ArrayList<Photo> listPhoto) {
		mContext = c;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListPhoto = listPhoto;
	}
	
	public ImageGridAdapter(Context c, ArrayList<Photo> listPhoto, GridListenner listenner) {
		mContext = c;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListPhoto = listPhoto;
		mListener = listenner;
	}

	public int getCount() {
		return mListPhoto.size();
	}

	public ArrayList<Photo> getmListPhoto() {
		return mListPhoto;
	}

	/**
	 * Replaces only the reference; rows already on screen keep what they showed until they are
	 * bound again.
	 */
	public void setmListPhoto(ArrayList<Photo> mListPhoto) {
		this.mListPhoto = mListPhoto;
	}

	public Photo getItem(int position) {
		return mListPhoto.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.common_item_grid_view, null);
			holder = new ViewHolder();
			holder.imgItemView = (MeshImageView) vi
					.findViewById(R.id.common_image_item_grid);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
			// A recycled cell is blacked out first; the pattern color set below then replaces it
			// before the cell is returned.
			holder.imgItemView.setBackgroundColor(Color.BLACK);
		}
		Photo photo = mListPhoto.get(position);
		holder.imgItemView.loadImage(photo.getUrl_thumb());
		
		//check mod for change color background of cell
		if(position%8 == 0 || position%8 == 2 || (position-5)%8 == 0 || (position-5)%8 == 2) {
			holder.imgItemView.setBackgroundColor(Color.parseColor("#E0E0E0"));
		} else {
			holder.imgItemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		
		vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener, taps do nothing; the listener is read at tap time, so one set
				// after binding still receives them.
				if (mListener != null) {
					mListener.cellClick(v, mListPhoto.get(position));
				}
			}
		});
		
		return vi;
	}
	
	public void setOnGridListener(GridListenner listenner) {
		mListener = listenner;
	}

	static class ViewHolder {
		MeshImageView imgItemView;
	}
}
