package com.tornetro.android.entity;

/**
 * Facebook account linked to a user: a row of tblFacebook, or a friend from Facebook (which
 * also carries its picture and the picker's checked flag).
 */
public class FacebookUser {

    private String userId;
    private String facebookId;
    private String accessToken;
    private String username;
    private String imageprofile;
    private boolean checked;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImageprofile() {
        return imageprofile;
    }

    public boolean isChecked() {
        return checked;
    }
}
