/*
 * Checked exception with only a default constructor, so it carries no message or cause.
 */
package com.tornetro.android.tech.oauth.tumblr;

public class NoBlogException extends Exception {

    private static final long serialVersionUID = -1294842766577972316L;

}
