/*
 * Reuses the inherited details layout and hides every child of its detail wrapper. It then drives
 * a U242Header bound to the m04_u242_header view inside that wrapper, passing it the scrapbook and
 * the viewed user id.
 */
package com.tornetro.android.activity.u;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tornetro.android.R;
import com.tornetro.android.activity.m.M04MMeshCustomeView;
import com.tornetro.android.entity.Scrapbook;

public class U242MMeshCustomView extends M04MMeshCustomeView {
	private U242Header header;

	public U242MMeshCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LinearLayout detailsLayout = (LinearLayout) findViewById(R.id.m04_detail_wrapper);
		
		// hide all child layouts first
		for (int i=0; i<detailsLayout.getChildCount(); i++) {
			detailsLayout.getChildAt(i).setVisibility(GONE);
		}
		
		header = new U242Header(context);
		// Passing the existing view makes the header bind to it instead of inflating its own.
		header.onCreate(detailsLayout.findViewById(R.id.m04_u242_header));
		header.setVisible(false);
	}

	public void loadScrapbook(Scrapbook scrapbook) {
		header.setVisible(false);
		// loadScrapDetails sets the header visible again right after it was hidden.
		header.loadScrapDetails(scrapbook);
	}

	/**
	 * This must be called before loadScrapbook for the edit button to be decided with this id.
	 */
	public void setViewedUserId(String viewedUserId) {
		header.setViewedUserId(viewedUserId);
	}
}
