/*
 * Full-screen reminder that plays the default notification sound as soon as it opens. Pressing the
 * button or either volume key stops the sound and returns to MainActivity. Window flags let it
 * appear over the lock screen. A wake lock taken in onPause and released in onResume or onDestroy
 * keeps the screen lit while the reminder is in the background.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvoria.seller.R;
import com.dorvoria.view.CircularImage;

public class AlarmActivity extends BaseActivity {
	private Button alarm_btn_stop;
	private CircularImage alarm_photo;
	private TextView alarm_tv_title, alarm_tv_content;
	private Ringtone ringtone;
	private PowerManager.WakeLock mWakelock;

	@Override
	public void loadViewLayout() {
		Window win = getWindow();
		// These flags show the window over the lock screen, dismiss the keyguard, turn the display
		// on and keep it on while this screen is visible.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alarm_activity);
		// Set here because BaseActivity builds its loading dialog from toastStr after
		// loadViewLayout and findAllViewById have run.
		toastStr = "注册中…";
	}

	protected void onClick(int id) {
		switch (id) {
		case R.id.alarm_btn_stop:
			stopRing();
			break;
		}
	}

	@Override
	protected void findAllViewById() {
		alarm_btn_stop = (Button) findViewById(R.id.alarm_btn_stop);
		alarm_photo = (CircularImage) findViewById(R.id.alarm_photo);
		alarm_tv_title = (TextView) findViewById(R.id.alarm_tv_title);
		alarm_tv_content = (TextView) findViewById(R.id.alarm_tv_content);
	}

	@Override
	protected void initData() {
		alarm_photo.setImageResource(R.drawable.ic_launcher);
		alarm_tv_title.setText("提醒");
		alarm_tv_content.setText("服务到时");
	}

	@Override
	protected void setListener() {
		alarm_btn_stop.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Runs last in BaseActivity's setup, so the sound starts as soon as the screen is built.
		soundRing();
	}

	// 离开前台时唤醒并保持屏幕点亮
	protected void onPause() {
		PowerManager pManager = ((PowerManager) getSystemService(POWER_SERVICE));
		mWakelock = pManager
				.newWakeLock(
						PowerManager.SCREEN_DIM_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
		mWakelock.acquire();
		super.onPause();
	}

	// 回到前台时释放唤醒锁
	@Override
	protected void onResume() {
		if (mWakelock != null)
			mWakelock.release();
		super.onResume();
	}

	public void soundRing() {
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// The ringtone is created once and reused. A call while it is still playing does
			// nothing, so repeated calls never restart or stack the sound.
			if (ringtone == null || !ringtone.isPlaying()) {
				if (ringtone == null)
					ringtone = RingtoneManager.getRingtone(this, notification);
				ringtone.play();
			}
		} catch (Exception e) {
			// A failure to get or play the sound is only logged, and the screen stays silent.
			e.printStackTrace();
		}
	}

	public void stopRing() {
		if (ringtone != null)
			ringtone.stop();
		// Stopping returns to MainActivity once and finishes this screen; when onDestroy follows
		// that finish, or a configuration change such as rotation recreates the screen, only the
		// ringtone is stopped (the new screen rings again).
		if (isFinishing() || isChangingConfigurations())
			return;
		Intent it=new Intent(this,MainActivity.class);
		startActivity(it);
		finish();
	}

	protected void onDestroy() {
		stopRing();
		// 释放仍持有的唤醒锁
		if (mWakelock != null && mWakelock.isHeld())
			mWakelock.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both volume keys stop the sound and return true, so the press is consumed and the volume
		// is not changed. Other keys keep their default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减键
			stopRing();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:// 音量加键
			stopRing();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
