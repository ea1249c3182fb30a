package com.tornetro.android.tech.oauth.weibo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.http.HttpClientWrapper;
import twitter4j.internal.http.HttpParameter;
import twitter4j.internal.http.HttpResponse;

/**
 * Weibo through OAuth 1.0a: request token, login page, access token, and signed API calls (signed
 * by twitter4j, as SocialUntil.postToWeibo does).
 */
public class Weibo {

	public static final String SERVER = "http://api.t.sina.com.cn/";
	private static final String URL_REQUEST_TOKEN = SERVER + "oauth/request_token";
	private static final String URL_AUTHORIZE = SERVER + "oauth/authorize";
	private static final String URL_ACCESS_TOKEN = SERVER + "oauth/access_token";

	private final String mAppKey;
	private final String mAppSecret;
	private Token mAccessToken;

	public Weibo(String appKey, String appSecret) {
		mAppKey = appKey;
		mAppSecret = appSecret;
	}

	/**
	 * Null until generateAccessToken has succeeded.
	 */
	public Token getAccessToken() {
		return mAccessToken;
	}

	/**
	 * After the login Weibo sends the user on to callbackUrl with oauth_verifier added.
	 */
	public RequestToken getRequestToken(Context context, String callbackUrl) throws WeiboException {
		WeiboParameters params = new WeiboParameters();
		params.put("oauth_callback", callbackUrl);
		return new RequestToken(request(context, URL_REQUEST_TOKEN, params, "POST", null));
	}

	public String getAuthorizeUrl(RequestToken requestToken) {
		return URL_AUTHORIZE + "?oauth_token=" + requestToken.getToken();
	}

	public Token generateAccessToken(Context context, RequestToken requestToken, String verifier)
			throws WeiboException {
		WeiboParameters params = new WeiboParameters();
		params.put("oauth_verifier", verifier);
		mAccessToken = new Token(request(context, URL_ACCESS_TOKEN, params, "POST", requestToken));
		return mAccessToken;
	}

	/**
	 * Sends params to url ("GET" or "POST"), signed with token when there is one, and returns the
	 * answer.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
			throws WeiboException {
		OAuthAuthorization auth = new OAuthAuthorization(new ConfigurationBuilder()
				.setOAuthConsumerKey(mAppKey).setOAuthConsumerSecret(mAppSecret).build());
		if (token != null) {
			auth.setOAuthAccessToken(new AccessToken(token.getToken(), token.getSecret()));
		}
		List<HttpParameter> list = new ArrayList<HttpParameter>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			list.add(new HttpParameter(param.getKey(), param.getValue()));
		}
		HttpParameter[] httpParams = list.toArray(new HttpParameter[list.size()]);
		try {
			HttpClientWrapper http = new HttpClientWrapper();
			HttpResponse response = "GET".equals(httpMethod) ? http.get(url, httpParams, auth)
					: http.post(url, httpParams, auth);
			return response.asString();
		} catch (TwitterException e) {
			throw new WeiboException(e);
		}
	}
}
