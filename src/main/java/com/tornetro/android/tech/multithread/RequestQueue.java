package com.tornetro.android.tech.multithread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the requests one after another, in the order they were added, on one worker thread.
 * Requests may be added from any thread.
 */
public class RequestQueue {

	private final ThreadPoolExecutor mWorker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void addRequest(final RequestUI request) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				try {
					request.execute();
				} catch (Exception e) {
					Log.e("RequestQueue", "request " + request.key + " failed", e);
					error = e;
				}
				final Exception ex = error;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						request.executeUI(ex);
					}
				});
			}
		});
	}

	/**
	 * Drops the requests not started yet; the running one still finishes.
	 */
	public void removeRequests() {
		mWorker.getQueue().clear();
	}
}
