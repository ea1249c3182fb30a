package com.tornetro.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: aapt keeps the ids that the partial R.java gives, and their text comes from strings.xml. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void stringIdFromThePartialRReadsItsText() {
		Application app = RuntimeEnvironment.getApplication();
		// R.java: username_not_exist=0x7f080321
		assertEquals("username_not_exist", app.getResources().getResourceEntryName(0x7f080321));
		assertEquals("This user does not exist.", app.getString(0x7f080321));
	}
}
