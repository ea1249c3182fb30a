package com.tornetro.android.tech.oauth.weibo;

/**
 * A Weibo request that failed, on the network or with an error answer.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;

	public WeiboException(Throwable cause) {
		super(cause);
	}
}
