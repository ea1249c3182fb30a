/*
 * Pages a list of Emoji views into a ViewPager at 28 per page. Each page inflates a layout holding
 * a GridView whose adapter hands out the Emoji views themselves as cells. The page count is
 * computed from the list size in the constructor and in setListEmoji, and is passed to the
 * Indicator each time. getItemPosition returns POSITION_NONE, so a data change rebuilds every page
 * from the current list.
 */
package com.tornetro.android.richtext.emoji;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tornetro.android.R;
import com.tornetro.android.richtext.keyboard.Indicator;

import java.util.ArrayList;

public class EmojiAdapter extends PagerAdapter {

	private ArrayList<Emoji> listEmoji;
	private int size = 0;
	private Context mContext;
	private Indicator indicator;

	public EmojiAdapter(Context context, ArrayList<Emoji> listEmoji,
			Indicator indicator) {
		mContext = context;
		this.listEmoji = listEmoji;
		this.indicator = indicator;
		// 28 emojis per page
		size = listEmoji.size() % 28 == 0 ? listEmoji.size() / 28 : listEmoji
				.size() / 28 + 1;

		indicator.addIndicator(size);
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.emoji_page_item, null);

		GridView gridView = (GridView) view.findViewById(R.id.gridview);

		ArrayList<Emoji> subList = null;

		// Every page before the last takes a full slice of 28, and the last takes the remainder;
		// with 60 emojis, page 2 covers indexes 56 to 59.
		if (position < size - 1) {
			subList = subist(listEmoji, position * 28, (position + 1) * 28);
		} else if (position == size - 1) {

			subList = subist(listEmoji, position * 28, listEmoji.size());
		}

		EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(mContext,
				subList);
		gridView.setAdapter(emojiGridAdapter);
		((ViewPager) collection).addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-instantiate every page after
		// notifyDataSetChanged, so a list swapped in by setListEmoji shows up.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	class EmojiGridAdapter extends BaseAdapter {

		private ArrayList<Emoji> emojis;

		public EmojiGridAdapter(Context c, ArrayList<Emoji> emojis) {

			this.emojis = emojis;
		}

		public int getCount() {

			// The slice size, at most 28.
			return emojis.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// the emoji buttons themselves are the grid cells, kept square
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cell is always the list's own Emoji view for this position; one still held by a
			// grid from a destroyed page is taken out of it, so it sits in one parent at a time.
			Emoji emoji = emojis.get(position);
			ViewParent oldParent = emoji.getParent();
			if (oldParent instanceof ViewGroup && oldParent != parent) {
				((ViewGroup) oldParent).removeViewInLayout(emoji);
			}
			emoji.setHeight(emoji.getWidth());
			return emoji;
		}
	}

	public ArrayList<Emoji> getListEmoji() {
		return listEmoji;
	}

	public void setListEmoji(ArrayList<Emoji> listEmoji) {
		// This clears the previously held list object before swapping, unless the caller passes the
		// same list instance.
		if (this.listEmoji != listEmoji) {
			this.listEmoji.clear();
		}
		this.listEmoji = listEmoji;
		size = listEmoji.size() % 28 == 0 ? listEmoji.size() / 28 : listEmoji
				.size() / 28 + 1;
		// The indicator receives the recomputed page count before the pager is told to refresh.
		indicator.addIndicator(size);
		notifyDataSetChanged();
	}

	public int getSize() {
		return size;
	}

	/**
	 * Overrides the page count without touching the list or the indicator; getCount and the
	 * slicing in instantiateItem then use this value.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Copies elements from start inclusive to end exclusive into a new list; for example, start 28
	 * and end 56 give 28 items. Both bounds must lie within the list, or the array access throws.
	 */
	public static ArrayList<Emoji> subist(ArrayList<Emoji> arrayList,
			int start, int end) {
		Object[] objArray = arrayList.toArray();
		ArrayList<Emoji> list = new ArrayList<Emoji>();
		for (int i = start; i < end; i++) {
			list.add((Emoji) objArray[i]);
		}
		return list;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public Indicator getIndicator() {
		return indicator;
	}

	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
	}

}
