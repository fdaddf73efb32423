package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.OperatorConfig;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MeTest extends ServerTest {
	@Before
	public void signIn() {
		Host.signIn(server);
	}

	private static String opened(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	// The shop's name, address and photo; the business state is read, then set to 暂停 on the server.
	@Test
	public void me() {
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertTrue(Host.texts(me.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("悦心养生馆", "浙江省杭州市西湖区文三路100号")));
		Button state = (Button) me.findViewById(R.id.me_btn_exhibition);
		Host.await(() -> "营业".equals(state.getText().toString()));
		ImageView photo = (ImageView) me.findViewById(R.id.cover_user_photo);
		Host.await(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 1);
		state.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.me_rtn_close).performClick();
		dialog.findViewById(R.id.me_view_ok).performClick();
		Host.await(() -> "暂停".equals(state.getText().toString()));
		assertEquals("0", server.shop().get("business"));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	// After the tab is left and entered again, the business dialog opens once more.
	@Test
	public void businessDialogAfterResume() {
		ActivityController<MeActivity> c = Robolectric.buildActivity(MeActivity.class).setup();
		c.get().findViewById(R.id.me_btn_exhibition).performClick();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		c.pause().resume();
		c.get().findViewById(R.id.me_btn_exhibition).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	// The rows open the merchant, about, feedback and profile screens; the two share rows hand their links to the chooser.
	@Test
	public void meRows() {
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertEquals(MerchantActivity.class.getName(), opened(me, R.id.me_rl_merchant));
		assertEquals(AboutActivity.class.getName(), opened(me, R.id.me_rl_about));
		assertEquals(FeedbackActivity.class.getName(), opened(me, R.id.me_rl_feedback));
		assertEquals(UpdateUserActivity.class.getName(), opened(me, R.id.me_ll_user));
		me.findViewById(R.id.me_rl_invitation).performClick();
		Intent send = shadowOf(me).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("www.shop-portal.example/about/14.html"));
		me.findViewById(R.id.me_rl_share).performClick();
		send = shadowOf(me).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("weixinmerchant_merchantInfo?mid=1"));
	}

	// Sign out asks first, then forgets the login and opens LoginActivity.
	@Test
	public void signOut() {
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.me_rl_unregist).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.await(() -> !ask.isShowing());
		assertTrue(MyApp.getInstance().isLogin());
		me.findViewById(R.id.me_rl_unregist).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(me::isFinishing);
		assertFalse(MyApp.getInstance().isLogin());
		assertEquals("", new OperatorConfig(me).getUiaid());
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertTrue(me.isFinishing());
	}

	// The header row's editor saves nickname and gender on the server, then locally.
	@Test
	public void editProfile() {
		UpdateUserActivity u = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
		EditText name = (EditText) u.findViewById(R.id.edit_updatename);
		assertEquals("悦心养生馆", name.getText().toString());
		name.setText("悦心足道");
		((Spinner) u.findViewById(R.id.spinner_updategender)).setSelection(1);
		u.findViewById(R.id.button_update).performClick();
		Host.await(u::isFinishing);
		assertEquals("悦心足道", server.shop().get("nickname"));
		assertEquals("女", server.shop().get("sex"));
		assertEquals("悦心足道", new OperatorConfig(u).getUserName());
		assertEquals("女", new OperatorConfig(u).getSex());
	}

	// An empty name is refused before anything is sent.
	@Test
	public void editProfileEmpty() {
		UpdateUserActivity u = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
		((EditText) u.findViewById(R.id.edit_updatename)).setText("");
		u.findViewById(R.id.button_update).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertFalse(u.isFinishing());
		assertEquals("悦心养生馆", server.shop().get("nickname"));
	}

	// About: the version, the disclaimer row, the update check with nothing newer, and the dialer.
	@Test
	public void about() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(Host.texts(a.getWindow().getDecorView()).contains("摩界联盟 v1.0"));
		assertEquals(DisclaimerActivity.class.getName(), opened(a, R.id.about_rl_mz));
		a.findViewById(R.id.about_rl_gx).performClick();
		Host.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.ab_tv_tel).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ((android.widget.TextView) a.findViewById(R.id.ab_tv_tel)).getText(), dial.getDataString());
	}

	// About's 查看 and 检查 buttons do their rows' jobs.
	@Test
	public void aboutButtons() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(DisclaimerActivity.class.getName(), opened(a, R.id.about_btn_mz));
		a.findViewById(R.id.about_btn_gx).performClick();
		Host.await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	// The disclaimer page is loaded under its title.
	@Test
	public void disclaimer() {
		DisclaimerActivity d = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains("免责声明"));
		assertEquals("http://www.shop-portal.example/about/disclaimer.html",
				shadowOf((android.webkit.WebView) d.findViewById(R.id.dis_web)).getLastLoadedUrl());
	}

	// Feedback reaches the server under the shop's account; empty text is refused.
	@Test
	public void feedback() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		f.findViewById(R.id.fb_btn_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().isEmpty());
		((EditText) f.findViewById(R.id.feedback_edit_content)).setText("希望增加夜间预约");
		f.findViewById(R.id.fb_btn_submit).performClick();
		Host.await(f::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = server.feedbacks().get(0);
		assertEquals("希望增加夜间预约", sent.get("content"));
		assertEquals("10001", sent.get("username"));
	}
}
