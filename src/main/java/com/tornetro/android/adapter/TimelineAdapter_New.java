/*
 * Lists users much like TimelineAdapter, with an avatar tap opening M04Fragment, but shows each
 * user's photos in a ViewPager backed by a PageViewPhotosTimelineAdapter. Next and previous
 * buttons move the pager by one page. Their visibility is set on each bind, changed by their own
 * clicks, and resynced by the pager's scroll-state callback, so that previous is hidden on page 0
 * and next is hidden on the last page. Only the avatar column is sized on inflation; the pager,
 * its adapter and every listener are rebuilt on each getView call.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.common.BaseFragmentActivity;
import com.tornetro.android.entity.User;
import com.tornetro.android.fragment.m.M04Fragment;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.List;

public class TimelineAdapter_New extends BaseAdapter {

	private List<User> mListUser;
	private Context mContext;
	private LayoutInflater inflater;
	LayoutParamsUtils lpu;
	int dp;
	int width;

	public TimelineAdapter_New(Context context, List<User> listUser) {
		mListUser = listUser;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lpu = new LayoutParamsUtils(context);
		dp = lpu.dp;
		// Same four-column width as in TimelineAdapter: (screen width - 26 dp) / 4 with integer
		// division.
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

	static class ViewHolder {
		SmartImageView imgAvatar;
		TextView tvUserName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;

		if (vi == null) {
			vi = inflater.inflate(R.layout.common_item_timeline2, null);

			holder = new ViewHolder();
			holder.imgAvatar = (SmartImageView) vi
					.findViewById(R.id.f01_avatar);
			holder.tvUserName = (TextView) vi.findViewById(R.id.f01_username);

			setLayoutParams(vi, holder);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final User user = mListUser.get(position);
		final int indexUser = position;

		holder.imgAvatar.setImageUrl(user.getUrl_image());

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

		// A fresh pager adapter is built for each bind and the pager is reset to page 0, so a
		// reused row starts on the first photo of the new user.
		final PageViewPhotosTimelineAdapter adapter = new PageViewPhotosTimelineAdapter(mContext, user);
		final ViewPager myPager = (ViewPager)vi.findViewById(R.id.timeline_page_view);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);
		
		final Button btnNext = (Button)vi.findViewById(R.id.btnNextPageViewPhoto);
		final Button btnPreview = (Button)vi.findViewById(R.id.btnPreviewPageViewPhoto);
		
		//set button preview
		if (myPager.getCurrentItem() == 0) {
			btnPreview.setVisibility(View.INVISIBLE);
		} else {
			btnPreview.setVisibility(View.VISIBLE);
		}
		
		//set button next
		if (myPager.getCurrentItem() == adapter.getCount()-1) {
			btnNext.setVisibility(View.INVISIBLE);
		} else {
			btnNext.setVisibility(View.VISIBLE);
		}
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isShown is true only when the button and all of its ancestors are visible, so an
				// invisible button is not advanced.
				if(!btnPreview.isShown()) {
					btnPreview.setVisibility(View.VISIBLE);
				}
				if (btnNext.isShown()) {
					int currentItem = myPager.getCurrentItem();
					currentItem++;
					// Stops a move past the end: with 3 pages and current item 2, the next index 3
					// equals the count and nothing changes.
					if (currentItem != adapter.getCount()) {
						myPager.setCurrentItem(currentItem);
						if (myPager.getCurrentItem() == adapter.getCount()-1) {
							btnNext.setVisibility(View.INVISIBLE);
						}
					}
				}
				
			}
		});
		
		btnPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!btnNext.isShown()) {
					btnNext.setVisibility(View.VISIBLE);
				}
				int currentItem = myPager.getCurrentItem();
				if (btnPreview.isShown()) {
					if (currentItem > 0) {
						currentItem--;
						myPager.setCurrentItem(currentItem);
						// Hides previous once the pager reaches page 0; the <= comparison also
						// covers a current item below zero.
						if (myPager.getCurrentItem() <= 0) {
							btnPreview.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
		
		// Swipes do not pass through the buttons, so button visibility is resynced here after each
		// scroll-state change; the other two callbacks are left empty.
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				int currentItem = myPager.getCurrentItem();
				
				//check button preview
				if (currentItem == 0 && btnPreview.isShown()) {
					btnPreview.setVisibility(View.INVISIBLE);
				} else if (currentItem != 0 && !btnPreview.isShown()) {
					btnPreview.setVisibility(View.VISIBLE);
				}
				
				//check button next
				if (currentItem == adapter.getCount()-1 && btnNext.isShown()) {
					btnNext.setVisibility(View.INVISIBLE);
				} else if (currentItem != adapter.getCount()-1 && !btnNext.isShown()) {
					btnNext.setVisibility(View.VISIBLE);
				}
				
				
			}
		});
		return vi;
	}

	/**
	 * Gives the avatar box the same sizes as in TimelineAdapter: width by width + 22 dp, with the
	 * avatar inside reduced by 1 dp in width and 7 dp in height.
	 */
	private void setLayoutParams(View vi, ViewHolder holder) {
		LinearLayout f01_avatar_linear_layout = (LinearLayout) vi.findViewById(R.id.f01_avatar_linear_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width + dp * 22);
		lp.setMargins(0, dp * 2, dp * 3, dp * 4);
		f01_avatar_linear_layout.setLayoutParams(lp);
		holder.imgAvatar.setLayoutParams(new LinearLayout.LayoutParams(width - dp, width - dp * 7));

	}

}
