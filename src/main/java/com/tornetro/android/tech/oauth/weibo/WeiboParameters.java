package com.tornetro.android.tech.oauth.weibo;

import java.util.LinkedHashMap;

/**
 * Names and values of a Weibo request, sent in the order they were put.
 */
public class WeiboParameters extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 4311505424961437862L;

}
