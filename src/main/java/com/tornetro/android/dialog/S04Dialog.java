/*
 * Asks the user to allow going on to the S043 screen, with allow and cancel buttons. Which
 * constructor built it decides the route: a MeshGroupActivity pushes an activity onto its stack, a
 * FragmentActivity with a fragment swaps in a new S043Fragment, and any other case starts
 * S043Activity directly. Both buttons end in dismissal.
 */
package com.tornetro.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tornetro.android.R;
import com.tornetro.android.activity.s.S043Activity;
import com.tornetro.android.common.MeshGroupActivity;
import com.tornetro.android.fragment.s.S043Fragment;
import com.tornetro.android.util.FragmentUtil;

public class S04Dialog extends Dialog implements android.view.View.OnClickListener {
	private Button s04dialog_allow;
	private Button s04dialog_cancel;

	private MeshGroupActivity mActivityStack;
	private FragmentActivity mFragmentActivity;
	private Context mContext;

	private S043Fragment s043Fragment;

	public S04Dialog(Context context) {
		super(context);
		// Each constructor sets up the view first and then stores its own context; the fragment
		// constructor also keeps it in mContext for the fallback navigation.
		oncreateDialog(context);
		this.mContext = context;

	}

	/**
	 * mContext stays null here, which holds up because the allow click tests mActivityStack first.
	 */
	public S04Dialog(MeshGroupActivity context) {
		super(context);
		oncreateDialog(context);
		this.mActivityStack = context;
	}

	public S04Dialog(FragmentActivity context, S043Fragment s) {
		super(context);
		oncreateDialog(context);
		this.mFragmentActivity = context;
		this.mContext = context;
		this.s043Fragment = s;
	}

	/**
	 * Called from every constructor; the title feature must be requested before setContentView,
	 * and the buttons exist only after it.
	 */
	private void oncreateDialog(Context context) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.s04dialog);
		this.setCancelable(true);
		this.s04dialog_allow = (Button) findViewById(R.id.s04dialog_allow);
		this.s04dialog_allow.setOnClickListener(this);

		this.s04dialog_cancel = (Button) findViewById(R.id.s04dialog_cancel);
		this.s04dialog_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == s04dialog_allow) {
			if (mActivityStack != null) {
				Intent intent = new Intent();
				// The intent's source is the group's parent activity, and the push registers it
				// under the key "s043".
				intent.setClass(mActivityStack.getParent(), S043Activity.class);
				mActivityStack.push("s043", intent);
			} else {
				// The passed fragment only acts as a flag here; navigation always creates a fresh
				// S043Fragment with an empty bundle.
				if (mFragmentActivity != null && s043Fragment != null) {
					Bundle bundle = new Bundle();
					FragmentUtil.navigateTo(
							this.mFragmentActivity.getSupportFragmentManager(),
							new S043Fragment(), null, bundle);
				} else {
					// Reached from the Context constructor, or from the fragment path when no
					// fragment was passed; mContext is set in both cases.
					Intent intentS043Activity = new Intent(mContext,
							S043Activity.class);
					mContext.startActivity(intentS043Activity);

				}
			}
		}
		// Runs for either button, so cancel relies on this line alone to close the dialog.
		this.dismiss();
	}
}
