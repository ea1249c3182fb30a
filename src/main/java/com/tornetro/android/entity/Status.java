/*
 * Gathers a user's statistics into one object: a success flag and message, follower and following
 * counts, photo, comment and rating totals with per-day figures, nested RatingTotal, RatingWeeks
 * and Filter objects, and lists of TagInfo, TopPhotos and PostsOfWeek. Every member is a getter or
 * setter that stores or returns its field unchanged, with no derived values. Nested objects and
 * lists stay null until their setters are called, so readers must handle null.
 */
package com.tornetro.android.entity;

import java.util.ArrayList;

public class Status {

	private boolean is_success;
	private String message;
	private int number_follower;
	private int number_following;
	private int number_follow_both;
	private int number_photos;
	private int number_comment;
	/**
	 * The per-day figures are long integers, so they hold whole numbers, not fractions; 10
	 * comments over 4 days must be cut or rounded to 2 or 3 before being set here.
	 */
	private long number_comment_per_day;
	private int number_rating_weeks;
	private long number_rating_weeks_per_day;
	private int number_rating;
	private long number_rating_per_day;
	private int number_photo_no_filter;
	/**
	 * These nested objects are held by reference, so changes made through a returned RatingTotal,
	 * RatingWeeks or Filter show up in this Status.
	 */
	private RatingTotal rating_total;
	private RatingWeeks rating_weeks;
	/**
	 * Declared as ArrayList rather than List, so the setters accept only ArrayList instances;
	 * getters return the stored list itself, not a copy.
	 */
	private ArrayList<TagInfo> favourist_tags;
	private ArrayList<TagInfo> frequent_tags;
	private ArrayList<TopPhotos> top_photos;
	/**
	 * Each PostsOfWeek entry pairs a day number with a count; this class does not order or check
	 * the entries.
	 */
	private ArrayList<PostsOfWeek> posts;
	private Filter filter;
	
	
	public boolean isIs_success() {
		return is_success;
	}
	public void setIs_success(boolean isSuccess) {
		this.is_success = isSuccess;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getNumber_follower() {
		return number_follower;
	}
	public void setNumber_follower(int numberFollower) {
		this.number_follower = numberFollower;
	}
	public int getNumber_following() {
		return number_following;
	}
	public void setNumber_following(int numberFollowing) {
		this.number_following = numberFollowing;
	}
	public int getNumber_follow_both() {
		return number_follow_both;
	}
	public void setNumber_follow_both(int numberFollowBoth) {
		this.number_follow_both = numberFollowBoth;
	}
	public int getNumber_photos() {
		return number_photos;
	}
	public void setNumber_photos(int numberPhotos) {
		this.number_photos = numberPhotos;
	}
	public int getNumber_comment() {
		return number_comment;
	}
	public void setNumber_comment(int numberComment) {
		this.number_comment = numberComment;
	}
	public long getNumber_comment_per_day() {
		return number_comment_per_day;
	}
	public void setNumber_comment_per_day(long numberCommentPerDay) {
		this.number_comment_per_day = numberCommentPerDay;
	}
	public int getNumber_rating_weeks() {
		return number_rating_weeks;
	}
	public void setNumber_rating_weeks(int numberRatingWeeks) {
		this.number_rating_weeks = numberRatingWeeks;
	}
	public long getNumber_rating_weeks_per_day() {
		return number_rating_weeks_per_day;
	}
	public void setNumber_rating_weeks_per_day(long numberRatingWeeksPerDay) {
		this.number_rating_weeks_per_day = numberRatingWeeksPerDay;
	}
	public int getNumber_rating() {
		return number_rating;
	}
	public void setNumber_rating(int numberRating) {
		this.number_rating = numberRating;
	}
	public long getNumber_rating_per_day() {
		return number_rating_per_day;
	}
	public void setNumber_rating_per_day(long numberRatingPerDay) {
		this.number_rating_per_day = numberRatingPerDay;
	}
	public int getNumber_photo_no_filter() {
		return number_photo_no_filter;
	}
	public void setNumber_photo_no_filter(int numberPhotoNoFilter) {
		this.number_photo_no_filter = numberPhotoNoFilter;
	}
	public RatingTotal getRating_total() {
		return rating_total;
	}
	public void setRating_total(RatingTotal ratingTotal) {
		this.rating_total = ratingTotal;
	}
	public RatingWeeks getRating_weeks() {
		return rating_weeks;
	}
	public void setRating_weeks(RatingWeeks ratingWeeks) {
		this.rating_weeks = ratingWeeks;
	}
	public ArrayList<TagInfo> getFavourist_tags() {
		return favourist_tags;
	}
	public void setFavourist_tags(ArrayList<TagInfo> favouristTags) {
		this.favourist_tags = favouristTags;
	}
	public ArrayList<TagInfo> getFrequent_tags() {
		return frequent_tags;
	}
	public void setFrequent_tags(ArrayList<TagInfo> frequentTags) {
		this.frequent_tags = frequentTags;
	}
	public Filter getFilter() {
		return filter;
	}
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	public ArrayList<TopPhotos> getTop_photos() {
		return top_photos;
	}
	public void setTop_photos(ArrayList<TopPhotos> topPhotos) {
		this.top_photos = topPhotos;
	}
	public ArrayList<PostsOfWeek> getPosts() {
		return posts;
	}
	public void setPosts(ArrayList<PostsOfWeek> posts) {
		this.posts = posts;
	}
	
}
