/*
 * Token subclass that passes the authorization result string unchanged to Token's constructor.
 */
package com.tornetro.android.tech.oauth.weibo;

public class RequestToken extends Token {

	public RequestToken(String authResult) {
		super(authResult);
	}

}
