/*
 * Pairs a button type integer with a post count, in the same shape as RatingTotal but as a
 * distinct type.
 */
package com.tornetro.android.entity;

public class RatingWeeks {

	private int button_type;
	private int number_post;
	
	public int getButton_type() {
		return button_type;
	}
	public void setButton_type(int buttonType) {
		this.button_type = buttonType;
	}
	public int getNumber_post() {
		return number_post;
	}
	public void setNumber_post(int numberPost) {
		this.number_post = numberPost;
	}
	
}
