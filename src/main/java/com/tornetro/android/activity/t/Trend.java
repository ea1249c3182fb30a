/*
 * Creates the group's activity stack if it is absent, then pushes an Intent for T01Activity under
 * the id trendT01.
 */
package com.tornetro.android.activity.t;

import android.content.Intent;
import android.os.Bundle;

import com.tornetro.android.common.MeshGroupActivity;

import java.util.Stack;

public class Trend extends MeshGroupActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(stack == null) stack = new Stack<>();
		push("trendT01", new Intent(this, T01Activity.class));
    }
}
