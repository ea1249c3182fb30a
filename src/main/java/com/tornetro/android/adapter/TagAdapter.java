/*
 * Shows a fixed table of five tag rows, each with the tag name and two counts, getMy_post and
 * getNumber_post, both formatted by StringUtil.getPostCount. Rows past the end of the list are
 * blanked, and every row is disabled for clicks.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.entity.TagInfo;
import com.tornetro.android.util.StringUtil;

import java.util.List;

public class TagAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater mInflater;
	private List<TagInfo> mFilterItems;
	private Context  context;
	/**
	 * Holds -1 until setSelectedPos stores a position; getSelectedPos returns it unchanged.
	 */
	private int selectedPos = -1;
	public TagAdapter(Context context, List<TagInfo> mGiapItems) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mFilterItems = mGiapItems;
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/**
		 * The tag name plus the two count cells filled from getMy_post and getNumber_post.
		 */
		TextView tagName;
		TextView yourTag;
		TextView allPost;
	}

	@Override
	public boolean isEnabled(int position) { // Disable Click event.
		// Every row returns false, so the list delivers no item clicks or selection for any row.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.u01_favorite_tag_item,
					null);
			holder = new ViewHolder();

			holder.tagName =  (TextView) convertView
					.findViewById(R.id.u01_tvFavouriteTagName1);
			holder.yourTag =  (TextView) convertView
					.findViewById(R.id.u01_tvFavouriteTagYourPost1);
			holder.allPost =  (TextView) convertView
					.findViewById(R.id.u01_tvFavouriteTagAllPost1);
			convertView.setTag(holder);
			// The even-row white background is set only when a row is first inflated; a recycled
			// view keeps the background it was created with.
			if(position % 2 == 0){
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tagName.setText("tag");
		// Rows with no tag at that index are blanked; for example, with three tags rows 3 and 4
		// show empty text, with row 4's name cell on white and row 3's on u01_bg.
		if (mFilterItems.size() != 0 && mFilterItems.size() > position) {
			TagInfo item = mFilterItems.get(position);
			
			holder.tagName.setText(item.getTag_name());
			holder.yourTag.setText(StringUtil.getPostCount(item.getMy_post()));
			holder.allPost.setText(StringUtil.getPostCount(item.getNumber_post()));
		} else {
			holder.tagName.setText("");
			holder.yourTag.setText("");
			holder.allPost.setText("");
			if(position%2==0){
				holder.tagName.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else{
				holder.tagName.setBackgroundColor(context.getResources().getColor(R.color.u01_bg));
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	public int getCount() {
		// always five rows; missing tags show as empty rows
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end of the list, matching the blank rows getView draws up to
		// position 4.
		return mFilterItems.size() > position ? mFilterItems.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	public void setSelectedPos(int pos) {
		selectedPos = pos;
	}
	
	public int getSelectedPos() {
		return selectedPos;
	}
}
