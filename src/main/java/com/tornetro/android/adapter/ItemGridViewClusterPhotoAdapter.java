/*
 * Binds a photo list to a grid with one thumbnail per cell, showing each photo's thumbnail url in
 * a SmartImageView. Row views are reused through convertView, and each keeps its view in a
 * ViewHolder stored as the tag.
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

public class ItemGridViewClusterPhotoAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<Photo> mListPhoto;
    LayoutInflater inflater;

    public ItemGridViewClusterPhotoAdapter(Context context,
            ArrayList<Photo> listPhoto) {
        this.mContext = context;
        this.mListPhoto = listPhoto;
        this.inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the same list the adapter reads, not a copy.
     */
    public ArrayList<Photo> getmListPhoto() {
        return mListPhoto;
    }

    /**
     * The grid keeps its old cells until notifyDataSetChanged is called after this.
     */
    public void setmListPhoto(ArrayList<Photo> mListPhoto) {
        this.mListPhoto = mListPhoto;
    }

    @Override
    public int getCount() {
        return this.mListPhoto.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Photo itself; an index outside the list throws from get.
        return this.mListPhoto.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a new view is inflated and tagged; a recycled view already carries its holder.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.common_item_grid_view_photo_cluster_map_v2, null);
            holder = new ViewHolder();
            holder.photoCluster = (SmartImageView) vi
                    .findViewById(R.id.item_grid_view_cluster_photo);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        Photo photo = mListPhoto.get(position);
        // A null entry skips setImageUrl.
        if (photo != null) {
            holder.photoCluster.setImageUrl(photo.getUrl_thumb());
        }

        return vi;
    }

    static class ViewHolder {
        SmartImageView photoCluster;
    }

}
