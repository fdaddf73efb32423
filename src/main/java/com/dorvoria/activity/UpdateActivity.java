/*
 * Starts an update check when the screen is created or its data is set up, and asks for
 * confirmation when the back key is pressed. startUpdate registers an UpdateReceiver for the
 * progress action, then launches CheckUpdateAsyncTask, and onDestroy unregisters the receiver. The
 * static isShowUpdate flag decides whether each check runs and is set back to true when the screen
 * is destroyed.
 */
package com.dorvoria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvoria.seller.R;
import com.dorvoria.update.CheckUpdateAsyncTask;
import com.dorvoria.util.MyApp;
import com.dorvoria.util.UpdateReceiver;

public class UpdateActivity extends BaseTabActivity {
	private UpdateReceiver receiver;
	/**
	 * Static, so every instance shares one value; update() starts a check only while it is true.
	 */
	public static boolean isShowUpdate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		update();
	}

	public void update() {
		if (isShowUpdate) {
			startUpdate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unRegisterReceiver(); // 注销广播
	}

	private void startUpdate() {
		//注册自定义广播接受者
		IntentFilter intentFilter = new IntentFilter(
				"com.dorvoria.intent.action.ACTION_PROCRESS");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new UpdateReceiver();
		// Registered before the task starts so that a broadcast with this action sent during the
		// check can reach it.
		registerReceiver(receiver, intentFilter);
		//开始检测升级
		CheckUpdateAsyncTask checkAsyncTask = new CheckUpdateAsyncTask(this);
		checkAsyncTask.execute(10);
	}

	private void unRegisterReceiver() {
		// receiver stays null when no check was started, and unregistering a receiver that was
		// never registered throws.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		isShowUpdate = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle(getString(R.string.prompt));
			isExit.setMessage(getString(R.string.att_confirm_exit));
			// 添加选择按钮并注册监听
			isExit.setButton(getString(R.string.confirm), listener);
			isExit.setButton2(getString(R.string.back), listener);
			isExit.setCancelable(false);
			isExit.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			isExit.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the confirm button acts; the back button falls through to default and does
			// nothing here.
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				MyApp.getInstance().exit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onClick(int id) {
	}

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findAllViewById() {
	}

	@Override
	protected void initData() {
		update();
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}
}
