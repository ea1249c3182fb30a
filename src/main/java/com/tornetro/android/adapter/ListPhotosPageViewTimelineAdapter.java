/*
 * Shows the first three photos of one user as a single row of square thumbnails, each with its
 * relative post time. Cell size is computed once at construction from the LayoutParamsUtils width
 * and dp values and is applied only when a row is inflated. Tapping a thumbnail hands its photo_id
 * in a Bundle to M031Fragment when the context is a BaseFragmentActivity; otherwise the Bundle
 * goes on an Intent that is started.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.List;

public class ListPhotosPageViewTimelineAdapter extends BaseAdapter {

	private User mUser;
	private Context mContext;
	private LayoutInflater inflater;

	/** The dp. */
	int dp;
	int width;
	LayoutParamsUtils lpu;
	List<Photo> lstPhoto;

	/**
	 * Instantiates a new list photo adapter.
	 * 
	 * @param context
	 *            the context
	 * @param user
	 *            the user whose photos are shown
	 */
	public ListPhotosPageViewTimelineAdapter(Context context, User user) {

		mUser = user;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lpu = new LayoutParamsUtils(context);
		dp = lpu.dp;
		// With lpu.width 1080 and dp 3, width is (1080 - 78) / 3 = 334 using integer division, and
		// each cell is 334 + 21 = 355.
		width = (lpu.width - dp * 26) / 3;
		// The user's photo list is read on every bind and must not be null.
		lstPhoto = mUser.getPhotos();

	}

	/**
	 * Returns one row when the user has photos, since that row shows photos 0 to 2, and none
	 * otherwise.
	 */
	public int getCount() {
		return Math.min(lstPhoto.size(), 1);
	}

	/**
	 * Returns the position itself rather than a Photo.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		// Sizes are applied only when a row is inflated, since a recycled row already has them.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.common_item_timeline_pageview, null);
			holder = new ViewHolder();

			holder.imgThumb[0] = (SmartImageView) vi
					.findViewById(R.id.f01_img1);
			holder.tvDate[0] = (TextView) vi.findViewById(R.id.f01_date1);

			holder.imgThumb[1] = (SmartImageView) vi
					.findViewById(R.id.f01_img2);
			holder.tvDate[1] = (TextView) vi.findViewById(R.id.f01_date2);

			holder.imgThumb[2] = (SmartImageView) vi
					.findViewById(R.id.f01_img3);
			holder.tvDate[2] = (TextView) vi.findViewById(R.id.f01_date3);

			setLayoutParams(vi, holder);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Slots past the end of the list lose their click listener and date text, but their image
		// is left as it was.
		for (int i = 0; i < 3; i++) {
			if (i < lstPhoto.size()) {

				holder.imgThumb[i].setImageUrl(lstPhoto.get(i).getUrl_thumb());
				holder.tvDate[i].setText(TimeUtil.getTimeCount(lstPhoto.get(i)
						.getTime_post(), mContext));

				// The loop index is copied into a final so each listener opens its own photo.
				final int index = i;
				holder.imgThumb[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							String strPhotoId = lstPhoto.get(index)
									.getPhoto_id();

							Bundle extras = new Bundle();
							extras.putString("photo_id", strPhotoId);

							if (mContext instanceof BaseFragmentActivity) {
								FragmentUtil
										.navigateTo(
												((BaseFragmentActivity) mContext)
														.getSupportFragmentManager(),
												new M031Fragment(), null,
												extras);
							} else {
								Intent intent = new Intent();
								intent.putExtras(extras);
								mContext.startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				});
			} else {
				holder.imgThumb[i].setOnClickListener(null);
				holder.tvDate[i].setText("");
			}
		}

		return vi;

	}

	private void setLayoutParams(View vi, ViewHolder holder) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width + dp * 22);

		// f01_img1
		LinearLayout f01_img1_linear_layout = (LinearLayout) vi
				.findViewById(R.id.f01_img1_linear_layout);
		// One params object is shared by all three wrappers: width + 7dp wide, with margins of 0
		// left, 2dp top, 3dp right and 4dp bottom; each thumbnail is a square of the same width.
		lp = new LinearLayout.LayoutParams(width + dp * 7, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, dp * 2, dp * 3, dp * 4);
		f01_img1_linear_layout.setLayoutParams(lp);
		holder.imgThumb[0].setLayoutParams(new LinearLayout.LayoutParams(width + dp * 7,
				width + dp * 7));

		// f01_img2
		LinearLayout f01_img2_linear_layout = (LinearLayout) vi
				.findViewById(R.id.f01_img2_linear_layout);
		f01_img2_linear_layout.setLayoutParams(lp);
		holder.imgThumb[1].setLayoutParams(new LinearLayout.LayoutParams(width + dp * 7,
				width + dp * 7));

		// f01_img3
		LinearLayout f01_img3_linear_layout = (LinearLayout) vi
				.findViewById(R.id.f01_img3_linear_layout);
		f01_img3_linear_layout.setLayoutParams(lp);
		holder.imgThumb[2].setLayoutParams(new LinearLayout.LayoutParams(width + dp * 7,
				width + dp * 7));

	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/** The imgthumb. */
		SmartImageView[] imgThumb = new SmartImageView[3];

		/** The tv date. */
		TextView[] tvDate = new TextView[3];

	}

}
