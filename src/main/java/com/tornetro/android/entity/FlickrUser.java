package com.tornetro.android.entity;

/**
 * Flickr account linked to a user, a row of tblFlickr.
 */
public class FlickrUser {

    private String userId;
    private String flickrId;
    private String accessToken;
    private String username;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFlickrId(String flickrId) {
        this.flickrId = flickrId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
