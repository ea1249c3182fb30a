package com.tornetro.android.entity;

/**
 * Weibo account linked to a user, a row of tblWeibo.
 */
public class WeiboUser {

    private String userId;
    private String serviceId;
    private String weiboToken;
    private String weiboSecret;
    private String weiboVerifier;
    private String username;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getWeiboToken() {
        return weiboToken;
    }

    public void setWeiboToken(String weiboToken) {
        this.weiboToken = weiboToken;
    }

    public String getWeiboSecret() {
        return weiboSecret;
    }

    public void setWeiboSecret(String weiboSecret) {
        this.weiboSecret = weiboSecret;
    }

    public void setWeiboVerifier(String weiboVerifier) {
        this.weiboVerifier = weiboVerifier;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
