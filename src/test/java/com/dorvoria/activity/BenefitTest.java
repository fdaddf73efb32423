package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class BenefitTest extends ServerTest {

	@Before
	public void signIn() {
		Host.signIn(server);
	}

	private BenefitActivity offers() {
		final BenefitActivity a = Robolectric.buildActivity(BenefitActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.projectm_listview);
		Host.await(() -> list.isShown());
		shadowOf(list).populateItems();
		return a;
	}

	private View row(Activity a) {
		return ((ListView) a.findViewById(R.id.projectm_listview)).getChildAt(0);
	}

	// The offers are listed; 添加 opens the empty form, a row opens that offer for editing.
	@Test
	public void offersListedAndOpened() {
		BenefitActivity a = offers();
		assertTrue(Host.texts(row(a)).contains("优惠金额：满100元优惠20元"));
		a.findViewById(R.id.title_tv_add).performClick();
		assertEquals("0", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("flag"));
		row(a).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("1", edit.getStringExtra("flag"));
		assertEquals("1", edit.getStringExtra("sfid"));
	}

	// Delete after confirmation; with no offers left the empty notice shows.
	@Test
	public void deleteAfterConfirmation() {
		BenefitActivity a = offers();
		row(a).findViewById(R.id.benefit_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final View empty = a.findViewById(R.id.projectorder_rl_nocontent);
		Host.await(() -> empty.isShown());
		assertTrue(server.offers().isEmpty());
		assertTrue(Host.texts(empty).contains("抱歉！您还没有添加优惠活动！"));
	}

	// A failed load shows 重新加载, which loads again.
	@Test
	public void failedLoadReloads() {
		System.setProperty("http.proxyPort", "1");
		BenefitActivity a = Robolectric.buildActivity(BenefitActivity.class).setup().get();
		final View reload = a.findViewById(R.id.project_rl_reload);
		Host.await(() -> reload.isShown());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		a.findViewById(R.id.project_btn_reload).performClick();
		final View list = a.findViewById(R.id.projectm_listview);
		Host.await(() -> list.isShown());
	}

	// Dates and times from the pickers and the amounts are saved as a new offer.
	@Test
	public void addOfferWithPickers() {
		final AddBenefitActivity a = Robolectric.buildActivity(AddBenefitActivity.class, new Intent().putExtra("flag", "0")).setup().get();
		a.findViewById(R.id.ab_ll_startdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.ab_ll_endtime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> true);
		((EditText) a.findViewById(R.id.an_et_money)).setText("200");
		((EditText) a.findViewById(R.id.ab_et_discount)).setText("50");
		a.findViewById(R.id.title_tv_add).performClick();
		Host.await(() -> a.isFinishing());
		Map<String, Object> o = server.offers().get(1);
		assertEquals("2026-5-1", o.get("startweekStr"));
		assertEquals("21:05", o.get("endtime"));
		assertEquals("200", o.get("money"));
		assertEquals("50", o.get("fmoney"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	// Editing saves the changed offer; once the offer is gone the server's refusal is shown.
	@Test
	public void editOfferSavedOrRefused() {
		BenefitActivity list = offers();
		row(list).performClick();
		AddBenefitActivity a = Robolectric.buildActivity(AddBenefitActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.ab_et_discount)).setText("30");
		a.findViewById(R.id.title_tv_add).performClick();
		Host.await(() -> "30".equals(server.offers().get(0).get("fmoney")));
		assertEquals("100", server.offers().get(0).get("money"));
		Host.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		server.offers().clear();
		a.findViewById(R.id.title_tv_add).performClick();
		Host.await(() -> "优惠活动不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
