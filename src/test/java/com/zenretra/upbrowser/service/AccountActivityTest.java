/*
 * Opens the account screen through the main screen's account button and checks that it shows the
 * defaults stored at first start.
 */
package com.zenretra.upbrowser.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class AccountActivityTest extends ScreenTest {
	
	@Test
	public void showsTheAccountNameAndTheFirstRunDateThatTheMainScreenStored() {
		MainActivity main = launchMain();
		tap(main, R.id.imageview18);
		AccountActivity a = launch(AccountActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("New User", text(a, R.id.textview1));
		// The first-run date depends on the clock, so the expected value is read back from what
		// was stored.
		assertEquals(prefs("appf").getString("Date", "?"), text(a, R.id.textview2));
	}
}
