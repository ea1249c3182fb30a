package com.tornetro.android.entity;

/**
 * Twitter account linked to a user, a row of tblTwitter.
 */
public class TwitterUser {

    private String userId;
    private String twitterToken;
    private String twitterSecret;
    private String twitterServiceId;
    private String twitterUsername;
    private String twitterVerifier;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTwitterToken() {
        return twitterToken;
    }

    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public void setTwitterServiceId(String twitterServiceId) {
        this.twitterServiceId = twitterServiceId;
    }

    public String getTwitterUsername() {
        return twitterUsername;
    }

    public void setTwitterUsername(String twitterUsername) {
        this.twitterUsername = twitterUsername;
    }

    public void setTwitterVerifier(String twitterVerifier) {
        this.twitterVerifier = twitterVerifier;
    }
}
