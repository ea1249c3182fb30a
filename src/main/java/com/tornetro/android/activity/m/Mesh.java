/*
 * Activity group that opens the mesh flow by pushing M123Activity as its first screen and passing
 * on any 'TAG_NAME' extra it was launched with. It creates the stack only if the base class has
 * none, and starts a fresh list of value pairs before the push.
 */
package com.tornetro.android.activity.m;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tornetro.android.common.MeshGroupActivity;

import java.util.ArrayList;
import java.util.Stack;

public class Mesh extends MeshGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.setClass(this, M123Activity.class);
		Bundle bundles = getIntent().getExtras();
		if (bundles != null) {
			try {
				String tag = bundles.getString("TAG_NAME");
				intent.putExtra("TAG_NAME", tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (stack == null) {
			stack = new Stack<>();
		}
		valuePairs = new ArrayList<>();

		push("thanhndM01", intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	    Log.d("MESH","Mesh Backpresed");
	
	}

}
