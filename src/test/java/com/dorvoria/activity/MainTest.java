package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTest {
	private MainActivity main(int page) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (page >= 0) {
			it.putExtra("page", page);
		}
		return Robolectric.buildActivity(MainActivity.class, it).setup().get();
	}

	private Class<?> shown(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	// Signed in: the tab bar over 项目's orders; the radio buttons switch to 统计, 会员 and 我.
	@Test
	public void tabsSwitch() {
		Host.signIn(server);
		MainActivity main = main(-1);
		assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("项目", "统计", "会员", "我")));
		assertEquals(OrdersActivity.class, shown(main));
		main.findViewById(R.id.main_tab_tatistics).performClick();
		assertEquals(StatisticsActivity.class, shown(main));
		main.findViewById(R.id.main_tab_member).performClick();
		assertEquals(MemberActivity.class, shown(main));
		main.findViewById(R.id.main_tab_me).performClick();
		assertEquals(MeActivity.class, shown(main));
		main.findViewById(R.id.main_tab_home).performClick();
		assertEquals(OrdersActivity.class, shown(main));
	}

	// The page extra picks the first tab: 1 我, 2 登录, 3 统计.
	@Test
	public void pageExtra() {
		Host.signIn(server);
		assertEquals(MeActivity.class, shown(main(1)));
		assertEquals(LoginActivity.class, shown(main(2)));
		assertEquals(StatisticsActivity.class, shown(main(3)));
	}

	// 我 while signed out opens LoginActivity and closes the main screen.
	@Test
	public void meSignedOut() {
		MainActivity main = main(-1);
		main.findViewById(R.id.main_tab_me).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf((android.app.Activity) main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	// Back once warns; after 2 s the warning starts over; twice within 2 s exits.
	@Test
	public void backTwice() {
		MainActivity main = main(-1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}
}
