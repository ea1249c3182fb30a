/*
 * Holds one integer per sharing service (Facebook, Flickr, Tumblr, Twitter, Weibo), each with a
 * plain getter and setter.
 */
package com.tornetro.android.entity;

public class PhotoLink {


    /**
     * Each field defaults to 0 until its setter is called, and the setters accept any int without
     * range checks.
     */
    private int link_facebook;
    private int link_flickr;
    private int link_tumblr;
    private int link_twitter;
    private int link_weibo;

    public int getLink_facebook() {
        return link_facebook;
    }

    public void setLink_facebook(int linkFacebook) {
        this.link_facebook = linkFacebook;
    }

    /**
     * Accessors come in a different order from the field declarations, but each one reads or
     * writes only its own field.
     */
    public int getLink_weibo() {
        return link_weibo;
    }

    public void setLink_weibo(int linkWeibo) {
        this.link_weibo = linkWeibo;
    }

    public int getLink_twitter() {
        return link_twitter;
    }

    public void setLink_twitter(int linkTwitter) {
        this.link_twitter = linkTwitter;
    }

    public int getLink_tumblr() {
        return link_tumblr;
    }

    public void setLink_tumblr(int linkTumblr) {
        this.link_tumblr = linkTumblr;
    }

    public int getLink_flickr() {
        return link_flickr;
    }

    public void setLink_flickr(int linkFlickr) {
        this.link_flickr = linkFlickr;
    }
}
