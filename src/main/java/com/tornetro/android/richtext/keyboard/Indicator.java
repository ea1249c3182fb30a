/*
 * Draws a row of page dots under the emoji pager: addIndicator rebuilds one dot per page and
 * setSelected highlights the current one; with one page or fewer, neither method draws anything.
 */
package com.tornetro.android.richtext.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornetro.android.R;

import java.util.ArrayList;

public class Indicator extends LinearLayout {
  private Context mContext;
  private ArrayList<ImageView> dots=new ArrayList<ImageView>();
  private int currentPage=0;
  private int numpages=0;

  public Indicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
  }
  public void addIndicator(int count) {
  	this.removeAllViews();
  	dots = new ArrayList<>();
    // numpages is stored before the check, so setSelected also does nothing when count is 1 or
    // less.
    this.numpages = count;
    if (count > 1) {
      for (int i = 0; i < count; i++) {
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,5,5,5);
        imageView.setImageResource(R.drawable.dot_black);
        dots.add(imageView); //store our dots in an arraylist for later manipulations
        this.addView(imageView, lp); //add to the parent             
      }
    	// The first page starts highlighted, matching the pager's initial page.
    	dots.get(0).setImageResource(R.drawable.dot_white);
    }
  }

  /**
   * position must be below the count last given to addIndicator; count 3 and position 2 give
   * black, black, white.
   */
  public void setSelected(int position) {
    if (numpages > 1) {
      currentPage = position;
      for (int i = 0; i < numpages; i++) {
        ImageView imageView = dots.get(i);
        imageView.setImageResource(R.drawable.dot_black);
      }
	    dots.get(currentPage).setImageResource(R.drawable.dot_white);
    }
  }

}
