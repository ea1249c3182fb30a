/*
 * Activity that only calls the base class setup and shows the m11fake layout; its buttons, group
 * activity, search field and mode fields are declared but never assigned here.
 */
package com.tornetro.android.activity.m;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.tornetro.android.R;
import com.tornetro.android.common.MeshBaseActivity;
import com.tornetro.android.common.MeshGroupActivity;

public class FakeM11 extends MeshBaseActivity{

	Button btnYou;
	Button btnPPL;
	Button btnDone;
	MeshGroupActivity groupActivity;
	EditText editTagSearch;
	int mMode = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m11fake);
	}
}
