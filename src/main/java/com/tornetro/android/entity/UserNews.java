package com.tornetro.android.entity;

import java.util.List;

/**
 * News feed item; type selects the row. time is seconds since the event, and news holds the
 * later items of the same kind merged into this one on the client.
 */
public class UserNews {

    private int type;
    private String content;
    private String object_id;
    private String user_id;
    private String user_name;
    private String url_avatar;
    private String url_image;
    private String tag_name;
    private long time;
    private List<UserNews> news;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUrl_avatar() {
        return url_avatar;
    }

    public String getUrl_image() {
        return url_image;
    }

    public String getTag_name() {
        return tag_name;
    }

    public long getTime() {
        return time;
    }

    public List<UserNews> getNews() {
        return news;
    }

    public void setNews(List<UserNews> news) {
        this.news = news;
    }
}
