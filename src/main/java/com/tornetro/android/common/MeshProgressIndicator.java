/*
 * Shows a large progress layout in a popup centred over the content view found from the anchor,
 * and tracks visibility in a flag that show and dismiss set. The flag records only what this class
 * did: setIsShow changes it without touching the popup. isShowing and getIsShow both return that
 * flag.
 */
package com.tornetro.android.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tornetro.android.R;

public class MeshProgressIndicator {
	private final PopupWindow popupWindow;
	private View anchor;
	private Boolean isShow = false;

	public MeshProgressIndicator(Context context, View anchor) {
		this.anchor = anchor;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.progress_dialog_big, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show(String title) {
		// The anchor must contain a view with id android.R.id.content to position against; the
		// title argument is not used.
		popupWindow.showAtLocation((View) anchor.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		isShow = true;
	}

	/**
	 * Get progress status
	 * 
	 * @return status
	 */
	public Boolean getIsShow() {
		return isShow;
	}

	/**
	 * Set progress status
	 * 
	 * @param isShow
	 */
	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Check for visibility
	 */
	public Boolean isShowing() {
		return isShow;
	}
	

	public void dismiss() {
		popupWindow.dismiss();
		isShow = false;
	}
}
