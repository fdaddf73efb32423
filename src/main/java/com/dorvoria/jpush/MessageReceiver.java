/*
 * Stores each received JPush custom message in the local message table with the current time. Only
 * while MainActivity reports that it is in the foreground does it also rebroadcast the message and
 * its extras. The row is written first, so the message is kept whether or not the broadcast is
 * sent.
 */
package com.dorvoria.jpush;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.dorvoria.activity.MainActivity;
import com.dorvoria.entity.TableName;
import com.dorvoria.util.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送的自定义消息：存入消息表，主界面在前台时再转发给它
 */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("news", message);
		// The time is stored to the minute, as a 16-character string in the pattern shown.
		values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		DBHelper db = new DBHelper(context);
		db.insert(TableName.Message, values);
		db.colse();

		if (MainActivity.isForeground) {
			Intent msgIntent = new Intent("com.dorvoria.seller.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			msgIntent.putExtra("extras", extras);
			context.sendBroadcast(msgIntent);
		}
	}
}
