/*
 * Builds one list row per Tag, each with up to four photo thumbnails, the tag name on a background
 * sized to its length, a post count and, on some screens, a title icon. getView inflates a new row
 * on every call and stores the views in a ViewHolder. It then wires click listeners: the tag name
 * opens T02Fragment for that tag, and each thumbnail opens M031Fragment for the photo at the same
 * index. The context passed in must be a FragmentActivity, because every click handler casts it to
 * reach the support fragment manager. A screen id of 200 switches the row to total post counts
 * with no icon.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Tag;
import com.tornetro.android.fragment.m.M031Fragment;
import com.tornetro.android.fragment.t.T02Fragment;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.util.StringUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.List;

public class UserTitleAdapter extends BaseAdapter{

	//================================================================
	// Properties
	//================================================================

	LayoutInflater 		inflater;
	LayoutParamsUtils 	layoutParamsUtils;
	Context 			mContext;
	List<Tag> 			listTag;
	int 				dp;
	int 				width;
	int					mScreenId;

	//================================================================
	// Constructors
	//================================================================

	public UserTitleAdapter(Context mContext, List<Tag> listTag, int screen_id) {
		this.mContext = mContext;
		this.listTag = listTag;
		this.mScreenId = screen_id;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutParamsUtils = new LayoutParamsUtils(mContext);
		dp = layoutParamsUtils.dp;
		// Four square thumbnails share the screen width after 18 dp units are reserved, matching
		// the margins in setLayoutParams: 8 + 2 on the first image and 2 on each of the other
		// three. For example, a width of 1080 px with dp = 3 gives (1080 - 54) / 4 = 256 px per
		// side.
		width = (layoutParamsUtils.width - dp * 18) / 4;
	}

	//================================================================
	// Override methods
	//================================================================

	@Override
	public int getCount() {
		return listTag.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not exposed as items, so getItem always yields null and getItemId always yields
		// 0.
		return null;
	}

	//================================================================
	// Public and Private methods
	//================================================================

	public List<Tag> getListTag() {
		return listTag;
	}

	/**
	 * This only swaps the list reference; the rows show the new data after the caller notifies the
	 * adapter of the change.
	 */
	public void setListTag(List<Tag> listTag) {
		this.listTag = listTag;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag tag = listTag.get(position);
		final List<Photo> photo = tag.getPhoto();
		final String tagName = tag.getTag_name();
		View vi = null;
		// convertView is ignored, so each call builds a new row and a new holder rather than
		// recycling a view.
		vi = inflater.inflate(R.layout.common_item_title_list, null);
		final ViewHolder holder = new ViewHolder();
		holder.img[0] = (SmartImageView) vi.findViewById(R.id.common_title_list_img_1);
		holder.img[1] = (SmartImageView) vi.findViewById(R.id.common_title_list_img_2);
		holder.img[2] = (SmartImageView) vi.findViewById(R.id.common_title_list_img_3);
		holder.img[3] = (SmartImageView) vi.findViewById(R.id.common_title_list_img_4);
		// This must run after the four image views are looked up, because it sets layout params on
		// each of them.
		setLayoutParams(holder);
		holder.imgTitleIcon = (ImageView)vi.findViewById(R.id.common_title_list_title_icon);
		holder.tvTagName = (TextView) vi.findViewById(R.id.common_title_list_tag_name);
		holder.tvTotalPost = (TextView)vi.findViewById(R.id.common_title_numb_total);
		vi.setTag(holder);
		holder.tvTagName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GAUtil.sendEvent(mContext, "T01", "See Tag Club Details", "See Tag Club Details", "See Tag Club Details");
				Bundle T02Bundle = new Bundle();
				// 200 is the same screen id that, when given to this adapter, switches rows to
				// total post counts.
				T02Bundle.putInt("SCREEN_ID", 200);
			    T02Bundle.putString("TAG_NAME",tagName);
				FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new T02Fragment(), null, T02Bundle);
			}
		});
		try {
			// Each listener reads the photo at its fixed index only when clicked. If the list is
			// null or shorter than that index, the exception is caught and printed, and no
			// navigation happens.
			holder.img[0].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						String photo_id = photo.get(0).getPhoto_id();
						Bundle M31Bundle = new Bundle();
						M31Bundle.putString("photo_id", photo_id);
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(), null, M31Bundle);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			holder.img[1].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						String photo_id = photo.get(1).getPhoto_id();
						Bundle M31Bundle = new Bundle();
						M31Bundle.putString("photo_id", photo_id);
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(), null, M31Bundle);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			holder.img[2].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						String photo_id = photo.get(2).getPhoto_id();
						Bundle M31Bundle = new Bundle();
						M31Bundle.putString("photo_id", photo_id);
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(), null, M31Bundle);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
			holder.img[3].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						String photo_id = photo.get(3).getPhoto_id();
						Bundle M31Bundle = new Bundle();
						M31Bundle.putString("photo_id", photo_id);
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new M031Fragment(), null, M31Bundle);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// When the tag has no photo list, the images keep their layout defaults and stay enabled.
		if (photo != null) {
			/*Listing Post Photo title*/
			for (int i=0;i<photo.size();i++) {

				holder.img[i].setImageUrl(photo.get(i).getUrl_thumb());
			}
			// Slots past the last photo are disabled so they ignore clicks; with two photos,
			// img[2] and img[3] are disabled.
			for (int i=photo.size(); i<4 ;i++){
				holder.img[i].setEnabled(false);
			}
		}
		/*Tag background by name length*/
		if (tagName.length() < 5) {
			holder.tvTagName.setBackgroundResource(R.drawable.common_bg_tag_small);
		} else if (tagName.length() < 8) {
			holder.tvTagName.setBackgroundResource(R.drawable.common_bg_tag_medium);
		} else
			holder.tvTagName.setBackgroundResource(R.drawable.common_bg_tag_long);
		String _tagName = StringUtil.validString(tagName,13);
		holder.tvTagName.setText("#" + _tagName);
		String iconTitle= tag.getTitle();
		// Screen 200 shows the tag's overall post count with no icon. Every other screen shows the
		// user's own post count and an icon chosen by title.
		if (mScreenId == 200){
			holder.imgTitleIcon.setVisibility(View.GONE);
			holder.tvTotalPost.setText(StringUtil.getPostCount(tag.getNumber_post()));
		}else {
			holder.tvTotalPost.setText(StringUtil.getPostCount(tag.getMy_post()));
			// A title of exactly "M" selects the master icon; any other value selects vanguard.
			if (iconTitle.equals("M")){
				holder.imgTitleIcon.setImageResource(R.drawable.common_title_icon_master);
			}
			else{
				holder.imgTitleIcon.setImageResource(R.drawable.common_title_icon_vanguard);
			}
		}
		return vi;
	}

	//================================================================
	// Private methods
	//================================================================

	private void setLayoutParams(ViewHolder holder) {
		// Each image is width × width, so the four thumbnails are square.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
		lp.setMargins(dp * 8, 0, dp * 2, 0);
		holder.img[0].setLayoutParams(lp);
		lp.setMargins(0, 0, dp * 2, 0);
		for (int i = 1; i < 4; i++) {
			holder.img[i].setLayoutParams(lp);
		}
	}

	//================================================================
	// Inner classes
	//================================================================

	static class ViewHolder {
		/**
		 * Four slots, one per thumbnail view in the row layout, indexed the same way as the photo
		 * list.
		 */
		SmartImageView[] img = new SmartImageView[4];
		TextView tvTagName;
		ImageView imgTitleIcon;
		TextView tvTotalPost;
	}
}
