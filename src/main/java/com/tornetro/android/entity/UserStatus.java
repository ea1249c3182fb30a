package com.tornetro.android.entity;

import java.util.List;

/**
 * Statistics of one user: counts, per-day averages and the breakdown lists of the status screen.
 */
public class UserStatus {

    private int number_photos;
    private int number_follower;
    private int number_following;
    private int number_follow_both;
    private int number_comment;
    private double number_comment_per_day;
    private int number_rating;
    private double number_rating_per_day;
    private int number_rating_weeks;
    private double number_rating_weeks_per_day;
    private int number_photo_no_filter;
    private List<RatingTotal> rating_total;
    private List<RatingWeeks> rating_weeks;
    private List<TagInfo> favourist_tags;
    private List<TagInfo> frequent_tags;
    private List<TopPhotos> top_photos;
    /**
     * Sent under the key "filters"; the parsers set it through setFilter.
     */
    private List<Filter> filter;
    private List<PostsOfWeek> posts;

    public int getNumber_photos() {
        return number_photos;
    }

    public int getNumber_follower() {
        return number_follower;
    }

    public int getNumber_following() {
        return number_following;
    }

    public int getNumber_follow_both() {
        return number_follow_both;
    }

    public int getNumber_comment() {
        return number_comment;
    }

    public double getNumber_comment_per_day() {
        return number_comment_per_day;
    }

    public int getNumber_rating() {
        return number_rating;
    }

    public double getNumber_rating_per_day() {
        return number_rating_per_day;
    }

    public int getNumber_rating_weeks() {
        return number_rating_weeks;
    }

    public double getNumber_rating_weeks_per_day() {
        return number_rating_weeks_per_day;
    }

    public int getNumber_photo_no_filter() {
        return number_photo_no_filter;
    }

    public List<RatingTotal> getRating_total() {
        return rating_total;
    }

    public void setRating_total(List<RatingTotal> ratingTotal) {
        this.rating_total = ratingTotal;
    }

    public List<RatingWeeks> getRating_weeks() {
        return rating_weeks;
    }

    public void setRating_weeks(List<RatingWeeks> ratingWeeks) {
        this.rating_weeks = ratingWeeks;
    }

    public List<TagInfo> getFavourist_tags() {
        return favourist_tags;
    }

    public void setFavourist_tags(List<TagInfo> favouristTags) {
        this.favourist_tags = favouristTags;
    }

    public List<TagInfo> getFrequent_tags() {
        return frequent_tags;
    }

    public void setFrequent_tags(List<TagInfo> frequentTags) {
        this.frequent_tags = frequentTags;
    }

    public List<TopPhotos> getTop_photos() {
        return top_photos;
    }

    public void setTop_photos(List<TopPhotos> topPhotos) {
        this.top_photos = topPhotos;
    }

    public List<Filter> getFilter() {
        return filter;
    }

    public void setFilter(List<Filter> filter) {
        this.filter = filter;
    }

    public List<PostsOfWeek> getPosts() {
        return posts;
    }

    public void setPosts(List<PostsOfWeek> posts) {
        this.posts = posts;
    }
}
