/*
 * Carries a Facebook id and a Facebook name as two strings, each stored and returned unchanged by
 * its getter and setter; no validation is done.
 */
package com.tornetro.android.entity;

public class FriendJSON {
    private String facebook_id;
    private String facebook_name;

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebookId) {
        this.facebook_id = facebookId;
    }

    public String getFacebook_name() {
        return facebook_name;
    }

    public void setFacebook_name(String facebookName) {
        this.facebook_name = facebookName;
    }
}
