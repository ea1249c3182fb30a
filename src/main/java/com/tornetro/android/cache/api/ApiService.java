/*
 * Base for API clients: every request URL is apiRoot with the given path appended. GET and POST
 * variants go through ApiCache, which may be given a cache file name and a renew flag before the
 * fetch. Results come back as raw streams or as strings produced by inputStreem2str. Exceptions
 * are printed and turned into null results rather than thrown, except for IOException from
 * getApiCacheData. There are also helpers that open a plain GET connection or build an HttpPost.
 */
package com.tornetro.android.cache.api;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;

/*
 * base class for API services
 */
public class ApiService {

	//================================================================
	// Constants
	//================================================================

	public static final int CONNECTION_TIME_OUT = 10000;

	//================================================================
	// Properties
	//================================================================

	protected Context mContext;
	protected String apiRoot;

	//================================================================
	// Constructors
	//================================================================

	public ApiService(Context context,String api) {
		this.mContext = context;
		this.apiRoot = api;
	}
	
	//================================================================
	// Public and Private methods
	//================================================================

	protected InputStream getApiData(String api) {
		// Returns the cache's stream unread; it is null if the fetch throws.
		String strUrl = apiRoot + api;
		ApiCache mCache = new ApiCache(mContext);
		InputStream is = null;
		try {
			is = mCache.getData(strUrl);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return is;
	}

	protected String getApiData(String api,Boolean isRenew) {
		String strUrl = apiRoot + api;
		ApiCache mCache = new ApiCache(mContext);
		// The renew flag must be set before getData, since the fetch happens there.
		mCache.setIsRenew(isRenew);
		InputStream is = null;
		String strData = null;
		try {
			is = mCache.getData(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed fetch returns null before any attempt to read the stream.
			return strData;
		}
		try {
			// A read failure is printed and null is returned.
			strData = inputStreem2str(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strData;
	}

	public String getApiDataByPost(String api, String cachePath,List<NameValuePair> nameValuePairs,Boolean isRenew) {
		String strUrl = apiRoot + api ;
		ApiCache mCache = new ApiCache(mContext,cachePath);
		mCache.setIsRenew(isRenew);
		InputStream is = null;
		String strData = null;
		try {
			is = mCache.getDataByPost(strUrl,nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			return strData;
		}
		try {
			strData = inputStreem2str(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strData;
	}


	
	protected InputStream getApiData(String api,String cache_file_name) {
		String strUrl = apiRoot + api;
		ApiCache mCache = new ApiCache(mContext,cache_file_name);
		InputStream is = null;
		try {
			is = mCache.getData(strUrl);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return is;
	}
	
	protected String getApiCacheData(String api,String _cache_file_name) throws IOException {		
		String strUrl = apiRoot + api;
		ApiCache mCache = new ApiCache(mContext,_cache_file_name);
		InputStream is = null;
		try {
			is = mCache.getData(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String strData = inputStreem2str(is);		
		// Among these methods only this one closes the stream; the stream-returning variants leave
		// closing to the caller.
		is.close();
		return strData;
	}
	
	protected HttpURLConnection getConnection(String api){
		URL mUrl = null;	
		HttpURLConnection conn = null;	
		try {
			mUrl = new URL(apiRoot + api);		
			Log.i("BASE_SERVICE", mUrl.toString());		
			// The connection is a GET with 10-second connect and read timeouts, connected before
			// it is returned. If any step throws, the result is null or not connected.
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(CONNECTION_TIME_OUT);
			conn.setConnectTimeout(CONNECTION_TIME_OUT);
			conn.connect();			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return conn;
	}

	protected HttpPost getPostConnection(String api){
		// If building the URL fails, the empty HttpPost created here is returned instead.
		HttpPost httppost = new HttpPost();
		try {
		httppost = new HttpPost(apiRoot + api);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}
	
	public static String inputStreem2str( InputStream is ) throws IOException {
		// The stream is decoded as UTF-8 and read line by line, with each line re-terminated by
		// "\n". For example, "a\r\nb" becomes "a\nb\n", and an empty stream gives "".
		BufferedReader rd = new BufferedReader( new InputStreamReader( is, "UTF-8" ) );
		StringBuffer buf = new StringBuffer();
		String str = null;
		while( (str = rd.readLine()) != null ){
			buf.append( str ); buf.append( "\n" );
		}
		return buf.toString();
	}

		
}
