/*
 * Hosts the shop's main screen as a TabHost of five activity tabs, switched by a bottom radio
 * group. onCreate builds the tabs, wires the radio group and opens the tab named by the launching
 * intent's page extra. It also registers a receiver that shows pushed messages as toasts until
 * onDestroy unregisters it. The public static isForeground flag tracks whether the screen is
 * between onResume and onPause. Back presses go through a two-press exit guarded by a static flag
 * that a delayed handler message clears.
 */
package com.dorvoria.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.dorvoria.jpush.ExampleUtil;
import com.dorvoria.seller.R;
import com.dorvoria.tool.Constants;
import com.dorvoria.util.MyApp;

public class MainActivity extends TabActivity {

	public TabHost mth;   //Tab切换组件
	public RadioGroup radioGroup;  //主页单选组件
	/**
	 * Static, so it is shared across instances. It is true only during the two seconds after a
	 * first back press.
	 */
	private static boolean isExit = false;
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	/**
	 * 创建主页
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		registerMessageReceiver();
		Constants.ordertype = "0";
		init();
		clickevent();
		// Must follow init, because selecting a tab by tag needs the tabs already added.
		initalCurrentPage();
		getDeviceInfo(this);
	}

	private void initalCurrentPage(){
		try{
			// Defaults to the first tab when there is no page extra, and the catch also falls back
			// to tab 0 on any error.
			int index = getIntent().getIntExtra("page",0);
			setCurrentTab(index);
		}catch (Exception e){
			setCurrentTab(0);
		}
	}

	/**
	 * 得到设备的唯一符
	 */
	public String getDeviceInfo(Context context) {
		// Builds a JSON string with the Wi-Fi MAC and a device id. The id falls back from the
		// telephony id to the MAC and then to ANDROID_ID. Any exception, such as a missing
		// permission, makes the method return null.
		try{
			org.json.JSONObject json = new org.json.JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if( TextUtils.isEmpty(device_id) ){
				device_id = mac;
			}

			if( TextUtils.isEmpty(device_id) ){
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 单选函数
	 */
	private void clickevent() {
		radioGroup = (RadioGroup) findViewById(R.id.main_radio_button_group);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Tags here must match those added in init. The 我 tab is shown only when
						// logged in; otherwise this screen finishes and the login screen opens.
						switch (checkedId) {
							case R.id.main_tab_home:
								mth.setCurrentTabByTag("项目");
								break;
							case R.id.main_tab_tatistics:
								mth.setCurrentTabByTag("统计");
								break;
							case R.id.main_tab_member:
								mth.setCurrentTabByTag("会员");
								break;
							case R.id.main_tab_me:
								if(MyApp.getInstance().isLogin()){
									mth.setCurrentTabByTag("我");
								}else{
									Intent it=new Intent(MainActivity.this,LoginActivity.class);
									startActivity(it);
									finish();
								}
								break;
						}
					}
				});
	}

	/**
	 * 加载主界面
	 */
	private void init() {
		// Tags double as indicator labels, and the radio group and setCurrentTab select tabs by
		// these exact strings. The 登录 tab has no radio button and is reachable only through
		// setCurrentTab(2).
		mth = getTabHost();

		TabSpec ts1 = mth.newTabSpec("项目").setIndicator("项目");
		ts1.setContent(new Intent(this, OrdersActivity.class));
		mth.addTab(ts1);

		TabSpec ts3 = mth.newTabSpec("我").setIndicator("我");
		ts3.setContent(new Intent(this, MeActivity.class));
		mth.addTab(ts3);

		TabSpec ts4 = mth.newTabSpec("登录").setIndicator("登录");
		ts4.setContent(new Intent(this, LoginActivity.class));
		mth.addTab(ts4);

		TabSpec ts5 = mth.newTabSpec("统计").setIndicator("统计");
		ts5.setContent(new Intent(this, StatisticsActivity.class));
		mth.addTab(ts5);

		TabSpec ts6 = mth.newTabSpec("会员").setIndicator("会员");
		ts6.setContent(new Intent(this, MemberActivity.class));
		mth.addTab(ts6);

	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}


	/**
	 * 设置当前Tab页(通过数值)
	 * @param index
	 */
	public void setCurrentTab(int index) {
		// Index maps to tags as 0 项目, 1 我, 2 登录, 3 统计. Any other index, including 4, leaves the
		// current tab unchanged.
		switch (index) {

			case 0:
				mth.setCurrentTabByTag("项目");
				break;
			case 1:
				mth.setCurrentTabByTag("我");
				break;
			case 2:
				mth.setCurrentTabByTag("登录");
				break;
			case 3:
				mth.setCurrentTabByTag("统计");
				break;
		}
	}

	/**
	 * 处理键盘事件
	 * @param event
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 是否触发按键为back键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit(); // 调用双击退出函数
			// Consuming the down event keeps the default back handling from finishing the activity
			// on the first press.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 双击退出
	 */
	private void exit() {
		// The first press sets the flag and schedules its reset two seconds later, and a second
		// press before then finishes the screen. Example: presses at 0 s and 1.5 s exit, while
		// presses at 0 s and 2.5 s just show the toast twice.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	/**
	 * 延时重置退出标志
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message clears the flag; the delayed message from exit is the only one this code
			// sends here.
			isExit = false;
		}
	};

	// 注册自定义消息广播接收器
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The highest priority lets this receiver run ahead of lower-priority receivers for
		// ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// Senders must use this exact action string and pass message and extras as string extras.
		filter.addAction("com.dorvoria.seller.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dorvoria.seller.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				String extras = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				// A null message is appended as the text null; the extras line is added only when
				// it is non-empty.
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
		// the screen is gone.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	private void setCostomMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
