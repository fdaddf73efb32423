/*
 * Tests for the screen that keeps push messages. push() broadcasts a message-received intent to
 * the application with a title, a text and a fixed extras JSON. open() builds a new
 * MessageActivity each time, so a second call shows what was stored, not what an earlier screen
 * held. confirm() presses the positive button of the latest dialog. Stored messages come back
 * newest first, and the row indexes in the tests depend on that.
 */
package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ServerTest {
	private static void push(String title, String message) {
		// The extras are the same for every push, so the toast text in pushArrives can be matched
		// exactly.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderid\":\"1\"}"));
		Host.await(() -> true);
	}

	private static ListView open() {
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Rows are read only after the load started by setup has had its turn in Host.await.
		ListView lv = m.findViewById(R.id.list);
		Host.await(() -> true);
		return lv;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
	}

	/** A push message is stored for Messages; while the main screen is in front it shows as a toast. */
	@Test
	public void pushArrives() {
		push("提醒", "早到的消息");
		// No MainActivity exists yet, so the first message is stored without any toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(MainActivity.class).setup();
		push("新订单", "您有一个新订单");
		// The toast is "message : ", the text, a newline, "extras : ", the extras JSON and a final
		// newline.
		assertEquals("message : 您有一个新订单\nextras : {\"orderid\":\"1\"}\n", ShadowToast.getTextOfLatestToast());
		List<String> texts = Host.texts(open());
		// Each row gives title, text and time, so index 2 is the newest row's time and indexes 3
		// and 4 belong to the older message.
		assertEquals(List.of("新订单", "您有一个新订单", "提醒", "早到的消息"), List.of(texts.get(0), texts.get(1), texts.get(3), texts.get(4)));
		// The stored time is shown as year-month-day hours:minutes.
		assertTrue(texts.get(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	/** Newest first; a long press selects, 删除 after confirmation removes the chosen ones. */
	@Test
	public void deleteSelected() {
		push("一", "第一条");
		push("二", "第二条");
		push("三", "第三条");
		ListView lv = open();
		// The long press only turns on selection mode and selects nothing: row 0 ("三") survives
		// the delete below.
		lv.getChildAt(0).performLongClick();
		Host.await(() -> true);
		assertTrue(lv.getRootView().findViewById(R.id.m_ll_btn).isShown());
		// In selection mode every row shows its checkbox, not just the one pressed.
		assertTrue(lv.getChildAt(2).findViewById(R.id.m_checkBox).isShown());
		// Rows are 三, 二, 一, so this selects "二", the only row deleted.
		lv.getChildAt(1).performClick();
		lv.getRootView().findViewById(R.id.m_btn_sc).performClick();
		assertEquals("确定要删除所选几项？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("三", "第三条"), Host.texts(lv.getChildAt(0)).subList(0, 2));
		assertEquals(List.of("一", "第一条"), Host.texts(lv.getChildAt(1)).subList(0, 2));
		// A fresh screen shows 2 rows, so the delete was stored and not only taken off the
		// adapter.
		assertEquals(2, open().getCount());
	}

	/** 撤销 leaves selection mode and clears every row's selection, also rows scrolled out of sight. */
	@Test
	public void undoClearsSelection() {
		// Twelve rows are more than fit on screen, so the list can scroll row 0 out of sight.
		for (int i = 0; i < 12; i++) {
			push("消息" + i, "内容" + i);
		}
		ListView lv = open();
		lv.getChildAt(0).performLongClick();
		// Selects the newest row, which the scroll below then hides.
		lv.getChildAt(0).performClick();
		lv.setSelection(11);
		Host.await(() -> lv.getFirstVisiblePosition() > 0);
		lv.getRootView().findViewById(R.id.m_btn_cx).performClick();
		Host.await(() -> true);
		assertFalse(lv.getRootView().findViewById(R.id.m_ll_btn).isShown());
		assertFalse(lv.getChildAt(0).findViewById(R.id.m_checkBox).isShown());
		// Selection mode is entered again without choosing anything. If the hidden row had kept
		// its selection, the delete would go through and the count would drop.
		lv.getChildAt(0).performLongClick();
		lv.getRootView().findViewById(R.id.m_btn_sc).performClick();
		confirm();
		assertEquals("最少要选择一项删除", ShadowToast.getTextOfLatestToast());
		// All 12 messages remain after the refused delete.
		assertEquals(12, open().getCount());
	}

	/** No stored message: the empty notice. */
	@Test
	public void emptyNotice() {
		ListView lv = open();
		// With nothing stored the list itself is hidden and the notice appears elsewhere in the
		// layout.
		assertFalse(lv.isShown());
		assertTrue(Host.texts(lv.getRootView()).contains("暂无消息"));
	}
}
