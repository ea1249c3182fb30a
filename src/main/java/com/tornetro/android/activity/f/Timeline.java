/*
 * Group host that creates its stack when absent and then pushes F01Activity under the key
 * timelineF01 in either case.
 */
package com.tornetro.android.activity.f;

import android.content.Intent;
import android.os.Bundle;

import com.tornetro.android.common.MeshGroupActivity;

import java.util.Stack;

public class Timeline extends MeshGroupActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (stack==null)
      stack=new Stack<>();
      push("timelineF01",new Intent(this,F01Activity.class));
  }

}
