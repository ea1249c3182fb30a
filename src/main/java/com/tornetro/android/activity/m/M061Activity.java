/*
 * Shows a location passed in the intent extras: its text label, a map point built from its
 * latitude and longitude, and a button that opens M061Dialog for the same coordinates.
 */
package com.tornetro.android.activity.m;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.tornetro.android.R;
import com.tornetro.android.common.MeshMapBaseActivity;
import com.tornetro.android.dialog.M061Dialog;
import com.tornetro.android.ui.widget.CustomMeshMapView;
import com.tornetro.android.util.StringUtil;

public class M061Activity extends MeshMapBaseActivity {
	private double				lat, lon;
	private int					latE6, lonE6;
	private GeoPoint			gp;
	private MapController		mapControl;
	boolean						routeIsDisplayed = false;

	/**
	 * Required by the Google Maps MapActivity base; false reports that no route is drawn on this
	 * map.
	 */
	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.m06_1_mesh_map);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String Pos = extras.getString("location_text");
			// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates give the point
			// 0,0.
			this.lat = extras.getDouble("location_latitude");
			this.lon = extras.getDouble("location_longitude");

			if (Pos != null) {
				// check validate
				StringUtil.validString(Pos, 10);
				// set position in photo
				TextView location = (TextView) findViewById(R.id.m061_location);
				location.setText(Pos);
			}

		}

		CustomMeshMapView mapviewFragment = (CustomMeshMapView) findViewById(R.id.m061_mapview);
		mapviewFragment.addCustomLinearLayoutMapViewWrapper();

		// GeoPoint takes millionths of a degree; for example 35.681236 becomes 35681236, and the
		// int cast drops any further fraction toward zero.
		latE6 = (int) (this.lat * 1E6);
		lonE6 = (int) (this.lon * 1E6);
		gp = new GeoPoint(latE6, lonE6);
        // mapControl is never assigned in this class, so this call only runs once it is set.
        if (mapControl != null) {
            mapControl.animateTo(gp);
        }
		
		// set event for button Open Map
		Button openMap = (Button) findViewById(R.id.m061_openmap);
		openMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog uses the root activity as context when there is one, otherwise the
				// application context.
				M061Dialog dlg = new M061Dialog(getRoot() != null ? getRoot() : getApplicationContext(), lat, lon);
				dlg.show();
			}
		});
	}

}
