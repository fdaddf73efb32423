/*
 * Signs a shop account in with a phone number and password and, on a usable reply, stores the shop
 * profile and opens the main tabbed screen. The base activity drives the hooks: loadViewLayout
 * sets the layout, findAllViewById binds widgets, initData and two text watchers keep the login
 * button enabled only while both fields hold text, and setListener routes clicks to onClick(int).
 * A login click validates the trimmed fields, disables the button and calls login. The login
 * callback either fills the shared user entity and persists it through saveUserData and the app
 * singleton, or re-enables the button and shows an inline failure message.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.entity.PersonEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.StringUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends UpdateTwoActivity {
	private EditText userEdtv;
	private EditText codeEdtv;
	private TextView toastTv;
	private Button btn_login;
	private TextView login_tv_forget;
	private LinearLayout login_ll_customer;
	/**
	 * Filled field by field from the login reply and then read back by saveUserData, so it must be
	 * populated before that call.
	 */
	private PersonEntity user;


	/**
	 * 加载视图布局文件
	 */
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.login_activity);
		toastStr = "登陆中…";
	}

	/**
	 * 通过id查找所有的view并且实例化所有view
	 */
	@Override
	protected void findAllViewById() {
		userEdtv = (EditText) findViewById(R.id.edtv_user);
		codeEdtv = (EditText) findViewById(R.id.edtv_code);
		toastTv = (TextView) findViewById(R.id.tv_toast);
		btn_login = (Button) findViewById(R.id.login_btn_login);
		login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
		login_ll_customer = (LinearLayout) findViewById(R.id.login_ll_customer);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// init title
		setTitle("账号注册");
		hideLeftBtn();
		user = new PersonEntity();

		// Sets the starting button state. The watchers below repeat the same check on every edit,
		// so all three copies must stay in step. The check uses untrimmed text, so a field holding
		// only spaces enables the button, and onClick then trims it and rejects it with a toast.
		if(userEdtv.getText().toString().equals("")||codeEdtv.getText().toString().equals("")){
			btn_login.setBackgroundResource(R.drawable.feedback_edit_bg);
			btn_login.setTextColor(getResources().getColor(R.color.text_corlor_gray));
			btn_login.setEnabled(false);
		}else{
			btn_login.setBackgroundResource(R.drawable.btn_shape_30);
			btn_login.setTextColor(getResources().getColor(R.color.white));
			btn_login.setEnabled(true);
		}
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
		login_tv_forget.setOnClickListener(this);
		login_ll_customer.setOnClickListener(this);

		// Each field gets its own watcher because an edit to either one can change the outcome.
		// Both watchers read both fields instead of the changed text s.
		userEdtv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(userEdtv.getText().toString().equals("")||
						codeEdtv.getText().toString().equals("")){
					btn_login.setBackgroundResource(R.drawable.feedback_edit_bg);
					btn_login.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					btn_login.setEnabled(false);
				}else{
					btn_login.setBackgroundResource(R.drawable.btn_shape_30);
					btn_login.setTextColor(getResources().getColor(R.color.white));
					btn_login.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		codeEdtv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(userEdtv.getText().toString().equals("")||
						codeEdtv.getText().toString().equals("")){
					btn_login.setBackgroundResource(R.drawable.feedback_edit_bg);
					btn_login.setTextColor(getResources().getColor(R.color.text_corlor_gray));
					btn_login.setEnabled(false);
				}else{
					btn_login.setBackgroundResource(R.drawable.btn_shape_30);
					btn_login.setTextColor(getResources().getColor(R.color.white));
					btn_login.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 业务逻辑
	 */
	@Override
	protected void processLogic() {

	}

	/**
	 * 点击事件监听处理
	 * @param id
	 */
	@Override
	protected void onClick(int id) {
		// Ids not listed here fall through and are ignored.
		switch (id) {
			case R.id.login_tv_forget:
				Intent intent = new Intent(LoginActivity.this,VerificationActivity.class);
				startActivity(intent);
				break;
			case R.id.login_btn_login:
				String username = userEdtv.getText().toString().trim();
				String code = codeEdtv.getText().toString().trim();
				// The account is checked first, so when both fields are empty only the account
				// prompt appears.
				if(TextUtils.isEmpty(username)){
					Toast.makeText(context, "请输入账号或手机号", Toast.LENGTH_SHORT).show();
					return;
				}else if(TextUtils.isEmpty(code)){
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled before the request so repeat taps cannot send a second login. Every
				// callback path below turns it back on.
				btn_login.setEnabled(false);
				login(username,code);
				break;
			case R.id.login_ll_customer:
				// ACTION_CALL dials at once instead of opening the dialer. It needs the CALL_PHONE
				// permission, and without it startActivity throws a SecurityException.
				Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-55501234"));
				startActivity(intent1);
				break;
		}
	}

	/**
	 * 账号密码登录验证
	 * @param mobileNo
	 * @param code
	 */
	private void login(String mobileNo,String code) {
		// The dialog shown here is dismissed on each outcome: after navigation, in onFailure, or
		// in onFalse.
		loadingDialog.show();

		// Hides any failure message left from an earlier attempt before the new request starts.
		toastTv.setVisibility(View.GONE);

		// Sent as form pairs: tel carries whatever was typed in the account field, password the
		// second field.
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("tel", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("password", code));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_shopLogin",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						if (!StringUtil.isNullOrEmpty(data)) {
							try {
								// The response wraps the profile in a "content" field whose value
								// is itself a JSON string, so it is parsed a second time. If any
								// of the six keys is missing, JSONException skips saving and
								// navigation and falls through to onFalse, as does an empty reply.
								JSONObject jsonObject = new JSONObject(data);
								String content = jsonObject.getString("content");
								jsonObject =new JSONObject(content);
								String shoptel = jsonObject.getString("shoptel");
								String shopid = jsonObject.getString("shopid");
								String shopaddress = jsonObject.getString("shopaddress");
								String shopname = jsonObject.getString("shopname");
								String accountid = jsonObject.getString("accountid");
								String shopimgurl = jsonObject.getString("shopimgurl");
								// Note the mapping: accountid is stored as spid and shopid as
								// shoid, and saveUserData and the singleton read them back through
								// those getters.
								user.setShopaddress(shopaddress);
								user.setSpid(accountid);
								user.setSpname(shopname );
								user.setTel(shoptel);
								user.setShoid(shopid);
								user.setShopimgurl(shopimgurl);
								// Persisted before the singleton is updated. The singleton
								// receives five of the values but not the image URL, while storage
								// keeps all six.
								saveUserData();
								MyApp.getInstance().setUiaid(user.getSpid());
								MyApp.getInstance().setUserTel(user.getTel());
								MyApp.getInstance().setUserName(user.getSpname());
								MyApp.getInstance().setAddress(user.getShopaddress());
								MyApp.getInstance().setShopid(shopid);
								// Registers the account id, just copied into the singleton, as
								// this device's push alias.
								JPushInterface.setAlias(LoginActivity.this, MyApp.getInstance().getUiaid(), null);
								// Reuses the launching intent so its extras, such as the page
								// index that MainActivity reads, carry over to the main screen.
								Intent intent1 = getIntent();
								intent1.setClass(LoginActivity.this, MainActivity.class);
								startActivity(intent1);
								loadingDialog.dismiss();
								finish();

								// finish() only schedules teardown, so these lines still run. They
								// clear the password and restore the button on this instance.
								codeEdtv.setText("");
								btn_login.setEnabled(true);
								return;
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						// Reached for an empty reply or a parse error, giving the same visible
						// result as a reported failure.
						onFalse();
					}
					@Override
					public void onFailure() {
						// Restores the same state as onFalse, so the user can retry after a
						// request failure.
						loadingDialog.dismiss();
						super.onFailure();
						btn_login.setEnabled(true);
						toastTv.setText("登陆失败");
						toastTv.setVisibility(View.VISIBLE);
					}
					@Override
					public void onFalse() {
						super.onFalse();
						loadingDialog.dismiss();
						btn_login.setEnabled(true);
						toastTv.setText("登陆失败");
						toastTv.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 保存用户信息
	 */
	private void  saveUserData(){
		// Writes all six profile values in one call. The account id is stored under uiaid and the
		// image URL under shopurl, and anything reading the saved profile must use these keys.
		OperatorConfig oc = new OperatorConfig(this);
		HashMap<String, String> userMap = new HashMap<String, String>();
		userMap.put("username", user.getSpname());
		userMap.put("tel", user.getTel());
		userMap.put("address", user.getShopaddress());
		userMap.put("uiaid", user.getSpid());
		userMap.put("shopid", user.getShoid());
		userMap.put("shopurl", user.getShopimgurl());
		oc.setAll(userMap);
	}
}
