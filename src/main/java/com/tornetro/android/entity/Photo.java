/*
 * Represents one photo post for display and for map clustering. It carries the photo's
 * identifiers, image URLs, author, caption, counts and flags, plus lists of news, comments and
 * friends that are stored by reference. Besides its getters and setters it implements Clusterable
 * through getPosition, which builds a LatLng from the latitude and longitude fields on every call.
 * A second coordinate pair, location_latitude and location_longitude, is stored separately and
 * plays no part in that position. Being Serializable, a Photo can be passed whole, and its lists
 * and User travel with it.
 */
package com.tornetro.android.entity;

import com.google.android.gms.maps.model.LatLng;
import com.tornetro.android.tech.map.Clusterable;

import java.io.Serializable;
import java.util.List;

public class Photo implements Serializable, Clusterable {

    /**
     * The serial version is fixed, so Java serialization does not derive one from the class shape;
     * field changes that break compatibility must be handled deliberately.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Serializing a Photo also serializes these referenced objects, so their runtime types must be
     * serializable as well, or writing fails.
     */
    private List<TagNews> news;
    private User user;
    private String photo_id;
    /**
     * This pair is what getPosition reads; the location_ coordinates below are a separate pair.
     */
    private double latitude;
    private double longitude;
    private int number_click;
    private String location_text;
    private String location_id;
    /**
     * Separate from latitude and longitude above; nothing in this class reads these two apart from
     * their own getters.
     */
    private double location_longitude;
    private double location_latitude;
    private String url_id;
    private String url_photo;
    private String url_thumb;
    private long time_post;
    private String caption;
    private int number_comment;
    /**
     * These flags default to false until set.
     */
    private boolean is_clicked;
    private boolean is_commented;

    private boolean is_scrapbook;

    private String list_tags;
    private int button_type;
    private List<Comment> comment;
    private List<Friend> friend;

    public List<TagNews> getNews() {
        return news;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * Photo.
     */
    public void setNews(List<TagNews> news) {
        this.news = news;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photoId) {
        this.photo_id = photoId;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setButton_type(int buttonType) {
        this.button_type = buttonType;
    }

    public int getNumber_click() {
        return number_click;
    }

    public void setNumber_click(int numberClick) {
        this.number_click = numberClick;
    }

    public String getUrl_photo() {
        return url_photo;
    }

    public void setUrl_photo(String urlPhoto) {
        this.url_photo = urlPhoto;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    public int getNumber_comment() {
        return number_comment;
    }

    public void setNumber_comment(int numberComment) {
        this.number_comment = numberComment;
    }

    public String getList_tags() {
        return list_tags;
    }

    public void setList_tags(String listTags) {
        this.list_tags = listTags;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String locationText) {
        this.location_text = locationText;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String locationId) {
        this.location_id = locationId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLocation_longitude() {
        return location_longitude;
    }

    public void setLocation_longitude(double locationLongitude) {
        this.location_longitude = locationLongitude;
    }

    public double getLocation_latitude() {
        return location_latitude;
    }

    public void setLocation_latitude(double locationLatitude) {
        this.location_latitude = locationLatitude;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Friend> getFriend() {
        return friend;
    }

    public void setFriend(List<Friend> friend) {
        this.friend = friend;
    }

    public long getTime_post() {
        return time_post;
    }

    public void setTime_post(long timePost) {
        this.time_post = timePost;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isIs_clicked() {
        return is_clicked;
    }

    public void setIs_clicked(boolean isClicked) {
        this.is_clicked = isClicked;
    }

    public boolean isIs_commented() {
        return is_commented;
    }

    public void setIs_commented(boolean isCommented) {
        this.is_commented = isCommented;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String urlId) {
        this.url_id = urlId;
    }

    public String getUrl_thumb() {
        return url_thumb;
    }

    public void setUrl_thumb(String urlThumb) {
        this.url_thumb = urlThumb;
    }


    @Override
    public LatLng getPosition() {
        // Reads the current coordinates on each call, so a clusterer sees changes made through
        // setLatitude or setLongitude after construction; with neither set, the position is 0,0.
        return new LatLng(getLatitude(), getLongitude());
    }


    public boolean isIs_scrapbook() {
        return is_scrapbook;
    }

    /**
     * The parameter shadows the field, so the this. prefix is required here.
     */
    public void setIs_scrapbook(boolean is_scrapbook) {
        this.is_scrapbook = is_scrapbook;
    }
}
