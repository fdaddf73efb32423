/*
 * Checks the shop statistics screen against the test server's seeded orders. The shop is signed in
 * before each activity is built, and Host.await pumps the main looper until the five figures
 * match. The month is then changed through the date dialog that the screen opens, and the test
 * waits again.
 */
package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends ServerTest {
	@Before
	public void signIn() {
		Host.signIn(server);
	}

	private static List<String> figures(StatisticsActivity s) {
		// The ids come in a fixed order, so a whole screen can be compared with one list.
		return List.of(text(s, R.id.sta_pro_total), text(s, R.id.sta_pro_number), text(s, R.id.sta_tv_user), text(s, R.id.sta_tv_bad), text(s, R.id.sta_tv_praise));
	}

	private static String text(StatisticsActivity s, int id) {
		return ((android.widget.TextView) s.findViewById(id)).getText().toString();
	}

	private static void pick(StatisticsActivity s, int year, int month) {
		s.findViewById(R.id.ll_pickDate).performClick();
		Host.await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: 2 selects March, shown as 3, and 11 selects December, shown
		// as 12.
		d.updateDate(year, month, 10);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** This month's figures; picking a single-digit month asks for it zero-padded and shows its figures. */
	@Test
	public void monthFigures() {
		StatisticsActivity s = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		Host.await(() -> figures(s).equals(List.of("￥334", "3", "3", "1", "50%")));
		assertEquals("13800000000", text(s, R.id.sta_phone));
		// Dating order 3 in March 2024 makes it that month's only order, as the one-order figures
		// below show.
		server.order("3").put("orderdate", "2024-03-10 15:00");
		pick(s, 2024, 2);
		Host.await(() -> figures(s).equals(List.of("￥138", "1", "1", "0", "100%")));
		assertEquals("2024 3", text(s, R.id.s_mYear) + " " + text(s, R.id.s_mMonth));
	}

	/** A month without ratings keeps the last praise rate and shows zeros. */
	@Test
	public void monthWithoutOrders() {
		StatisticsActivity s = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		Host.await(() -> text(s, R.id.sta_tv_praise).equals("50%"));
		pick(s, 2023, 11);
		Host.await(() -> figures(s).equals(List.of("￥0", "0", "0", "0", "50%")));
		assertEquals("12", text(s, R.id.s_mMonth));
	}
}
