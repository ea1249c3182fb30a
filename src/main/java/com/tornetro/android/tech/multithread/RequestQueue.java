package com.tornetro.android.tech.multithread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

/**
 * Runs the requests one after another, in the order they were added, on one worker thread. The
 * worker has a Looper, so execute() may show a dialog as it does in the screens. Requests may be
 * added from any thread.
 */
public class RequestQueue {

	private final Handler mWorker = createWorker();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void addRequest(final RequestUI request) {
		mWorker.post(new Runnable() {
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
		mWorker.removeCallbacksAndMessages(null);
	}

	private static Handler createWorker() {
		HandlerThread thread = new HandlerThread("RequestQueue");
		thread.start();
		return new Handler(thread.getLooper());
	}
}
