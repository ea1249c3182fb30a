/*
 * Holds a user id string and eight integer fields, each exposed through a matching getter and
 * setter with no checks or computation.
 */
package com.tornetro.android.entity;

public class Notify {
	
	private String user_id;
	/**
	 * The eight int fields default to 0 until their setters run, so an unset value cannot be told
	 * apart from an explicit 0.
	 */
	private int nof_button;
	private int nof_comment;
	private int nof_contact;
	private int face_title;
	private int twitter_title;
	private int face_pennant;
	private int twitter_pennant;
	private int lost_title;
	
	
	/**
	 * The user id is kept as a String, so ids are compared as text, not as numbers.
	 */
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String userId) {
		this.user_id = userId;
	}
	public int getNof_button() {
		return nof_button;
	}
	public void setNof_button(int nofButton) {
		this.nof_button = nofButton;
	}
	public int getNof_comment() {
		return nof_comment;
	}
	public void setNof_comment(int nofComment) {
		this.nof_comment = nofComment;
	}
	public int getNof_contact() {
		return nof_contact;
	}
	public void setNof_contact(int nofContact) {
		this.nof_contact = nofContact;
	}
	public int getFace_title() {
		return face_title;
	}
	public void setFace_title(int faceTitle) {
		this.face_title = faceTitle;
	}
	public int getTwitter_title() {
		return twitter_title;
	}
	public void setTwitter_title(int twitterTitle) {
		this.twitter_title = twitterTitle;
	}
	public int getFace_pennant() {
		return face_pennant;
	}
	public void setFace_pennant(int facePennant) {
		this.face_pennant = facePennant;
	}
	public int getTwitter_pennant() {
		return twitter_pennant;
	}
	public void setTwitter_pennant(int twitterPennant) {
		this.twitter_pennant = twitterPennant;
	}
	public int getLost_title() {
		return lost_title;
	}
	public void setLost_title(int lostTitle) {
		this.lost_title = lostTitle;
	}
	
	
	
}
