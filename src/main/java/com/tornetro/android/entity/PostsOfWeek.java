/*
 * Pairs a day-of-week integer with a post count; neither setter checks the value's range.
 */
package com.tornetro.android.entity;

public class PostsOfWeek {
	
	private int dayOfWeek;
	private int number_post;
	
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public int getNumber_post() {
		return number_post;
	}
	public void setNumber_post(int numberPost) {
		this.number_post = numberPost;
	}
	
}
