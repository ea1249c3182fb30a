package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdateFactory (not served by any registry): builds the
 * camera changes GoogleMap applies. Bounds are fitted on the Web Mercator projection, where the
 * whole world is 256 dp wide at zoom 0.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return newLatLngZoomOrKeep(latLng, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return newLatLngZoomOrKeep(latLng, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return newLatLngZoomOrKeep(null, zoom);
	}

	private static CameraUpdate newLatLngZoomOrKeep(final LatLng latLng, final Float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
				return new CameraPosition.Builder().target(latLng != null ? latLng : current.target)
						.zoom(zoom != null ? zoom : current.zoom).build();
			}
		};
	}

	/**
	 * Fits the bounds, with padding px left free on every side; like the real map it needs a map
	 * that has been laid out.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, float widthDp, float heightDp, float density) {
				float w = widthDp - 2 * padding / density;
				float h = heightDp - 2 * padding / density;
				if (w <= 0 || h <= 0) {
					throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
				}
				double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
				if (lngSpan < 0) {
					lngSpan += 360;
				}
				double ySouth = mercatorY(bounds.southwest.latitude);
				double yNorth = mercatorY(bounds.northeast.latitude);
				double zoomX = log2(w / 256.0 / (lngSpan / 360));
				double zoomY = log2(h / 256.0 / ((yNorth - ySouth) / (2 * Math.PI)));
				LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh((ySouth + yNorth) / 2))),
						bounds.southwest.longitude + lngSpan / 2);
				return new CameraPosition.Builder().target(center).zoom((float) Math.min(zoomX, zoomY)).build();
			}
		};
	}

	private static double mercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
}
