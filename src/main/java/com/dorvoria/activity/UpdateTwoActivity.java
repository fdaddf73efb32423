/*
 * Runs an update check on a BaseActivity screen and asks for confirmation before leaving on the
 * back key. startUpdate listens for the progress broadcast through an UpdateReceiver, then
 * launches CheckUpdateAsyncTask with this activity, and onDestroy releases the receiver. The
 * static isShowUpdate flag decides whether update() starts a check and is set back to true on
 * destroy.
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

public class UpdateTwoActivity extends BaseActivity {
	private UpdateReceiver receiver;
	/**
	 * Static, so all instances share it; when it is false, update() skips both the receiver and
	 * the task.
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
		// The receiver is registered before execute so that broadcasts sent while the task runs
		// are not missed.
		registerReceiver(receiver, intentFilter);
		//开始检测升级
		CheckUpdateAsyncTask checkAsyncTask = new CheckUpdateAsyncTask(this);
		checkAsyncTask.execute(10);
	}

	private void unRegisterReceiver() {
		// Covers the case where isShowUpdate was false and no receiver was ever registered.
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
			// The confirm button exits through MyApp; the back button does nothing in this
			// listener.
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
