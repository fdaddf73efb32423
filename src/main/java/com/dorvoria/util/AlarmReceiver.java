/*
 * Receives a broadcast and, only when its boolean extra "alarm" is true, opens AlarmActivity as a
 * new task; a null intent or a missing or false extra does nothing.
 */
package com.dorvoria.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvoria.activity.AlarmActivity;

/**
 * 接收闹钟的广播
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context,Intent intent) {
		if (intent != null) {
			boolean isAlarm = intent.getBooleanExtra("alarm", false);//判断是否闹钟启动的Service
			if (isAlarm) {
				Intent it = new Intent(context, AlarmActivity.class);//跳转到显示提示的Activity
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//显示在所有activity之上
				context.startActivity(it); 
			}
		}
	}

}
