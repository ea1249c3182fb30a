/*
 * Contract with two commands, doProfile and doElement, for an implementer.
 */
package com.tornetro.android.common;

public interface IMeshYouControl {
	void doProfile();
	void doElement();
}
