/*
 * Summarises one photo by id, thumbnail URL, button type and click count, with plain getters and
 * setters.
 */
package com.tornetro.android.entity;

public class TopPhotos {
	
	private String photo_id;
	private String url_thumb;
	/**
	 * Stored as a String here, whereas Photo and RatingTotal keep button_type as an int, so values
	 * copied from those classes need converting first.
	 */
	private String button_type;
	private int number_clicked;
	
	public String getPhoto_id() {
		return photo_id;
	}
	/**
	 * The parameter is named string, but it is stored as the photo id.
	 */
	public void setPhoto_id(String string) {
		this.photo_id = string;
	}
	public String getUrl_thumb() {
		return url_thumb;
	}
	public void setUrl_thumb(String url_thumb) {
		this.url_thumb = url_thumb;
	}
	public String getButton_type() {
		return button_type;
	}
	public void setButton_type(String buttonType) {
		this.button_type = buttonType;
	}
	public int getNumber_clicked() {
		return number_clicked;
	}
	public void setNumber_clicked(int numberClicked) {
		this.number_clicked = numberClicked;
	}
	
}
