package com.tornetro.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comment on a photo or in a club thread. time_post is seconds since posting; the root of a club
 * thread also carries its replies and their count.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;
    private String comment_id;
    private String user_id;
    private String user_name;
    private String first_name;
    private String last_name;
    private String url_image;
    private String content;
    private long time_post;
    private int number_comment;
    private ArrayList<Comment> comment_reply;

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String userId) {
        this.user_id = userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String userName) {
        this.user_name = userName;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String urlImage) {
        this.url_image = urlImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime_post() {
        return time_post;
    }

    public void setTime_post(long timePost) {
        this.time_post = timePost;
    }

    public int getNumber_comment() {
        return number_comment;
    }

    public void setNumber_comment(int numberComment) {
        this.number_comment = numberComment;
    }

    public ArrayList<Comment> getComment_reply() {
        return comment_reply;
    }

    public void setComment_reply(ArrayList<Comment> commentReply) {
        this.comment_reply = commentReply;
    }
}
