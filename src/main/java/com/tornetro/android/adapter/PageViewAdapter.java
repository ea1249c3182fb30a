/*
 * Supplies a two-page ViewPager whose pages are button bars: page 0 inflates a left bar with
 * popular, you and tag-search buttons, and page 1 a right bar with all, vanguard and master
 * buttons. Each click swaps button backgrounds so the pressed button shows its active drawable,
 * then forwards the click to the IMeshSpin given at construction. Button fields are filled only
 * when their page is instantiated. The left-bar handlers reach into the right bar through
 * setButtonResource, so that reset takes effect only once the right page has been created.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.util.StringUtil;

/**
 * load fragement for meshspinner
 * 
 */
public class PageViewAdapter extends PagerAdapter {

	private Button btnPopular;
	private Button btnYou;
	private Button btnTagSearch;
	private Button btnAll;
	private Button btnVanguand;
	private Button btnMaster;

	/**
	 * Receives every forwarded click; the same object serves both bars.
	 */
	private IMeshSpin mContext;
	/**
	 * Chooses the initial left-bar highlight in instantiateItem; only 6, 9 and 12 change anything,
	 * and the default 0 leaves the layout's own drawables.
	 */
	private int mMode = 0;
	private String mTag;

	public PageViewAdapter(IMeshSpin context, int mode, String tag) {
		mContext = context;
		mMode = mode;
		// The tag is kept as returned by StringUtil.validString with 8, and it is shown on the
		// tag-search button in modes 6, 9 and 12.
		mTag = StringUtil.validString(tag, 8);
	}

	/**
	 * Leaves mMode at 0 and mTag null, so no mode case runs and page 0 shows its layout defaults.
	 */
	public PageViewAdapter(IMeshSpin context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Fixed at two pages, matching the two positions handled in instantiateItem.
		return 2;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int resId = 0;
		// Position selects the layout: 0 gives the left bar and 1 the right bar.
		switch (position) {
		case 0:
			resId = R.layout.common_bar_left;
			break;
		case 1:
			resId = R.layout.common_bar_right;
			break;
		}

		View view = inflater.inflate(resId, null);
		switch (position) {
		case 0:
			btnPopular = (Button) view.findViewById(R.id.m01_btn_popular);
			btnYou = (Button) view.findViewById(R.id.m01_btn_you);
			btnTagSearch = (Button) view.findViewById(R.id.m01_btn_tag_search);

			// All three modes mark tag search active and show the tag; mode 9 also marks you
			// active, and mode 12 also marks popular active.
			switch (this.mMode) {
			case 6:
				btnTagSearch.setBackgroundResource(R.drawable.common_btn_tag_search_active);
				btnTagSearch.setText(mTag);

				btnYou.setBackgroundResource(R.drawable.common_btn_you);
				btnPopular.setBackgroundResource(R.drawable.common_btn_popular);
				break;
			case 9:
				btnTagSearch.setBackgroundResource(R.drawable.common_btn_tag_search_active);
				btnTagSearch.setText(mTag);
				btnYou.setBackgroundResource(R.drawable.common_btn_you_active);
				btnPopular.setBackgroundResource(R.drawable.common_btn_popular);
				break;
			case 12:
				btnTagSearch.setBackgroundResource(R.drawable.common_btn_tag_search_active);
				btnTagSearch.setText(mTag);
				btnYou.setBackgroundResource(R.drawable.common_btn_you);
				btnPopular.setBackgroundResource(R.drawable.common_btn_popular_active);
			}

			btnPopular.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets the right bar to all before highlighting popular, so switching the
					// left tab also returns the right tab to all.
					setButtonResource();
					btnPopular.setBackgroundResource(R.drawable.common_btn_popular_active);
					btnYou.setBackgroundResource(R.drawable.common_btn_you);
					btnTagSearch.setBackgroundResource(R.drawable.common_btn_tag_search);
					// Leaving tag search clears its label, which showed the tag in the tag modes.
					btnTagSearch.setText("");
					isAllActive = true;
					// call activity popular
					mContext.popularClick(v);
				}
			});

			btnYou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setButtonResource();
					btnPopular.setBackgroundResource(R.drawable.common_btn_popular);
					btnYou.setBackgroundResource(R.drawable.common_btn_you_active);
					btnTagSearch.setBackgroundResource(R.drawable.common_btn_tag_search);
					btnTagSearch.setText("");
					// call activity personal
					mContext.elementClick(v);
				}
			});

			btnTagSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only forwards the click; the highlights are not changed here.
					mContext.tagClick(v);
				}
			});

			break;

		// Right Bar
		case 1:
			btnAll = (Button) view.findViewById(R.id.m01_btn_all);
			btnVanguand = (Button) view.findViewById(R.id.m01_btn_vanguard);
			btnMaster = (Button) view.findViewById(R.id.m01_btn_master);

			// The three right-bar handlers leave exactly one of all, vanguard and master active.
			btnAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnAll.setBackgroundResource(R.drawable.common_btn_all_active);
					btnVanguand.setBackgroundResource(R.drawable.common_btn_vanguard);
					btnMaster.setBackgroundResource(R.drawable.common_btn_master);
					mContext.allClick(v);
				}
			});

			btnVanguand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnAll.setBackgroundResource(R.drawable.common_btn_all);
					btnVanguand.setBackgroundResource(R.drawable.common_btn_vanguard_active);
					btnMaster.setBackgroundResource(R.drawable.common_btn_master);
					mContext.vanguardClick(v);
				}
			});

			btnMaster.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnAll.setBackgroundResource(R.drawable.common_btn_all);
					btnVanguand.setBackgroundResource(R.drawable.common_btn_vanguard);
					btnMaster.setBackgroundResource(R.drawable.common_btn_master_active);
					mContext.masterClick(v);
				}
			});
			break;

		}
		((ViewPager) collection).addView(view, 0);
		// The returned view is itself the page key, which isViewFromObject matches by reference.
		return view;
	}

	/**
	 * Sets all active and the other two right-bar buttons inactive; the check skips this while the
	 * right page has not been instantiated.
	 */
	private void setButtonResource() {
		if (btnAll != null || btnVanguand != null || btnMaster != null) {
			btnAll.setBackgroundResource(R.drawable.common_btn_all_active);
			btnVanguand.setBackgroundResource(R.drawable.common_btn_vanguard);
			btnMaster.setBackgroundResource(R.drawable.common_btn_master);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state, so restoreState has nothing to read.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	boolean isAllActive = false;

}
