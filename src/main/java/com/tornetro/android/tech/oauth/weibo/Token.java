package com.tornetro.android.tech.oauth.weibo;

import android.net.Uri;

/**
 * An OAuth token pair read from a Weibo answer such as
 * "oauth_token=...&oauth_token_secret=...&user_id=...".
 */
public class Token {

	private final Uri mValues;

	public Token(String rltString) {
		mValues = Uri.parse("?" + rltString);
	}

	public String getToken() {
		return mValues.getQueryParameter("oauth_token");
	}

	public String getSecret() {
		return mValues.getQueryParameter("oauth_token_secret");
	}

	/**
	 * Only the access token answer names the account; null for a request token.
	 */
	public String getUserId() {
		return mValues.getQueryParameter("user_id");
	}
}
