package com.tornetro.android.entity;

/**
 * Club news item; news_id is the paging cursor, type selects the row and time is seconds since
 * the event. Comment threads come in comment_object, captioned photos in photo_object.
 */
public class FavourisTagsNews {

    private String news_id;
    private int type;
    private String tag_name;
    private String content;
    private String object_id;
    private String object_url;
    private String object_name;
    private long time;
    private Comment comment_object;
    private Photo photo_object;

    public String getNews_id() {
        return news_id;
    }

    public int getType() {
        return type;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getContent() {
        return content;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_url() {
        return object_url;
    }

    public String getObject_name() {
        return object_name;
    }

    public long getTime() {
        return time;
    }

    public Comment getComment_object() {
        return comment_object;
    }

    public void setComment_object(Comment commentObject) {
        this.comment_object = commentObject;
    }

    public Photo getPhoto_object() {
        return photo_object;
    }
}
