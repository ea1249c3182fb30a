package com.tornetro.android.tech.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one fix from the GPS and network providers that are enabled, whichever answers first.
 * When none answers within 20 seconds the newest last known fix is given instead; when there is
 * none either, the result is never called.
 */
public class MyLocation {

	private static final long TIMEOUT = 20000;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private LocationManager locationManager;
	private LocationResult locationResult;
	private Handler handler = new Handler(Looper.getMainLooper());

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			stop();
			locationResult.gotLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private Runnable timeout = new Runnable() {
		@Override
		public void run() {
			stop();
			Location best = null;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				locationResult.gotLocation(best);
			}
		}
	};

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
		}
		handler.postDelayed(timeout, TIMEOUT);
	}

	private void stop() {
		handler.removeCallbacks(timeout);
		locationManager.removeUpdates(listener);
	}
}
