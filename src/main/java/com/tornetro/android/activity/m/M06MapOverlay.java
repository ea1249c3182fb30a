/*
 * A map overlay that, on its first touch, opens the full map. It goes through M06Activity when the
 * inherited context is that activity, and otherwise through the M06Fragment given to
 * setCurrentFragment. isTouch blocks further opens until something resets it, as
 * M06Activity.onResume does with setIsTouch(false).
 */
package com.tornetro.android.activity.m;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.tornetro.android.fragment.m.M06Fragment;
import com.tornetro.android.tech.map.DrawableMapOverlay;

public class M06MapOverlay extends DrawableMapOverlay{
	private Fragment currentFragment;
	private Boolean isTouch =false;
	public M06MapOverlay(Context context, GeoPoint p, int resourceId, String label) {
		super(context, p, resourceId);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView){ 
		if(!isTouch){
			// Outside M06Activity, currentFragment must already be set to an M06Fragment, or this
			// call fails.
			if(context instanceof M06Activity) {
				((M06Activity) context).openFullMap();
			} else{
				((M06Fragment) currentFragment).openFullMap();
			}
			isTouch = true;
		}
	    // Returns false, so the touch is not consumed by this overlay.
	    return false;
	}
	public Fragment getCurrentFragment() {
		return currentFragment;
	}
	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}
	public Boolean getIsTouch() {
		return isTouch;
	}
	public void setIsTouch(Boolean isTouch) {
		this.isTouch = isTouch;
	}
}
