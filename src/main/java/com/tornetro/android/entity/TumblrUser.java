package com.tornetro.android.entity;

/**
 * Tumblr account linked to a user, a row of tblTumblr.
 */
public class TumblrUser {

    private String userId;
    private String username;
    private String password;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
