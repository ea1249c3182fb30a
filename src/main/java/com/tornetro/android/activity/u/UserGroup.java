package com.tornetro.android.activity.u;

import android.content.Intent;
import android.os.Bundle;

import com.tornetro.android.activity.m.M04Activity;
import com.tornetro.android.common.MeshGroupActivity;

/**
 * Group host of the you screens of the activity generation; its stack starts with the own
 * profile.
 */
public class UserGroup extends MeshGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		push("userM04", new Intent(this, M04Activity.class));
	}
}
