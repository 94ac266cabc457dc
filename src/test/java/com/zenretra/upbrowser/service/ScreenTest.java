/*
 * Base for the screen tests. It launches activities through Robolectric controllers and remembers
 * them, and it destroys them after each test so their timers stop. The helpers read shared
 * preferences from the application and idle the main looper so that posted work runs. They also
 * read a view's text, visibility, background colour and icon resource. waitFor is how timed
 * changes are observed: it idles the looper and re-checks a condition for up to five seconds.
 */
package com.zenretra.upbrowser.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the screens as the launcher would and plays the host: the screens' timers and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	
	/**
	 * Every controller built by launch, in launch order; destroy looks screens up here.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<>();
	
	protected <T extends Activity> T launch(Class<T> _screen, Intent _intent) {
		// setup moves the activity through create, start, resume and visible, as a real start
		// would.
		ActivityController<T> controller = Robolectric.buildActivity(_screen, _intent).setup();
		started.add(controller);
		return controller.get();
	}
	
	protected MainActivity launchMain() {
		// With RECORD_AUDIO granted before start, the main screen has no answer to wait for, so it
		// writes its first-start defaults during launch.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		return launch(MainActivity.class, null);
	}
	
	/** Closes the screen as Android does when it is finished or recreated. */
	protected void destroy(Activity _activity) {
		for (ActivityController<?> controller : started) {
			// The isDestroyed check skips a screen a test has already closed, so the after-test
			// sweep never destroys it twice.
			if (controller.get() == _activity && !_activity.isDestroyed()) {
				// Pausing and stopping before destroying follows the lifecycle order Android uses.
				controller.pause().stop().destroy();
			}
		}
	}
	
	/** Closes every screen, so that one test's timer ticks stay out of the next. */
	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : started) {
			destroy(controller.get());
		}
	}
	
	protected static SharedPreferences prefs(String _name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(_name, Activity.MODE_PRIVATE);
	}
	
	/** Runs what the timers posted until the condition holds, for a few seconds at most. */
	protected static void waitFor(BooleanSupplier _condition) throws InterruptedException {
		// The deadline is 5000 ms. Each pass idles the looper, checks the condition and then
		// sleeps 20 ms so that wall-clock timers can fall due.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (_condition.getAsBoolean()) {
				return;
			}
			// Once the deadline has passed, this assertion fails the test.
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
	
	protected static void tap(Activity _activity, int _id) {
		_activity.findViewById(_id).performClick();
		// Idling after the click makes sure work posted by the click handler has run before the
		// test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	protected static String text(Activity _activity, int _id) {
		return ((TextView) _activity.findViewById(_id)).getText().toString();
	}
	
	protected static boolean shown(Activity _activity, int _id) {
		return _activity.findViewById(_id).getVisibility() == View.VISIBLE;
	}
	
	protected static int background(Activity _activity, int _id) {
		// Expects a plain colour background; any other drawable type throws ClassCastException.
		return ((ColorDrawable) _activity.findViewById(_id).getBackground()).getColor();
	}
	
	protected static int icon(Activity _activity, int _id) {
		// Icons are compared by the R.drawable id the drawable was created from.
		return shadowOf(((ImageView) _activity.findViewById(_id)).getDrawable()).getCreatedFromResId();
	}
}
