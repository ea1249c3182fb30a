/*
 * Shows one location taken from the fragment arguments: its text in a label, a pin on an embedded
 * map and a button that opens M061Dialog at the same coordinates. onCreate reads the arguments and
 * wires the button, and onResume redraws the pin and moves the camera each time the screen
 * returns.
 */
package com.tornetro.android.fragment.m;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornetro.android.R;
import com.tornetro.android.activity.m.M061MMeshCustomeView;
import com.tornetro.android.common.BaseFragment;
import com.tornetro.android.dialog.M061Dialog;
import com.tornetro.android.googleanalytics.GAUtil;
import com.tornetro.android.util.StringUtil;

public class M061Fragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containerView = inflater.inflate(R.layout.m06_1_mesh_map, null, false);
		GAUtil.sendTrackerView(getActivity(), "M06-1");
		Bundle bundle = getArguments();
		if (bundle != null) {
			String pos = bundle.getString("location_text");
			// Bundle.getDouble returns 0.0 for a missing key, so without coordinates the pin and
			// the dialog both use 0,0.
			lati = bundle.getDouble("location_latitude");
			lon = bundle.getDouble("location_longitude");
			if (pos != null) {
				StringUtil.validString(pos, 10);
				TextView txt_location = (TextView) containerView
						.findViewById(R.id.m061_location);
				txt_location.setText(pos);
			}
		}
		// currentLocal, m04MapView and customMeshMapView are inherited fields, not declared in
		// this class.
		currentLocal = (RelativeLayout) containerView.findViewById(R.id.current_location);
		m04MapView = (M061MMeshCustomeView) containerView
				.findViewById(R.id.m061_mapview);

		Button btnOpenMap = (Button) containerView
				.findViewById(R.id.m061_openmap);
		btnOpenMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog receives lati and lon as they are at tap time, which are the values
				// read from the arguments.
				M061Dialog dlg = new M061Dialog(getActivity(), lati, lon);
				dlg.show();

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// customMeshMapView is not assigned in this class; when it is null, no pin or camera move
		// happens.
		if (customMeshMapView != null) {

			// Clearing first stops repeated resumes from stacking duplicate pins on the map.
			customMeshMapView.getMeshMapView().getMap().clear();
			customMeshMapView
					.getMeshMapView()
					.getMap()
					.addMarker(
							new MarkerOptions()
									.position(
											new LatLng(lati, lon))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.common_m_pin)));
			// Jumps straight to zoom 15 at the point, then animates out to zoom 12 over 2000 ms
			// with no completion callback.
			customMeshMapView
					.getMeshMapView()
					.getMap()
					.moveCamera(
							CameraUpdateFactory.newLatLngZoom(new LatLng(lati,
									lon), 15));
			customMeshMapView.getMeshMapView().getMap()
					.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
		}
	}
}
