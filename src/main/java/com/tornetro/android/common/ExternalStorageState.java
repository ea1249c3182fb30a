package com.tornetro.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

public class ExternalStorageState {
	private Context mContext;
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;
	private BroadcastReceiver mExternalStorageReceiver;

	public ExternalStorageState(Context context) {
		mContext = context;
	}

	/**
	 * Mounted means readable and writable, read-only means readable only, and any other state
	 * means neither.
	 */
	private void checkStorage() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
	}

	/**
	 * Check storage is writable
	 * 
	 * @return true if it's writable
	 * @param externalStorageReceiver
	 */
	public boolean isExternalStorageWriteable(BroadcastReceiver externalStorageReceiver) {
		startWatchingExternalStorage(externalStorageReceiver);

		return mExternalStorageWriteable;
	}

	/**
	 * Check storage is writable and available
	 * 
	 * @return true if it's writable
	 */
	public boolean isExternalStorageAvailableAndWriteable(BroadcastReceiver externalStorageReceiver) {
		startWatchingExternalStorage(externalStorageReceiver);

		return(mExternalStorageAvailable && mExternalStorageWriteable);
	}

	/**
	 * Watch storage state change with the caller's receiver, or else with one that keeps the flags
	 * current. Only the first call registers; stopWatchingExternalStorage releases it.
	 */
	public void startWatchingExternalStorage(BroadcastReceiver externalStorageReceiver) {
		if (mExternalStorageReceiver == null) {
			mExternalStorageReceiver = externalStorageReceiver != null ? externalStorageReceiver : new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.i("test", "Storage: " + intent.getData());
					checkStorage();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			mContext.registerReceiver(mExternalStorageReceiver, filter);
		}
		// Checks right away, so the flags are current before the first broadcast arrives.
		checkStorage();
	}

	public void stopWatchingExternalStorage() {
		if (mExternalStorageReceiver != null) {
			mContext.unregisterReceiver(mExternalStorageReceiver);
			mExternalStorageReceiver = null;
		}
	}
}
