/*
 * Shows the posting layout over a translucent, title-less full-screen theme that the back key
 * cannot cancel; any exception during setup is only printed.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;

import com.tornetro.android.R;

/**
 * Translucent, non-cancelable dialog showing the posting layout.
 */
public class MeshPosting extends Dialog {
	public MeshPosting(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		try {
			this.setContentView(R.layout.dialog_posting);
			this.setCancelable(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
