package com.tornetro.android.tech.multithread;

import android.app.Activity;

/**
 * A unit of work for the RequestQueue: execute() runs on the queue's worker thread, then
 * executeUI() on the main thread.
 */
public abstract class RequestUI {

	/**
	 * Names the request in the queue's log.
	 */
	final Object key;

	public RequestUI(Object key, Activity activity) {
		this.key = key;
	}

	public abstract void execute() throws Exception;

	/**
	 * @param ex what execute() threw, or null when it finished
	 */
	public abstract void executeUI(Exception ex);
}
