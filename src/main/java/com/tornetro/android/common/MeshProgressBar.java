package com.tornetro.android.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornetro.android.R;

/**
 * Modal spinner with an optional message. show() opens it; the caller keeps it and calls dismiss(),
 * and the user may close it with Back.
 */
public class MeshProgressBar extends Dialog {

	public MeshProgressBar(Context context) {
		super(context, R.style.mesh_progress);
	}

	/**
	 * Inside an activity group the parent activity must be given, as for any dialog. An empty or
	 * null message shows the spinner alone.
	 */
	public static MeshProgressBar show(Context context, String message) {
		MeshProgressBar dialog = new MeshProgressBar(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(dialog.getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(dialog.getContext()));
		if (message != null && message.length() > 0) {
			TextView text = new TextView(dialog.getContext());
			text.setText(message);
			layout.addView(text);
		}
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
}
