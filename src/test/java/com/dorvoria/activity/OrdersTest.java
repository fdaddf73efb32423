/*
 * Tests for the order tabs, order details, choosing a technician and the order code check.
 * OrdersActivity shows each tab as a child activity of its LocalActivityManager. list() waits for
 * that child and for its list to have rows, and it must be called again after each tab switch
 * because the child changes. Tests edit the server's order maps through server.order(id), then
 * pause and resume or reload so the screen fetches again. Dialogs are confirmed only after one
 * exists.
 */
package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvoria.entity.TaskEntity;
import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ServerTest {
	@Before
	public void signIn() {
		Host.signIn(server);
	}

	private static ListView list(OrdersActivity orders) {
		// The tab's child activity starts after setup, so it can be null at first.
		Host.await(() -> orders.getLocalActivityManager().getCurrentActivity() != null);
		ListView lv = orders.getLocalActivityManager().getCurrentActivity().findViewById(R.id.projectorder_listview);
		// Waits for both an adapter and laid-out rows, so callers can use getChildAt(0) at once.
		Host.await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		return lv;
	}

	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void confirm() {
		// The dialog may open only after a server reply, so this waits before pressing its button.
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static <T extends Activity> T open(Class<T> c, String orderid) {
		// Every screen here reads the order from the "orderid" extra.
		return Robolectric.buildActivity(c, new Intent().putExtra("orderid", orderid)).setup().get();
	}

	/** Each tab lists its orders (a row without a name shows none); a row opens details, its button the code check, the icon the messages. */
	@Test
	public void ordersByTab() {
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		ListView lv = list(orders);
		assertTrue(Host.texts(lv).containsAll(List.of("支付成功", "全身推拿", "￥138", "陈晓明", "扫码验证")));
		// The row's response button opens the code check screen.
		lv.getChildAt(0).findViewById(R.id.btn_response).performClick();
		assertEquals(ScanCodeActivity.class.getName(), started(orders).getComponent().getClassName());
		// Removing the name before the complete tab loads makes order 4 come back without a user
		// name; it is the third row there.
		server.order("4").remove("username");
		orders.findViewById(R.id.orders_radio_complete).performClick();
		lv = list(orders);
		// The complete tab holds 3 orders.
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(Host.texts(lv).containsAll(List.of("服务完成", "足底按摩", "刘芳")));
		lv.getChildAt(0).findViewById(R.id.task_ll_view).performClick();
		assertEquals("2", started(orders).getStringExtra("orderid"));
		// Passing row 0's view as the recycled view reuses the view that showed order 2's name.
		// The empty text proves the adapter clears the name for a row that has none instead of
		// keeping the old one.
		View recycled = lv.getAdapter().getView(2, lv.getChildAt(0), lv);
		assertEquals("", ((TextView) recycled.findViewById(R.id.task_name)).getText().toString());
		orders.findViewById(R.id.orders_radio_cancel).performClick();
		// list() is called again because the cancel tab has its own child activity and list.
		assertEquals(2, list(orders).getAdapter().getCount());
		assertTrue(Host.texts(list(orders)).contains("已取消"));
		orders.findViewById(R.id.title_iv_msg).performClick();
		assertEquals(MessageActivity.class.getName(), started(orders).getComponent().getClassName());
	}

	/** Paging: 15 orders a page; scrolling to the end brings the rest; a resume while a later page loads shows page 1. */
	@Test
	public void ordersPaging() throws Exception {
		Field f = ShopServer.class.getDeclaredField("orders");
		f.setAccessible(true);
		// The server's live order list: rows added here are served like the fixtures.
		List<Map<String, Object>> all = (List<Map<String, Object>>) f.get(server);
		// Orders 10 to 29 add 20 copies of order 1, each with its own id and a time that rises
		// with i.
		for (int i = 10; i < 30; i++) {
			Map<String, Object> o = new HashMap<>(server.order("1"));
			o.put("orderid", "" + i);
			o.put("orderdate", "2000-01-01 " + i + ":00");
			all.add(o);
		}
		ListView lv = list(Robolectric.buildActivity(OrdersActivity.class).setup().get());
		assertEquals(15, lv.getAdapter().getCount());
		lv.setSelection(14);
		// Selecting the last of the 15 loaded rows requests the rest, which brings the count to
		// 21.
		Host.await(() -> lv.getCount() == 21);
		// The last row is the copy dated 10:00, the earliest of the added times.
		assertEquals("2000-01-01 10:00", ((TaskEntity) lv.getItemAtPosition(20)).getOrderdate());
		ActivityController<ProjectOrderActivity> c = Robolectric.buildActivity(ProjectOrderActivity.class).setup();
		ListView tasks = c.get().findViewById(R.id.projectorder_listview);
		Host.await(() -> tasks.getCount() > 0);
		String first = ((TaskEntity) tasks.getItemAtPosition(0)).getOrderid();
		// Hands a message with what 1 straight to the handler, and the pause and resume follow.
		// The first row must then be the same order as before, so the resume shows page 1 again.
		c.get().mHandler.handleMessage(Message.obtain(null, 1));
		c.pause().resume();
		Host.await(() -> tasks.getCount() > 0);
		assertEquals(first, ((TaskEntity) tasks.getItemAtPosition(0)).getOrderid());
	}

	/** A failed load offers a reload; an empty tab shows its notice. */
	@Test
	public void ordersReloadAndEmpty() {
		// With the server stopped, the first load fails and the tab shows its reload button.
		server.stop();
		OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
		Host.await(() -> orders.getLocalActivityManager().getCurrentActivity() != null);
		Activity tab = orders.getLocalActivityManager().getCurrentActivity();
		Host.await(() -> tab.findViewById(R.id.project_btn_reload).isShown());
		// The inherited server field is replaced so later server.order calls reach the new
		// instance.
		server = Host.startServer();
		// Moving order 1 to status "7" leaves the first tab with nothing to list, so the reload
		// ends at the empty notice.
		server.order("1").put("orderstatus", "7");
		tab.findViewById(R.id.project_btn_reload).performClick();
		Host.await(() -> Host.texts(tab.getWindow().getDecorView()).contains("抱歉！您的列表内没有内容"));
	}

	/** A chosen technician goes on the clock (上钟) and off (下钟); without one the server refuses; a rating then shows on resume. */
	@Test
	public void orderDetailsService() {
		ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("orderid", "2")).setup();
		OrderDetailsActivity d = c.get();
		View root = d.getWindow().getDecorView();
		Host.await(() -> Host.texts(root).contains("已完成(未评价)"));
		assertTrue(Host.texts(root).containsAll(List.of("商家：悦心养生馆", "选择技师", "上钟")));
		// No technician has been chosen yet, so the server refuses and its reason shows as a
		// toast.
		d.findViewById(R.id.od_tbtn_clock).performClick();
		Host.await(() -> "请先选择技师".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.od_tbtn_choice).performClick();
		Intent it = started(d);
		assertEquals(MechanicActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("2", it.getStringExtra("orderid"));
		// Assigning the technician on the server and resuming makes the screen fetch again, and
		// the choice button now reads 更换技师.
		server.order("2").put("tid", "1");
		c.pause().resume();
		Host.await(() -> Host.texts(root).contains("更换技师"));
		d.findViewById(R.id.od_tbtn_clock).performClick();
		Host.await(() -> Host.texts(root).contains("下钟") && !Host.texts(root).contains("更换技师"));
		// The first press sets orderresponse "1" and hides the change-technician button.
		assertEquals("1", server.order("2").get("orderresponse"));
		d.findViewById(R.id.od_tbtn_clock).performClick();
		Host.await(() -> !d.findViewById(R.id.od_rl_tbtn).isShown());
		// The second press sets "2", and the whole technician button panel hides.
		assertEquals("2", server.order("2").get("orderresponse"));
		server.order("2").putAll(Map.of("orderstatus", "5", "attitudescore", "4", "comment", "不错"));
		c.pause().resume();
		// Rating fields set on the server appear after the next resume.
		Host.await(() -> Host.texts(root).containsAll(List.of("已完成(已评价)", "不错", "分享")));
	}

	/** Status panels: 1 waits (已到店 opens the code check), 5 shows the rating and shares a screenshot, 6 and 7 show no actions. */
	@Test
	public void orderDetailsPanels() {
		OrderDetailsActivity d = open(OrderDetailsActivity.class, "1");
		Host.await(() -> Host.texts(d.getWindow().getDecorView()).containsAll(List.of("待处理", "已到店", "订单编号：20240001")));
		// For order 1 neither the technician panel nor the rating block shows.
		assertFalse(d.findViewById(R.id.od_rl_tbtn).isShown() || d.findViewById(R.id.od_ll_comment).isShown());
		// The same button reads 已到店 here and opens the code check. On a rated order it shares
		// instead.
		d.findViewById(R.id.od_btn_share).performClick();
		assertEquals(ScanCodeActivity.class.getName(), started(d).getComponent().getClassName());
		OrderDetailsActivity rated = open(OrderDetailsActivity.class, "3");
		Host.await(() -> Host.texts(rated.getWindow().getDecorView()).containsAll(List.of("已完成(已评价)", "手法很好，下次还来", "分享")));
		assertFalse(rated.findViewById(R.id.od_rl_tbtn).isShown());
		rated.findViewById(R.id.od_btn_share).performClick();
		Intent chooser = started(rated);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share writes a screenshot file under external storage and passes that file's Uri to
		// a chooser as EXTRA_STREAM.
		File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/b.png");
		assertTrue(shot.length() > 0);
		assertEquals(Uri.fromFile(shot), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(rated.findViewById(R.id.od_tv_user).isShown());
		for (String[] s : new String[][] { { "5", "退单" }, { "6", "已关闭" } }) {
			OrderDetailsActivity o = open(OrderDetailsActivity.class, s[0]);
			Host.await(() -> Host.texts(o.getWindow().getDecorView()).contains(s[1]));
			// Orders 5 and 6 show their status text and none of the three action areas.
			assertFalse(o.findViewById(R.id.od_rl_btn).isShown() || o.findViewById(R.id.od_rl_tbtn).isShown() || o.findViewById(R.id.od_ll_comment).isShown());
		}
	}

	/** The free technicians; 选择 and confirm assigns one and closes. */
	@Test
	public void chooseTechnician() {
		MechanicActivity m = open(MechanicActivity.class, "2");
		ListView lv = m.findViewById(R.id.projectm_listview);
		// Three free technicians load, one row each.
		Host.await(() -> lv.getChildCount() == 3);
		assertTrue(Host.texts(lv).containsAll(List.of("王师傅", "男", "李师傅", "女", "张师傅")));
		lv.getChildAt(1).findViewById(R.id.mh_btn_choice).performClick();
		confirm();
		Host.await(m::isFinishing);
		// The second row's technician gets id "2" on order 2 once the dialog is confirmed.
		assertEquals("2", server.order("2").get("tid"));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	/** No free technician: the notice. */
	@Test
	public void noFreeTechnician() {
		// Orders 1, 3 and 4 are put in service with technicians 3, 1 and 2, so all three are busy
		// and order 2 has none to choose.
		for (String[] o : new String[][] { { "1", "3" }, { "3", "1" }, { "4", "2" } }) {
			server.order(o[0]).putAll(Map.of("orderstatus", "4", "orderresponse", "1", "tid", o[1]));
		}
		MechanicActivity m = open(MechanicActivity.class, "2");
		Host.await(() -> Host.texts(m.getWindow().getDecorView()).contains("抱歉！目前没有空闲技师！"));
	}

	/** A typed code, after 确定开始服务？, starts the order's service. */
	@Test
	public void checkTypedCode() {
		ScanCodeActivity s = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		((TextView) s.findViewById(R.id.sc_et_code)).setText("20240001");
		s.findViewById(R.id.sc_btn_verification).performClick();
		assertEquals("确定开始服务？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		Host.await(s::isFinishing);
		// Order 1's status goes to "4" and the screen closes.
		assertEquals("4", server.order("1").get("orderstatus"));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
	}

	/** The scanner's code goes the same way; an unknown code shows the server's reason. */
	@Test
	public void checkScannedCode() {
		ScanCodeActivity s = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
		s.findViewById(R.id.sc_btn_scancode).performClick();
		Intent scan = started(s);
		assertEquals("com.zxing.activity.CaptureActivity", scan.getComponent().getClassName());
		// The scanner result arrives under "result" and leads to the same confirmation dialog as a
		// typed code.
		shadowOf(s).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "999"));
		confirm();
		Host.await(() -> "订单码无效".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown code leaves the screen open and order 1's status unchanged.
		assertFalse(s.isFinishing());
		assertEquals("1", server.order("1").get("orderstatus"));
	}
}
