/*
 * Shows a translucent dialog that lists photos in rows of up to four thumbnails; the map view
 * opens it for the photos of a tapped cluster. The constructor sizes the content box, binds the
 * ListView to ImageAdapter and makes the close view dismiss on touch. Each bound thumbnail is
 * recorded in listItem and carries a MapTag. A first tap shrinks all recorded thumbnails and
 * enlarges the tapped one; a tap on an enlarged one opens the photo screen with its photo id.
 */
package com.tornetro.android.tech.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M03_1FragmentActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.tech.lazyloading.MeshImageView;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.ArrayList;
import java.util.List;

public class OverlapPhotoDialog extends Dialog {

	/**
	 * Used for inflating rows and starting the photo activity; the Dialog itself is built on the
	 * group context.
	 */
	private Context mContext;
	private List<Photo> listPhoto;

	/**
	 * Every thumbnail bound so far; getView adds to it on each bind, so recycled views can appear
	 * more than once.
	 */
	private List<View> listItem = new ArrayList<View>();

	LayoutParamsUtils lpu;
	LinearLayout ll;
	int dp;
	int width;

	public OverlapPhotoDialog(Context group, Context context, List<Photo> listPhoto) {
		super(group, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		this.listPhoto = listPhoto;
		setContentView(R.layout.overlap_image_layout);

		lpu = new LayoutParamsUtils(context);
		ll = (LinearLayout) findViewById(R.id.overlap_layout);

		dp = lpu.dp;
		// The box is 20 times dp wider than lpu.width, and setLayoutParams makes its height equal
		// to lpu.width.
		width = lpu.width + (dp * 20);

		setLayoutParams(ll);

		ListView gridview = (ListView) findViewById(R.id.gridview);
		gridview.setDivider(null);
		// A cache colour hint of 0 keeps the list from painting a solid background while scrolling
		// over the translucent dialog.
		gridview.setCacheColorHint(0);
		gridview.setAdapter(new ImageAdapter(mContext));
		View close = findViewById(R.id.close);

		// Dismisses on the first touch event of any kind; returning false leaves the event to
		// other handlers.
		close.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				OverlapPhotoDialog.this.dismiss();
				return false;
			}
		});

	}

	private void setLayoutParams(LinearLayout ll) {

		// Example: with dp 2 and lpu.width 600, the box is 640 wide and 600 tall, with margins of
		// 30, 50, 30 and 30.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width - (dp * 20));

		lp.setMargins(dp * 15, dp * 25, dp * 15, dp * 15);

		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

		ll.setLayoutParams(lp);
	}

	private void resetAllImageItem() {
		for (View imageview : listItem) {
			// Shrinks each thumbnail back to 70 by 70 pixels, and a fresh MapTag replaces any tag
			// that an earlier tap marked selected.
			imageview.setLayoutParams(new LinearLayout.LayoutParams(70, 70));
			MapTag tag = new MapTag();
			imageview.setTag(tag);
		}
	}

	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The row count is the photo count divided by four, rounded up. Nine photos give 2
			// plus 1 for the remainder, so 3 rows; 8 give 2, and an empty list gives 0.
			return listPhoto.size() % 4 == 0 ? listPhoto.size() / 4 : listPhoto.size() / 4 + 1;
		}

		public Object getItem(int position) {
			// getView reads listPhoto directly, so no item or id is exposed here.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// each row shows up to four photos; the first tap enlarges one, the second opens it
		public View getView(final int position, View convertView, ViewGroup parent) {

			// All thumbnails bound in this call share this one tag object, and its selected state
			// with it, until resetAllImageItem gives each its own.
			final MapTag tag = new MapTag();
			ViewHolder viewHolder;

			// On first use, a row is inflated and its four image views are cached in a ViewHolder;
			// recycled rows reuse them.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.overlap_item, null);

				viewHolder = new ViewHolder();

				viewHolder.img1 = (MeshImageView) convertView.findViewById(R.id.img_item1);
				viewHolder.img2 = (MeshImageView) convertView.findViewById(R.id.img_item2);
				viewHolder.img3 = (MeshImageView) convertView.findViewById(R.id.img_item3);
				viewHolder.img4 = (MeshImageView) convertView.findViewById(R.id.img_item4);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// All four slots are hidden first, because a recycled row keeps the visibility from
			// the row it showed before.
			viewHolder.img1.setVisibility(View.INVISIBLE);
			viewHolder.img2.setVisibility(View.INVISIBLE);
			viewHolder.img3.setVisibility(View.INVISIBLE);
			viewHolder.img4.setVisibility(View.INVISIBLE);

			try {

				// On the last short row, get past the end throws and the catch skips the remaining
				// slots, which stay hidden.
				if (listPhoto.get(position * 4) != null) {

					viewHolder.img1.setVisibility(View.VISIBLE);
					// The photo index is position*4 plus the slot offset, so row 2 shows indexes 8
					// to 11.
					viewHolder.img1.loadImage(listPhoto.get(position * 4).getUrl_thumb());
					viewHolder.img1.setTag(tag);

					listItem.add(viewHolder.img1);

					viewHolder.img1.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							MapTag tag = (MapTag) v.getTag();

							// A tag already marked selected means an earlier tap enlarged this
							// thumbnail, so this tap opens the photo.
							if (tag.getIsSlected()) {

								Intent intent = new Intent(mContext, M03_1FragmentActivity.class);
								intent.putExtra("photo_id", listPhoto.get(position * 4).getPhoto_id());
								mContext.startActivity(intent);

							} else {
								// Shrinks every recorded thumbnail before enlarging this one to 90
								// by 90 pixels, so only the tapped one is left enlarged.
								resetAllImageItem();
								v.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
								tag.setIsSlected(true);
								v.setTag(tag);
							}

						}
					});

				}

				// The second slot repeats the first for index position*4+1.
				if (listPhoto.get((position * 4) + 1) != null) {

					viewHolder.img2.setVisibility(View.VISIBLE);
					viewHolder.img2.loadImage(listPhoto.get((position * 4) + 1).getUrl_thumb());
					viewHolder.img2.setTag(tag);
					listItem.add(viewHolder.img2);

					viewHolder.img2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							MapTag tag = (MapTag) v.getTag();
							if (tag.getIsSlected()) {

								Intent intent = new Intent(mContext, M03_1FragmentActivity.class);
								intent.putExtra("photo_id", listPhoto.get(position * 4 + 1).getPhoto_id());
								mContext.startActivity(intent);

							} else {
								resetAllImageItem();
								v.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
								tag.setIsSlected(true);
								v.setTag(tag);
							}

						}
					});

				}

				// The third slot repeats the first for index position*4+2.
				if (listPhoto.get((position * 4) + 2) != null) {

					viewHolder.img3.setVisibility(View.VISIBLE);
					viewHolder.img3.loadImage(listPhoto.get((position * 4) + 2).getUrl_thumb());
					viewHolder.img3.setTag(tag);
					listItem.add(viewHolder.img3);

					viewHolder.img3.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							MapTag tag = (MapTag) v.getTag();
							if (tag.getIsSlected()) {

								Intent intent = new Intent(mContext, M03_1FragmentActivity.class);
								intent.putExtra("photo_id", listPhoto.get(position * 4 + 2).getPhoto_id());
								mContext.startActivity(intent);

							} else {
								resetAllImageItem();
								v.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
								tag.setIsSlected(true);
								v.setTag(tag);
							}

						}
					});

				}

				// The fourth slot repeats the first for index position*4+3.
				if (listPhoto.get((position * 4) + 3) != null) {

					viewHolder.img4.setVisibility(View.VISIBLE);
					viewHolder.img4.loadImage(listPhoto.get((position * 4) + 3).getUrl_thumb());
					viewHolder.img4.setTag(tag);
					listItem.add(viewHolder.img4);

					viewHolder.img4.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							MapTag tag = (MapTag) v.getTag();

							if (tag.getIsSlected()) {

								Intent intent = new Intent(mContext, M03_1FragmentActivity.class);
								intent.putExtra("photo_id", listPhoto.get(position * 4 + 3).getPhoto_id());
								mContext.startActivity(intent);

							} else {
								resetAllImageItem();
								v.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
								tag.setIsSlected(true);
								v.setTag(tag);
							}

						}
					});

				}

			} catch (Exception ex) {
				// Any other failure while binding also leaves the remaining slots hidden.
				ex.printStackTrace();
			}

			return convertView;

		}

	}

	class ViewHolder {
		/**
		 * The row's four thumbnails, in slot order.
		 */
		MeshImageView img1, img2, img3, img4;
	}

}
