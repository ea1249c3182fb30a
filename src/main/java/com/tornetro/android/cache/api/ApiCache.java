package com.tornetro.android.cache.api;

import android.content.Context;

import com.tornetro.android.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Disk cache of API responses, one file per url under the app's cache dir in the folder named
 * by the cache path. The copy on disk is given back unless there is none yet or isRenew is set;
 * then the url is fetched and the copy replaced.
 */
public class ApiCache {

	private static final String CACHE_DIR = "api";

	private File mCacheDir;
	private Boolean isRenew = false;

	public ApiCache(Context context) {
		this(context, "default");
	}

	public ApiCache(Context context, String cachePath) {
		mCacheDir = getCacheDir(context, cachePath);
	}

	private static File getCacheDir(Context context, String cachePath) {
		return new File(new File(context.getCacheDir(), CACHE_DIR), cachePath);
	}

	public void setIsRenew(Boolean isRenew) {
		this.isRenew = isRenew;
	}

	public InputStream getData(String url) throws IOException {
		return getData(url, new HttpGet(url));
	}

	/**
	 * Only the url names the cached copy, not the parameters posted.
	 */
	public InputStream getDataByPost(String url, List<NameValuePair> nameValuePairs) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		return getData(url, post);
	}

	private InputStream getData(String url, HttpUriRequest request) throws IOException {
		File file = new File(mCacheDir, StringUtil.md5(url));
		if (isRenew || !file.exists()) {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), ApiService.CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), ApiService.CONNECTION_TIME_OUT);
			try {
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
				}
				mCacheDir.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					response.getEntity().writeTo(out);
				} catch (IOException e) {
					file.delete();
					throw e;
				} finally {
					out.close();
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return new FileInputStream(file);
	}

	/**
	 * Deletes every response cached under the cache path.
	 */
	public static void clearApiCache(Context context, String cachePath) {
		File[] files = getCacheDir(context, cachePath).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
