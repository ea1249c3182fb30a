package com.tornetro.android.tech.oauth.weibo;

/**
 * The Weibo login page could not be loaded.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = -992704825747001028L;

	public DialogError(String message) {
		super(message);
	}
}
