package com.tornetro.android.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Moves between the BaseFragment screens of one host activity, which fill its whole content
 * area.
 */
public class FragmentUtil {

	/**
	 * Shows fragment in place of the current one, with args (may be null) as its arguments. The
	 * fragment it replaces goes on the back stack, so back or pop() returns to it; the first
	 * fragment of an activity does not, so popping never leaves the screen empty.
	 */
	public static void navigateTo(FragmentManager fm, Fragment fragment, String tag, Bundle args) {
		if (args != null) {
			fragment.setArguments(args);
		}
		FragmentTransaction ft = fm.beginTransaction().replace(android.R.id.content, fragment, tag);
		if (fm.findFragmentById(android.R.id.content) != null) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}
}
