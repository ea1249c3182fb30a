/*
 * Checked exception with only a default constructor, so it carries no message or cause.
 */
package com.tornetro.android.tech.oauth.tumblr;

public class NoCredentialsException extends Exception {

    private static final long serialVersionUID = -6661998914597628037L;

}
