/*
 * Fills a list with one row per user, showing an avatar, the user name passed through
 * StringUtil.validString with a limit of 8, and up to three photo thumbnails, each with its post
 * time from TimeUtil.getTimeCount. A row view is inflated only when none is offered for reuse; it
 * is then sized once by setLayoutParams and given a ViewHolder tag. Each getView call rebinds the
 * data and click listeners onto the cached views. A tap on the avatar passes "viewed_user_id" to
 * M04Fragment, and a tap on a thumbnail passes "photo_id" to M031Fragment. When the context is not
 * a BaseFragmentActivity, an Intent carrying the same bundle is started instead.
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
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.util.TimeUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.List;

public class TimelineAdapter extends BaseAdapter {

	private List<User> mListUser;
	private Context mContext;
	private LayoutInflater inflater;
	LayoutParamsUtils lpu;
	int dp;
	int width;

	public TimelineAdapter(Context context, List<User> listUser) {
		mListUser = listUser;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lpu = new LayoutParamsUtils(context);
		dp = lpu.dp;
		// Splits the screen width, less 26 dp units, over four columns with integer division: for
		// example, lpu.width 1080 and dp 3 give (1080 - 78) / 4 = 250.
		width = (lpu.width - dp * 26) / 4;
	}

	@Override
	public int getCount() {
		return mListUser.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The two arrays hold three entries each, one per thumbnail and date slot in the row layout,
	 * and getView indexes both with the same slot number.
	 */
	static class ViewHolder {
		SmartImageView imgAvatar;
		TextView tvUserName;
		SmartImageView[] imgThumb = new SmartImageView[3];
		TextView[] tvDate = new TextView[3];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;

		if (vi == null) {
			vi = inflater.inflate(R.layout.common_item_timeline, null);

			holder = new ViewHolder();
			holder.imgAvatar = (SmartImageView) vi
					.findViewById(R.id.f01_avatar);
			holder.tvUserName = (TextView) vi.findViewById(R.id.f01_username);

			holder.imgThumb[0] = (SmartImageView) vi.findViewById(R.id.f01_img1);
			holder.tvDate[0] = (TextView) vi.findViewById(R.id.f01_date1);

			holder.imgThumb[1] = (SmartImageView) vi.findViewById(R.id.f01_img2);
			holder.tvDate[1] = (TextView) vi.findViewById(R.id.f01_date2);

			holder.imgThumb[2] = (SmartImageView) vi.findViewById(R.id.f01_img3);
			holder.tvDate[2] = (TextView) vi.findViewById(R.id.f01_date3);

			// Sizing runs only for freshly inflated rows; a reused row keeps the sizes it was
			// given here.
			setLayoutParams(vi, holder);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final User user = mListUser.get(position);
		// The listener reads mListUser at click time with this index, so it sees whatever element
		// sits at that position when the tap happens.
		final int indexUser = position;
		final List<Photo> photos = user.getPhotos();

		holder.imgAvatar.setImageUrl(user.getUrl_image());

		// A new listener is set on every bind, so a reused row does not keep the previous user's
		// handler.
		holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String viewedUserId = mListUser.get(indexUser).getUser_id();
				Bundle bundle = new Bundle();
				bundle.putString("viewed_user_id", viewedUserId);
				if (mContext instanceof BaseFragmentActivity) {
					FragmentUtil
							.navigateTo(
									((BaseFragmentActivity) mContext)
											.getSupportFragmentManager(),
									new M04Fragment(), null, bundle);
				} else {
					Intent intent = new Intent();
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});

		holder.tvUserName.setText(StringUtil.validString(user.getUser_name(),
				8));

		// Exactly three slots are filled: a user with five photos shows photos 0 to 2, and a user
		// with one photo fills slot 0 and clears slots 1 and 2.
		for (int i = 0; i < 3; i++) {
			if (i < photos.size()) {
				holder.imgThumb[i].setImageUrl(photos.get(i).getUrl_thumb());
				holder.tvDate[i].setText(TimeUtil.getTimeCount(photos.get(i)
						.getTime_post(), mContext));
				// Copies the loop counter into a final local so the listener can capture the slot
				// number.
				final int index = i;
				holder.imgThumb[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String photoId = photos.get(index).getPhoto_id();
							Bundle bundle = new Bundle();
							bundle.putString("photo_id", photoId);
							if (mContext instanceof BaseFragmentActivity) {
								FragmentUtil.navigateTo(((BaseFragmentActivity) mContext)
										.getSupportFragmentManager(), new M031Fragment(), null, bundle);
							} else {
								Intent intent = new Intent();
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				});
			} else {
				// Empty slots lose their click handler, date and thumbnail image.
				holder.imgThumb[i].setImageUrl(null);
				holder.imgThumb[i].setOnClickListener(null);
				holder.tvDate[i].setText("");
			}
		}

		return vi;
	}

	/**
	 * Sizes the avatar column and the three thumbnail columns from width and dp; with width 250
	 * and dp 3, the avatar box is 250 by 316, the avatar is 247 by 229, and each thumbnail is 271
	 * by 271.
	 */
	private void setLayoutParams(View vi, ViewHolder holder) {
		LinearLayout f01_avatar_linear_layout = (LinearLayout) vi.findViewById(R.id.f01_avatar_linear_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width + dp * 22);
		lp.setMargins(0, dp * 2, dp * 3, dp * 4);
		f01_avatar_linear_layout.setLayoutParams(lp);
		holder.imgAvatar.setLayoutParams(new LinearLayout.LayoutParams(width - dp, width - dp * 7));

		LinearLayout f01_img1_linear_layout = (LinearLayout) vi.findViewById(R.id.f01_img1_linear_layout);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width + dp * 7, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, dp * 2, dp * 3, dp * 4);
		f01_img1_linear_layout.setLayoutParams(lp1);
		holder.imgThumb[0].setLayoutParams(new LinearLayout.LayoutParams(width + dp * 7, width + dp * 7));

		LinearLayout f01_img2_linear_layout = (LinearLayout) vi.findViewById(R.id.f01_img2_linear_layout);
		// The lp1 object built for the first container is reused for the second and third
		// containers, so all three share one width and one set of margins.
		f01_img2_linear_layout.setLayoutParams(lp1);
		holder.imgThumb[1].setLayoutParams(new LinearLayout.LayoutParams(width + dp * 7, width + dp * 7));

		LinearLayout f01_img3_linear_layout = (LinearLayout) vi.findViewById(R.id.f01_img3_linear_layout);
		f01_img3_linear_layout.setLayoutParams(lp1);
		holder.imgThumb[2].setLayoutParams(new LinearLayout.LayoutParams(width + dp * 7, width + dp * 7));
	}

}
