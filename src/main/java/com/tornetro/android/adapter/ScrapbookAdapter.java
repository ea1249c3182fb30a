/*
 * Lays scrapbooks out two per list row, so a single-column list reads as a two-column grid. Row
 * position maps to scrapbook indices position*2 and position*2+1. A filled cell shows up to three
 * thumbnails and the upper-cased name, and opens U242Fragment on tap, while a missing second cell
 * is made invisible. Cell size is computed once in the constructor and applied to both cells after
 * every bind, and setViewedUserId supplies the viewer id that taps pass on.
 */
package com.tornetro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetro.android.R;
import com.tornetro.android.entity.Photo;
import com.tornetro.android.entity.Scrapbook;
import com.tornetro.android.fragment.u.U242Fragment;
import com.tornetro.android.tech.image.SmartImageView;
import com.tornetro.android.util.FragmentUtil;
import com.tornetro.android.utils.LayoutParamsUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ScrapbookAdapter extends BaseAdapter{
	/**
	 * Cells per row; the view lookups in getView and setLayoutParams address cells 0 and 1 by id,
	 * matching the layout's two cells.
	 */
	private static final int SCRAPBOOK_PER_ROW = 2;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<Scrapbook> mScrapbookList;
	private String mViewedUserId;
	/**
	 * Side of each square cell in pixels, set once in the constructor.
	 */
	private int widthOfScrapbook;
	private int dp;
	private LayoutParamsUtils lpu;
	
	private class ScrapView{
		private RelativeLayout scrapWrapper;
		private SmartImageView[] img = new SmartImageView[3];
		private TextView scrapName;
		
		public ScrapView(){	}
	}
	
	private class ViewHolder{
		public ScrapView[] scraps;
		
		public ViewHolder(int numOfScrapView){
			scraps = new ScrapView[numOfScrapView];
			for (int i = 0; i < scraps.length; i++) {
				scraps[i] = new ScrapView();
			}
		}
	}
	
	public ScrapbookAdapter(Context context, ArrayList<Scrapbook> scrapbookList){
		mContext 		  = context;
		mScrapbookList	  = scrapbookList;
		layoutInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lpu				  = new LayoutParamsUtils(context);
		dp				  = lpu.dp;
		int totalMargin   = dp*25;
			// One cell is (lpu.width + 20dp - 25dp) / 2, which is half of the width less 5dp; with
			// width 720 and dp 2 that is (720 + 40 - 50) / 2 = 355.
			widthOfScrapbook  = (lpu.width + dp*20 - totalMargin) / 2;
	}
	
	@Override
	public int getCount() { 
		// Rows round up: 5 scrapbooks give 5/2 + 1 = 3 rows, 4 give 2, and an empty list gives 0.
		return (mScrapbookList.size() % SCRAPBOOK_PER_ROW == 0) ? mScrapbookList.size()/SCRAPBOOK_PER_ROW : mScrapbookList.size()/SCRAPBOOK_PER_ROW + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than a Scrapbook, since a row holds two of them.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if(convertView == null)
		{
			v = layoutInflater.inflate(R.layout.scrapbook_item_list_fake_grid, null);
		}else{
			v = convertView;
		}		
		
		// convertView is reused, but the holder is rebuilt by view lookups on every call rather
		// than read from a tag.
		ViewHolder viewHolder  = new ViewHolder(SCRAPBOOK_PER_ROW);
		viewHolder.scraps[0].scrapWrapper 	= (RelativeLayout) v.findViewById(R.id.scrap0_wrapper);
		viewHolder.scraps[0].img[0] 		= (SmartImageView) v.findViewById(R.id.scrap0_img0);
		viewHolder.scraps[0].img[1] 		= (SmartImageView) v.findViewById(R.id.scrap0_img1);
		viewHolder.scraps[0].img[2] 		= (SmartImageView) v.findViewById(R.id.scrap0_img2);
		viewHolder.scraps[0].scrapName		= (TextView) v.findViewById(R.id.scrap0_name);
		viewHolder.scraps[1].scrapWrapper 	= (RelativeLayout) v.findViewById(R.id.scrap1_wrapper);
		viewHolder.scraps[1].img[0] 		= (SmartImageView) v.findViewById(R.id.scrap1_img0);
		viewHolder.scraps[1].img[1] 		= (SmartImageView) v.findViewById(R.id.scrap1_img1);
		viewHolder.scraps[1].img[2] 		= (SmartImageView) v.findViewById(R.id.scrap1_img2);
		viewHolder.scraps[1].scrapName		= (TextView) v.findViewById(R.id.scrap1_name);
		
		// Hides all six thumbnails first, so a recycled row does not keep images from a scrapbook
		// with more photos.
		clearViewHolderImages(viewHolder);
		
		for (int i = 0; i < SCRAPBOOK_PER_ROW; i++) {
			final int realPos = position*2 + i; //convert sequence of 2 items/row to real scrapbook list index

			if(mScrapbookList.size() > realPos){  // check if the scrapbook list has an item at this index
				viewHolder.scraps[i].scrapWrapper.setVisibility(View.VISIBLE);
				final Scrapbook scrapbook = mScrapbookList.get(realPos);
				// Shows min(number_photo, 3) thumbnails, so getPhoto() must hold at least that
				// many entries; a scrapbook with 7 photos shows 3, and one with 0 shows none.
				final int numOfDisplayPhoto = (scrapbook.getNumber_photo() < 3) ?
						scrapbook.getNumber_photo() : 3;
				
				//Display photo thumbnails
				for (int j = 0; j < numOfDisplayPhoto; j++) {
					final Photo photo = (Photo) scrapbook.getPhoto().get(j);
					viewHolder.scraps[i].img[j].setImageUrl(photo.getUrl_thumb());
					viewHolder.scraps[i].img[j].setVisibility(View.VISIBLE);
				}
				
				//Display scrapbook name
				viewHolder.scraps[i].scrapName.setText(scrapbook.getScrapbook_name().toUpperCase(Locale.getDefault()));
				// A grey name marks a scrapbook with no photos; one with photos gets a white name.
				if(scrapbook.getNumber_photo() > 0) {					
					viewHolder.scraps[i].scrapName.setTextColor(Color.WHITE);
				}else{
					viewHolder.scraps[i].scrapName.setTextColor(Color.GRAY);
				}
				viewHolder.scraps[i].scrapName.setVisibility(View.VISIBLE);
				
				//Click listener
				final String scrapbookId = scrapbook.getScrapbook_id();
				viewHolder.scraps[i].scrapWrapper.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("scrapbook_id", scrapbookId);
						// mViewedUserId is read at tap time, so a later setViewedUserId call also
						// affects rows already bound.
						extras.putString("viewed_user_id", mViewedUserId);
						FragmentUtil.navigateTo(((FragmentActivity) mContext).getSupportFragmentManager(), new U242Fragment(),null, extras);
					}
				});
			}else{  // no scrapbook for this slot
				// INVISIBLE keeps the empty cell's space, so the lone cell of an odd last row
				// keeps its width and position; the listener is cleared so a recycled row does not
				// open the previous scrapbook.
				viewHolder.scraps[i].scrapWrapper.setVisibility(View.INVISIBLE);
				viewHolder.scraps[i].scrapWrapper.setOnClickListener(null);
			}
		}
		
		setLayoutParams(viewHolder);
		return v;
	}
	
	public void  setScrapbookList(ArrayList<Scrapbook> scrapbookList){
		// Replaces the list reference only; the caller must call notifyDataSetChanged for the rows
		// to redraw.
		this.mScrapbookList = scrapbookList;
	}
	
	private void clearViewHolderImages(ViewHolder viewHolder) {
		for (int i = 0; i < SCRAPBOOK_PER_ROW; i++) {
			for (int j = 0; j < 3; j++) {
				viewHolder.scraps[i].img[j].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void setLayoutParams(ViewHolder viewHolder) {
		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(widthOfScrapbook, widthOfScrapbook);
		// Both cells share this params object: square cells with a 5dp right margin, which is 10
		// px at dp 2.
		relParam.rightMargin = dp*5; // set right margin
		
		viewHolder.scraps[0].scrapWrapper.setLayoutParams(relParam);
		viewHolder.scraps[1].scrapWrapper.setLayoutParams(relParam);
	}
	
	public void setViewedUserId(String viewedUserId) {
		this.mViewedUserId = viewedUserId;
	}

}
