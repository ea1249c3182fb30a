package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationClient (not served by any registry). The app only
 * declares a field of this type (BaseFragment.mLocationClient) and never makes or connects one,
 * so the type has no members.
 */
public class LocationClient {
}
