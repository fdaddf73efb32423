package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorvoria.host.Host;
import com.dorvoria.seller.R;
import com.dorvoria.util.AlarmReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private static ActivityController<AlarmActivity> ring() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarm", true));
		Host.await(() -> true);
		Intent it = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(AlarmActivity.class, it).setup();
	}

	/** The alarm broadcast opens the alert over the lock screen; 停止 returns to the main screen, once. */
	@Test
	public void stopButton() {
		ActivityController<AlarmActivity> c = ring();
		AlarmActivity a = c.get();
		assertTrue(Host.texts(a.getWindow().getDecorView()).containsAll(List.of("提醒", "服务到时", "停止")));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		a.findViewById(R.id.alarm_btn_stop).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		c.destroy();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Rotation recreates the alert in place: nothing returns to the main screen. */
	@Test
	public void rotationKeepsTheAlert() {
		ActivityController<AlarmActivity> c = ring();
		AlarmActivity old = c.get();
		c.recreate();
		assertNull(shadowOf(old).getNextStartedActivity());
		assertFalse(c.get().isFinishing());
	}

	/** A volume key stops it the same way; a broadcast without alarm=true opens nothing. */
	@Test
	public void volumeKeyAndPlainBroadcast() {
		AlarmActivity a = ring().get();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		Host.await(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
