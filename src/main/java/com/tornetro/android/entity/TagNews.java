package com.tornetro.android.entity;

import java.io.Serializable;

/**
 * Tag ranking card returned with a posted photo; type selects the card, and for type 4 message
 * holds the pennant image URL.
 */
public class TagNews implements Serializable {

    private static final long serialVersionUID = 1L;
    private int type;
    private String tag;
    private float score;
    private float highscore;
    private String message;

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public float getScore() {
        return score;
    }

    public float getHighscore() {
        return highscore;
    }

    public String getMessage() {
        return message;
    }
}
