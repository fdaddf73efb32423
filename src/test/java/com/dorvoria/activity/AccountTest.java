package com.dorvoria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvoria.host.Host;
import com.dorvoria.host.ServerTest;
import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.OperatorConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(String text) {
		Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// The seeded shop signs in: its profile is stored, the push alias set, MainActivity opens.
	@Test
	public void signIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edtv_user, "13800000000");
		type(login, R.id.edtv_code, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		Host.await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("悦心养生馆", new OperatorConfig(login).getUserName());
		assertEquals("10001", new OperatorConfig(login).getUiaid());
		assertTrue(MyApp.getInstance().isLogin());
		java.lang.reflect.Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("alias");
		alias.setAccessible(true);
		assertEquals("10001", alias.get(null));
	}

	// The button waits for both fields; blank input is refused; an incomplete reply and a wrong password show 登陆失败; the service row dials.
	@Test
	public void signInRules() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button btn = (Button) login.findViewById(R.id.login_btn_login);
		assertFalse(btn.isEnabled());
		type(login, R.id.edtv_user, " ");
		assertFalse(btn.isEnabled());
		type(login, R.id.edtv_code, " ");
		assertTrue(btn.isEnabled());
		btn.performClick();
		assertEquals("请输入账号或手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edtv_user, "13800000000");
		btn.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		TextView failed = (TextView) login.findViewById(R.id.tv_toast);
		type(login, R.id.edtv_code, "123456");
		Object img = server.shop().remove("shopimgurl");
		btn.performClick();
		Host.await(() -> failed.getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		server.shop().put("shopimgurl", img);
		type(login, R.id.edtv_code, "654321");
		btn.performClick();
		Host.await(() -> failed.getVisibility() == View.VISIBLE);
		assertEquals("登陆失败", failed.getText().toString());
		assertTrue(btn.isEnabled());
		assertFalse(MyApp.getInstance().isLogin());
		login.findViewById(R.id.login_ll_customer).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-55501234", call.getDataString());
	}

	// 忘记密码: an SMS code, checked, then a new password that signs in from then on.
	@Test
	public void resetPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_tv_forget).performClick();
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(v, R.id.v_edtv_user, "13800000000");
		v.findViewById(R.id.v_getcode).performClick();
		toast("请求验证码成功，短信已发至手机！");
		type(v, R.id.v_code, server.lastCode("13800000000"));
		v.findViewById(R.id.v_btn_next).performClick();
		Host.await(v::isFinishing);
		Intent next = shadowOf(v).getNextStartedActivity();
		assertEquals("13800000000", next.getStringExtra("tel"));
		PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
		type(p, R.id.p_et_password, "888888");
		type(p, R.id.p_et_zpassword, "888888");
		p.findViewById(R.id.p_btn_ok).performClick();
		Host.await(p::isFinishing);
		assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("888888", server.shop().get("password"));
	}

	// A bad number and a wrong code are refused; the countdown holds the button for 60 s, also when the number is edited; the passwords must match.
	@Test
	public void resetRules() {
		VerificationActivity v = Robolectric.buildActivity(VerificationActivity.class).setup().get();
		Button get = (Button) v.findViewById(R.id.v_getcode);
		type(v, R.id.v_edtv_user, "1380000");
		get.performClick();
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastCode("1380000"));
		type(v, R.id.v_edtv_user, "13800000000");
		get.performClick();
		Host.await(() -> "重新获取59".equals(get.getText().toString()));
		assertFalse(get.isEnabled());
		type(v, R.id.v_edtv_user, "13800000000");
		assertFalse(get.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", get.getText().toString());
		assertTrue(get.isEnabled());
		type(v, R.id.v_code, "000000".equals(server.lastCode("13800000000")) ? "111111" : "000000");
		v.findViewById(R.id.v_btn_next).performClick();
		toast("验证码错误");
		assertFalse(v.isFinishing());
		PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, new Intent().putExtra("tel", "13800000000")).setup().get();
		type(p, R.id.p_et_password, "888888");
		type(p, R.id.p_et_zpassword, "888889");
		p.findViewById(R.id.p_btn_ok).performClick();
		assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", server.shop().get("password"));
	}
}
