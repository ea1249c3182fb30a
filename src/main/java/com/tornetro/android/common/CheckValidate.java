package com.tornetro.android.common;

import android.util.Patterns;

/**
 * Input checks for the sign-up, profile, tag and search forms.
 */
public class CheckValidate {

	public static boolean checkEmailFormat(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when the text holds only the letters a-z, A-Z and the digits 0-9. Empty text passes;
	 * callers check the length themselves.
	 */
	public static boolean checkAlphabetOrNumber(String text) {
		return text.matches("[a-zA-Z0-9]*");
	}
}
