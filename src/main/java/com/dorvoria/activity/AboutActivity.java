/*
 * Shows an about screen with the launcher icon and the version name read through OperatorConfig,
 * and routes taps on its views through onClick by view id. The disclaimer row or button opens
 * DisclaimerActivity, the update row or button starts an update check, and the phone text opens
 * the dialer. initData and setListener use the views that findAllViewById looks up, so it has to
 * run before them. An UpdateReceiver is registered on the first update tap and unregistered in
 * onDestroy.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoria.seller.R;
import com.dorvoria.update.CheckUpdateAsyncTask;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.UpdateReceiver;

public class AboutActivity extends BaseActivity {
	private String title = "关于我们";
	public static String classname;
	private ImageView about_photo;
	private TextView about_text,ab_tv_tel;
	private Button about_btn_gx,about_btn_mz;
	private RelativeLayout about_rl_gx,about_rl_mz;
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.about_activity);
		toastStr = "注册中…";
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.about_btn_mz:
		case R.id.about_rl_mz:
			Intent intent = new Intent(this,DisclaimerActivity.class);
			startActivity(intent);
			break;
		case R.id.about_btn_gx:
		case R.id.about_rl_gx:
			startUpdate();
			break;
		case R.id.ab_tv_tel:
			// ACTION_DIAL only fills the shown text into the dialer as a tel: number; the user
			// still has to place the call.
			Intent intent2 = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + ab_tv_tel.getText().toString()));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
			break;
		}
	}

	@Override
	protected void findAllViewById() {
		about_photo = (ImageView) findViewById(R.id.about_photo);
		about_text = (TextView) findViewById(R.id.about_text);
		about_btn_gx= (Button) findViewById(R.id.about_btn_gx);
		about_btn_mz= (Button) findViewById(R.id.about_btn_mz);
		ab_tv_tel= (TextView) findViewById(R.id.ab_tv_tel);
		about_rl_mz= (RelativeLayout) findViewById(R.id.about_rl_mz);
		about_rl_gx= (RelativeLayout) findViewById(R.id.about_rl_gx);
	}

	@Override
	protected void initData() {
		setTitle(title);
		setBackBtnVisibility(true);
		classname = "AboutActivity";
		about_photo.setImageResource(R.drawable.ic_launcher);
		OperatorConfig oConfig = new OperatorConfig(this);
		about_text.setText("摩界联盟 v" + oConfig.getVersionName());
	}

	@Override
	protected void setListener() {
		about_btn_mz.setOnClickListener(this);
		about_btn_gx.setOnClickListener(this);
		ab_tv_tel.setOnClickListener(this);
		about_rl_mz.setOnClickListener(this);
		about_rl_gx.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	// The receiver registered by startUpdate leaves with the screen.
	@Override
	protected void onDestroy() {
		// receiver stays null when the update row was never tapped, and Android throws if asked to
		// unregister a receiver that was never registered.
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}


	/**
	 * Null until the first startUpdate call, which fills it once; onDestroy reads it to decide
	 * whether to unregister.
	 */
	private UpdateReceiver receiver;
	private void startUpdate() {
		IntentFilter intentFilter = new IntentFilter(
				"com.dorvoria.intent.action.ACTION_PROCRESS");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// The receiver is registered once, before the first check task runs, so it is already
		// listening when the task starts and one 下载 starts one download.
		if (receiver == null) {
			receiver = new UpdateReceiver();
			registerReceiver(receiver, intentFilter);
		}
		// A new task is made on every tap because an AsyncTask instance can be executed only once.
		CheckUpdateAsyncTask checkUpdateAsyncTask = new CheckUpdateAsyncTask(
				this);
		checkUpdateAsyncTask.execute(10);
	}
}
