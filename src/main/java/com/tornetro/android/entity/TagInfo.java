/*
 * Holds a tag name with number_post and my_post counts, matching three of Tag's fields without its
 * photo list or other details.
 */
package com.tornetro.android.entity;

public class TagInfo {
	
	private int number_post;
	private int my_post;
	private String tag_name;
	
	public int getNumber_post() {
		return number_post;
	}
	public void setNumber_post(int numberPost) {
		this.number_post = numberPost;
	}
	public int getMy_post() {
		return my_post;
	}
	public void setMy_post(int myPost) {
		this.my_post = myPost;
	}
	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tagName) {
		this.tag_name = tagName;
	}

}
