/*
 * Verifies a phone number with an SMS code before moving on to PasswordActivity. The get-code
 * button posts the number. On success, a Runnable posts itself every second and sends message 0 to
 * a Handler, which counts time down on the button and restores the button when time drops below
 * zero. The next button posts the number and the typed code; on success it opens PasswordActivity
 * and closes this screen. Two text watchers enable or grey out the buttons as the fields change.
 * time is shared by the countdown, the click handler and the phone watcher.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.util.StringUtil;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerificationActivity extends BaseActivity {

	private Button v_getcode;
	private Button v_btn_next;
	private EditText v_edtv_user;
	private EditText v_code;
	/** Countdown length in seconds; the click handler resets the countdown to it. */
	private final int waitingTime = 60;// 默认等待60秒
	/**
	 * Holds waitingTime while idle, counts down from 59 to 0 during the countdown and ends at -1;
	 * the phone-field watcher reads this range to decide whether get-code may be enabled.
	 */
	private int time = waitingTime;

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.v_getcode:
			String phone = v_edtv_user.getText().toString().trim();
			if (StringUtil.isMobileNO(phone)) {
				// Resetting time here lets a new countdown start from the full length after an
				// earlier one ended at -1.
				time = waitingTime;
				getCode(phone);
				v_edtv_user.requestFocus();// 获得焦点
			} else {
				v_edtv_user.requestFocus();
				showToast("请输入11位手机号");
			}
			break;
		case R.id.v_btn_next:
			String phones = v_edtv_user.getText().toString().trim();
			String str_code = v_code.getText().toString();
			// The code is only checked for being non-empty; it is not trimmed.
			if (StringUtil.isMobileNO(phones) && !str_code.equals("")) {
				setVerification(str_code, phones);
				v_edtv_user.requestFocus();
			} else {
				v_edtv_user.requestFocus();
				showToast("请正确输入手机号码或验证码");
			}
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick disables the button again, so it stays unusable during the count even if a
			// text watcher enabled it.
			switch (msg.what) {
			case 0:
				v_getcode.setEnabled(false);
				time--;
				// Worked example: the first tick moves time from 60 to 59 and shows 59, the
				// sixtieth shows 0, and the sixty-first makes it -1 and takes the else branch.
				if (time >= 0) {
					v_getcode.setText("重新获取" + StringUtil.toTwoNum(time));
				} else {
					// 重新使button可用.也就是说能再次发送一次短信
					v_getcode.setBackgroundResource(R.drawable.btn_shape_30);
					v_getcode.setTextColor(getResources().getColor(R.color.white));
					// run() has already queued its next call before this message is handled, so
					// removing that call here ends the loop.
					handler.removeCallbacks(runnable);
					v_getcode.setEnabled(true);
					v_getcode.setText("获取验证码");
					v_btn_next.setEnabled(true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The message is sent first and the next run is posted one second later; the pair
			// repeats until the handler removes the callback.
			handler.sendEmptyMessage(0);
			// 循环调用runnable自身
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.verification_activity);
	}

	@Override
	protected void findAllViewById() {
		v_getcode = (Button) findViewById(R.id.v_getcode);
		v_btn_next = (Button) findViewById(R.id.v_btn_next);
		v_edtv_user = (EditText) findViewById(R.id.v_edtv_user);
		v_code = (EditText) findViewById(R.id.v_code);
	}

	@Override
	protected void initData() {
		setTitle("验证");
		setBackBtnVisibility(true);
		// Sets the starting state: get-code is usable only with text in the phone field, and next
		// only with text in both fields.
		if (!v_edtv_user.getText().toString().equals("")) {
			v_getcode.setBackgroundResource(R.drawable.btn_shape_30);
			v_getcode.setTextColor(getResources().getColor(R.color.white));
			v_getcode.setEnabled(true);
		} else {
			v_getcode.setBackgroundResource(R.drawable.login_custom_tv_bg);
			v_getcode.setTextColor(getResources().getColor(R.color.text_corlor_gray));
			v_getcode.setEnabled(false);
		}

		if (v_edtv_user.getText().toString().equals("")
				|| v_code.getText().toString().equals("")) {
			v_btn_next.setBackgroundResource(R.drawable.feedback_edit_bg);
			v_btn_next.setTextColor(getResources().getColor(R.color.text_corlor_gray));
			v_btn_next.setEnabled(false);
		} else {
			v_btn_next.setBackgroundResource(R.drawable.btn_shape_30);
			v_btn_next.setTextColor(getResources().getColor(R.color.white));
			v_btn_next.setEnabled(true);
		}
	}

	@Override
	protected void setListener() {
		v_getcode.setOnClickListener(this);
		v_btn_next.setOnClickListener(this);
		v_edtv_user.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled on any non-empty text, but not while the countdown runs (time 0 to 59).
				// The mobile-number check happens on click.
				if (!v_edtv_user.getText().toString().equals("")
						&& (time < 0 || time == waitingTime)) {
					v_getcode.setBackgroundResource(R.drawable.btn_shape_30);
					v_getcode.setTextColor(getResources().getColor(R.color.white));
					v_getcode.setEnabled(true);
				} else {
					v_getcode.setBackgroundResource(R.drawable.login_custom_tv_bg);
					v_getcode.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					v_getcode.setEnabled(false);
				}
			}
		});

		v_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is enabled only when both fields have text; the phone number's format is
				// checked later, on click.
				if (v_edtv_user.getText().toString().equals("")
						|| v_code.getText().toString().equals("")) {
					v_btn_next.setBackgroundResource(R.drawable.feedback_edit_bg);
					v_btn_next.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					v_btn_next.setEnabled(false);
				} else {
					v_btn_next.setBackgroundResource(R.drawable.btn_shape_30);
					v_btn_next.setTextColor(getResources().getColor(R.color.white));
					v_btn_next.setEnabled(true);
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	// The countdown stops with the screen.
	@Override
	protected void onDestroy() {
		// Without this, the runnable would keep reposting itself every second after the screen is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * @param tel
	 *            获取验证码
	 */
	private void getCode(String tel) {
		// The dialog is dismissed in each of the three callbacks.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tel", tel));
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_userCodeByShop",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						ToastUtil.TextToast(VerificationActivity.this,
								"请求验证码成功，短信已发至手机！");
						v_getcode
								.setBackgroundResource(R.drawable.login_custom_tv_bg);
						v_getcode.setTextColor(getResources().getColor(
								R.color.text_corlor_gray));
						// A zero delay starts the countdown at once; the button is greyed here,
						// and the first tick disables it.
						handler.postDelayed(runnable,0);
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure() {
						// On failure time stays at waitingTime, so the phone watcher still allows
						// another attempt.
						loadingDialog.dismiss();
						super.onFailure();
					}

					@Override
					public void onFalse() {
						loadingDialog.dismiss();
						super.onFalse();
					}
				});
	}

	/**
	 * @param str_code
	 * @param phones
	 *            手机号码
	 */
	private void setVerification(String str_code, final String phones) {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tel", phones));
		nameValuePairs.add(new BasicNameValuePair("verificationCode", str_code));
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_verificationCode",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						ToastUtil.TextToast(VerificationActivity.this, "验证成功 ！");
						// The verified number is passed to PasswordActivity as the "tel" extra.
						Intent intent = new Intent(VerificationActivity.this,PasswordActivity.class);
						intent.putExtra("tel", phones);
						startActivity(intent);
						finish();
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						super.onFailure();
					}

					@Override
					public void onFalse() {
						loadingDialog.dismiss();
						super.onFalse();
					}
				});
	}

}
