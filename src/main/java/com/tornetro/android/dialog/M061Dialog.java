/*
 * Offers three choices for one fixed destination point: show it in a map app, get directions to
 * it, or close. The map choice fires a geo: view intent. The directions choice builds a Google
 * Maps web URL whose start point comes from stored preference strings, or, when none are stored,
 * from a one-off location lookup whose callback opens the URL later. Each choice first logs an
 * analytics event, and each button dismisses the dialog.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.tech.map.MyLocation;
import com.tornetro.android.util.PreferenceUtil;

import java.util.Locale;

public class M061Dialog extends Dialog implements android.view.View.OnClickListener {
	private Button map;
	private Button direction;
	private Button cancel;
	private Context mContext;
	/**
	 * Destination coordinates given at construction and never changed afterward.
	 */
	private double lat;
	private double lon;
	/**
	 * Start point as text, overwritten on each directions tap, either from preferences or by the
	 * location callback.
	 */
	private String lat1;
	private String lon1;

	public M061Dialog(Context context, double lat, double lon) {
		super(context);
		this.mContext = context;
		this.lat = lat;
		this.lon = lon;
		// The title feature has to be requested before setContentView, and the buttons can only be
		// found after it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.m061_dialog);

		this.map = (Button) findViewById(R.id.m061_map);
		this.map.setOnClickListener(this);

		this.direction = (Button) findViewById(R.id.m061_direction);
		this.direction.setOnClickListener(this);

		this.cancel = (Button) findViewById(R.id.m061_cancel);
		this.cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancel) {
			this.dismiss();
		} else if (v == map) {
			GAUtil.sendEvent(this.getContext(), "M06-1",
					"Next To Map Application",
					"Next To Map Application",
					"Next To Map Application");
			// Double concatenation uses Double.toString, so for 35.5 and 139.7 the URI is
			// "geo:35.5,139.7?z=16" whatever the device locale.
			String uri = "geo:" + lat + "," + lon + "?z=16";
			Uri geoUri = Uri.parse(uri);
			Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
			mContext.startActivity(mapCall);
			this.dismiss();
		} else if (v == direction) {
			GAUtil.sendEvent(this.getContext(), "M06-1",
					"Next To Map Application Get Directions",
					"Next To Map Application Get Directions",
					"Next To Map Application Get Directions");
			lat1 = PreferenceUtil.getValue(mContext, "current_lat", "0");
			lon1 = PreferenceUtil.getValue(mContext, "current_lon", "0");

			// Both stored strings must differ from "0", the same value passed as the fallback
			// above, before they are used as a start point.
			if (!lat1.equals("0") && !lon1.equals("0")) {
				// %f gives the destination six decimals in the US locale, while the start
				// point keeps its stored string form.
				String uri = "http://maps.google.com/maps?saddr=%s,%s&daddr=%f,%f";
				Uri geoUri = Uri
						.parse(String.format(Locale.US, uri, lat1, lon1, lat, lon));
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				mContext.startActivity(mapCall);
			} else {
				// no stored position yet: look it up, then open directions
				getLocation();
			}
			// Runs on both branches, so in the lookup case the dialog is already gone when the
			// callback fires; the activity is then started through the saved mContext.
			this.dismiss();
		}
	}

	private void getLocation() {
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// These locals shadow the fields, which is why the assignments and the format call
				// below qualify them with M061Dialog.this.
				double lat1 = location.getLatitude();
				double lon1 = location.getLongitude();
				// String.valueOf keeps the full Double.toString form, e.g. "35.6812", so saddr can
				// carry more or fewer digits than the six-decimal daddr.
				M061Dialog.this.lat1 = String.valueOf(lat1);
				M061Dialog.this.lon1 = String.valueOf(lon1);

				String uri = "http://maps.google.com/maps?saddr=%s,%s&daddr=%f,%f";
				Uri geoUri = Uri.parse(String.format(Locale.US, uri,
						M061Dialog.this.lat1, M061Dialog.this.lon1, M061Dialog.this.lat, M061Dialog.this.lon));
				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				mContext.startActivity(mapCall);
			}
		};
		MyLocation myLocation = new MyLocation();
		myLocation.getLocation(mContext, locationResult);
	}
}
