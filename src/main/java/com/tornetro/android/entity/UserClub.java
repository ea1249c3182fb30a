package com.tornetro.android.entity;

/**
 * Club (tag) a user belongs to, with the type_join code of the membership.
 */
public class UserClub {

    private String tag_name;
    private int type_join;

    public String getTag_name() {
        return tag_name;
    }

    public int getType_join() {
        return type_join;
    }
}
