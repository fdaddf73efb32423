/*
 * Takes the UpdateApkInfo sent under the extra "apkinfo" and starts an UpdateAsyncTask with type
 * 10 to run the upgrade.
 */
package com.dorvoria.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvoria.entity.UpdateApkInfo;
import com.dorvoria.update.UpdateAsyncTask;

/**
 * service传来 更新消息接收器
 */
public class UpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle  = intent.getExtras();
		// The cast requires the extra to be an UpdateApkInfo; a missing key passes a null apkInfo
		// to the task.
		UpdateApkInfo apkInfo = (UpdateApkInfo) bundle.getSerializable("apkinfo");
		int type = 10;//作为标记表示这里执行的是升级操作
		UpdateAsyncTask task = new UpdateAsyncTask(context,apkInfo);
		task.execute(type);
	}

}
