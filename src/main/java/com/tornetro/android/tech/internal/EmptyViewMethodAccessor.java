package com.tornetro.android.tech.internal;

import android.view.View;

/**
 * Internal interface used to allow PullToRefresh's private APIs to be made
 * public.
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Both receive the view shown in place of absent content.
	 */
	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
