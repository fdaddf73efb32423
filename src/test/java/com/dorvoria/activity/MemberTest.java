/*
 * Robolectric tests for the member list and the member details screens, run against the server
 * that ServerTest provides and signed in before each test. Each test builds an activity, waits
 * through Host.await until rows appear, and reads row texts through list(), which lays the rows
 * out again on every call. The paging test adds rows to the server's own member and order lists by
 * reflection before any activity starts, so the first request already sees the larger data.
 * Details screens take the member by a "uid" extra, and "9" names a member the server refuses.
 */
package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;


@RunWith(RobolectricTestRunner.class)
public class MemberTest extends ServerTest {
	/**
	 * Runs before every test, so each screen loads as a signed-in user.
	 */
	@Before
	public void signIn() {
		Host.signIn(server);
	}

	/**
	 * Both activities use the same list id, so this helper serves both screens.
	 */
	private static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.projectm_listview);
		// Populating creates the child views that getChildAt and Host.texts read. It must run
		// again after each data change, which is why callers call list() rather than keeping the
		// result.
		shadowOf(list).populateItems();
		return list;
	}

	// The members and a row opening the member.
	@Test
	public void membersAreListedAndARowOpensTheMember() {
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// Waiting for the last member's name ensures the whole first load has been drawn before
		// the assertions run.
		Host.await(() -> Host.texts(list(a)).contains("孙丽"));
		assertTrue(Host.texts(list(a)).containsAll(List.of("陈晓明", "男", "金额：￥500", "刘芳", "女", "金额：￥260", "赵磊")));
		// The list starts with one extra view (the filter test reads member texts from index 1),
		// so child 2 is the second member row, and its uid is "2".
		list(a).getChildAt(2).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(MemberDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("uid"));
	}

	// Filter: by name (the list redrawn at once, the last text typed wins), by phone, none matching.
	@Test
	public void typingFiltersTheMembersByNameOrPhone() {
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
		Host.await(() -> Host.texts(list(a)).contains("孙丽"));
		EditText search = (EditText) a.findViewById(R.id.membername_et);
		search.setText("赵");
		// Laying the list out between the two inputs checks that typing redraws it at once. The
		// final assertion then proves that only the last text typed, "刘", decides the rows.
		list(a);
		search.setText("刘");
		Host.await(() -> Host.texts(list(a)).size() > 1);
		// Index 0 is the leading non-member text, so texts 1 to 3 are exactly the one matching
		// member's name, sex and amount.
		assertEquals(List.of("刘芳", "女", "金额：￥260"), Host.texts(list(a)).subList(1, 4));
		search.setText("13900000003");
		Host.await(() -> Host.texts(list(a)).contains("赵磊"));
		// The single match gives 4 texts: the leading one plus name, sex and amount.
		assertEquals(4, Host.texts(list(a)).size());
		search.setText("无此人");
		// The empty notice is outside the list, so the whole window is searched.
		Host.await(() -> Host.texts(a.getWindow().getDecorView()).contains("抱歉！您的列表内没有内容！"));
	}

	// Paging: 15 members and 15 orders of a member a page; the end of the list brings the next, also after a resume while it loads.
	@Test
	public void membersAndTheirOrdersLoadFifteenAPage() throws Exception {
		List<Map<String, Object>> members = rows("members"), orders = rows("orders");
		// Uids 5 to 20 add 16 members, so 15 come on the first page and the fixture rows plus
		// these reach 20 on the second. Each order copy keeps the first order's member, so member
		// "1" goes from its own 2 orders to 2 + 16 = 18.
		for (int i = 5; i <= 20; i++) {
			// Copying the first row keeps every field the screens read. Only uid and name are
			// replaced, so uids stay unique.
			Map<String, Object> m = new HashMap<>(members.get(0));
			m.putAll(Map.of("uid", "" + i, "name", "会员" + i));
			members.add(m);
			Map<String, Object> o = new HashMap<>(orders.get(0));
			o.put("orderid", "" + (i + 10));
			orders.add(o);
		}
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
		Host.await(() -> count(list(a)) == 15);
		// Selecting past the last loaded row reaches the end of the list, which requests the next
		// page.
		list(a).setSelection(15);
		Host.await(() -> count(list(a)) == 20);
		ActivityController<MemberDetailsActivity> c = Robolectric.buildActivity(MemberDetailsActivity.class, new Intent().putExtra("uid", "1")).setup();
		MemberDetailsActivity d = c.get();
		Host.await(() -> count(list(d)) == 15);
		list(d).setSelection(15);
		// The pause and resume happen while the second page of orders may still be loading. The
		// count must still end at 18, with no rows lost or doubled.
		c.pause().resume();
		Host.await(() -> count(list(d)) == 18);
	}

	/**
	 * Returns the server's live private list, so additions change what the server answers. An
	 * unknown name throws NoSuchFieldException.
	 */
	private List<Map<String, Object>> rows(String name) throws Exception {
		Field f = ShopServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return (List<Map<String, Object>>) f.get(server);
	}

	private static int count(ListView list) {
		// The wrapped adapter's count leaves out the extra views around the rows. Before the first
		// load no adapter exists, and the count is 0.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	// The profile, totals and the member's orders.
	@Test
	public void memberDetailsShowTheProfileAndOrders() {
		MemberDetailsActivity a = Robolectric.buildActivity(MemberDetailsActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		// The order's project name comes after the profile and totals, so its presence means both
		// parts have loaded.
		Host.await(() -> Host.texts(list(a)).contains("全身推拿"));
		List<String> texts = Host.texts(list(a));
		assertEquals(List.of("陈晓明", "男", "金额：￥500", "电话：13900000001", "消费总计：￥138，共计2单", "全身推拿"), texts.subList(0, 6));
		// Both of the member's orders cost 138, which matches the total of 2 orders shown above.
		assertEquals(2, Collections.frequency(texts, "价格：￥138"));
	}

	// A refused request: the server's reason and the reload panel.
	@Test
	public void refusedMemberDetailsShowTheReasonAndReload() {
		MemberDetailsActivity a = Robolectric.buildActivity(MemberDetailsActivity.class, new Intent().putExtra("uid", "9")).setup().get();
		Host.await(() -> Host.texts(a.getWindow().getDecorView()).contains("重新加载"));
		// The toast carries the server's reason word for word.
		assertEquals("会员不存在", ShadowToast.getTextOfLatestToast());
	}
}
