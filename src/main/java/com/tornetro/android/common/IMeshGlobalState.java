/*
 * Gives access to one app-wide RequestQueue, which TorneTroApplycation creates lazily.
 */
package com.tornetro.android.common;

import com.tornetro.android.tech.multithread.RequestQueue;

public interface IMeshGlobalState {
	RequestQueue getRequestQueue();
}
