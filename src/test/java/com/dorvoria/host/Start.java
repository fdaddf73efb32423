/*
 * Boots the server and MainActivity, then waits until the tab host has started its current child
 * activity. It prints the activity name and every shown text of its window. It asserts nothing.
 */
package com.dorvoria.host;

import com.dorvoria.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the server stand-in, the app pointed at it by the proxy setting, and the LAUNCHER
 * activity under Robolectric; prints the visible texts of the screen it shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Host.startServer();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.await(() -> main.getLocalActivityManager().getCurrentActivity() != null);
		System.out.println("=== " + main.getClass().getSimpleName() + " ===");
		for (String text : Host.texts(main.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
