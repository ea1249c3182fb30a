/*
 * Abstract two-button bar for an element view and a profile view. A click restores both buttons to
 * the default background with white text, styles the pressed one as active in orange, and calls
 * doElement or doProfile for the subclass.
 */
package com.tornetro.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tornetro.android.R;

public abstract class TornetroYouControlView extends LinearLayout
{
  protected Context mContext;

  protected Button mBtnElement;

  protected Button mBtnProfile;

  /**
   * Static and shared across instances; nothing in this class reads or writes it.
   */
  protected static View currentSelected;

  protected View.OnClickListener mOnClickListener;

  public TornetroYouControlView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    mContext = context;

    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With this as root the layout is attached here, and v is this view.
    View v = layoutInflater.inflate(R.layout.common_you_control_customeview, this);

    mBtnElement = (Button) v.findViewById(R.id.common_btnYou);
    mBtnProfile = (Button) v.findViewById(R.id.common_btnProfile);

    mOnClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        resetSelected();

        if (v == mBtnElement)
        {
        	mBtnElement.setBackgroundResource(R.drawable.common_btn_top_active);
        	mBtnElement.setTextColor(mContext.getResources().getColor(R.color.orange));
        	doElement();
        }
        else
        	if (v == mBtnProfile)
        	{
	          // Selecting profile gives the element button common_btn_top_1 in place of the
	          // default background resetSelected just set.
	          mBtnElement.setBackgroundResource(R.drawable.common_btn_top_1);
	          mBtnProfile.setBackgroundResource(R.drawable.common_btn_top_active_1);
	          mBtnProfile.setTextColor(mContext.getResources().getColor(R.color.orange));
	          doProfile();
        	}
      }
    };
    
    mBtnElement.setOnClickListener(mOnClickListener);
    mBtnProfile.setOnClickListener(mOnClickListener);
  }

  /**
   * Gives both buttons the unselected look; the click listener runs it before styling the pressed
   * button.
   */
  private void resetSelected()
  {	  
	  mBtnElement.setBackgroundResource(R.drawable.common_btn_top);
	  mBtnProfile.setBackgroundResource(R.drawable.common_btn_top);
	  mBtnProfile.setTextColor(mContext.getResources().getColor(R.color.white));
	  mBtnElement.setTextColor(mContext.getResources().getColor(R.color.white));
  }

 
  public abstract void doElement();

  public abstract void doProfile();
}
