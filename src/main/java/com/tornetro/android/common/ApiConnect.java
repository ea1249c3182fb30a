package com.tornetro.android.common;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous calls to the API, for worker threads. The url is API_ROOT + controller + "/" +
 * action; the response body is returned whatever the HTTP status, and "" when the call fails
 * (null for execGetWithTimeout).
 */
public class ApiConnect {

	private static final int TIME_OUT = 5000;

	public ApiConnect(Context context) {
	}

	/**
	 * The parameters go in the query string; they may be null.
	 */
	public String execGet(Context context, String controller, String action, List<NameValuePair> params) {
		try {
			return execute(new HttpGet(getUrl(controller, action, params)), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Gives up after 5 seconds without connection or data, and then returns null.
	 */
	public String execGetWithTimeout(Context context, String controller, String action, List<NameValuePair> params) {
		try {
			return execute(new HttpGet(getUrl(controller, action, params)), TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The parameters are sent form-encoded in UTF-8.
	 */
	public String execPost(Context context, String controller, String action, List<NameValuePair> params) {
		try {
			return execPost(controller, action, new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String execPostImg(Context context, String controller, String action, MultipartEntity entity) {
		try {
			return execPost(controller, action, entity);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String execPost(String controller, String action, HttpEntity entity) throws IOException {
		HttpPost post = new HttpPost(getUrl(controller, action, null));
		post.setEntity(entity);
		return execute(post, 0);
	}

	private static String getUrl(String controller, String action, List<NameValuePair> params) {
		String url = Constant.API_ROOT + controller + "/" + action;
		if (params != null) {
			url += "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
		}
		return url;
	}

	/**
	 * A timeout of 0 keeps the client's defaults.
	 */
	private static String execute(HttpUriRequest request, int timeout) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		if (timeout > 0) {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
		}
		try {
			return EntityUtils.toString(client.execute(request).getEntity(), HTTP.UTF_8);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
