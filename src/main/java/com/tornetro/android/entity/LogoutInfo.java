/*
 * Holds rating, follow and comment counts plus a message string, with one getter and one setter
 * for each of the four fields and no computation. The int counts read as 0 until set.
 */
package com.tornetro.android.entity;

public class LogoutInfo {

	private int number_rating;
	private int number_follow;
	private int number_comment;
	private String message;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getNumber_comment() {
		return number_comment;
	}
	public void setNumber_comment(int numberComment) {
		this.number_comment = numberComment;
	}
	public int getNumber_rating() {
		return number_rating;
	}
	public void setNumber_rating(int numberRating) {
		this.number_rating = numberRating;
	}
	public int getNumber_follow() {
		return number_follow;
	}
	public void setNumber_follow(int numberFollow) {
		this.number_follow = numberFollow;
	}
	
	
}
