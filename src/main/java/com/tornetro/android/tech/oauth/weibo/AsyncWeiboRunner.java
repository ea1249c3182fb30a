package com.tornetro.android.tech.oauth.weibo;

import android.content.Context;

/**
 * Runs WeiBo requests, reporting success as a boolean.
 */
public class AsyncWeiboRunner {
    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        mWeibo = weibo;
    }

    /**
     * Make a request to WeiBo.
     * 
     * @param context The Android Context
     * @param url The request URL
     * @param params The parameters for the request
     * @param httpMethod The HTTP method
     * @return true if the request completed without an exception
     */
    public boolean request(Context context, String url, WeiboParameters params, String httpMethod) {
        try {
            // The token is read from the wrapped Weibo on every call, so a later token change
            // applies to the next request.
            mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
            return true;
        } catch (WeiboException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
