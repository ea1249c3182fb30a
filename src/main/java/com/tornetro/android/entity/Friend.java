package com.tornetro.android.entity;

import java.io.Serializable;

/**
 * Friend tagged on a photo; user_id "-1" marks a plain Facebook name with no profile here.
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;
    private String user_id;
    private String user_name;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
