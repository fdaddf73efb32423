/*
 * The same setup chain as BaseActivity, for support-library FragmentActivity screens. Here
 * loadViewLayout runs once before super.onCreate and again inside inital, and the loading dialog
 * is built before inital rather than in the middle of the chain. The title bar has no message
 * icon, and no onClick(int) dispatch is provided, so subclasses implement onClick(View)
 * themselves.
 */
package com.dorvoria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;
import com.dorvoria.utils.dialog.DialogHelper;

public abstract class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener
{

	/** 加载布局 */
	protected abstract void loadViewLayout();

	/** 寻找控件 */
	protected abstract void findAllViewById();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听器 */
	protected abstract void setListener();

	/** 处理业务流程 */
	protected abstract void processLogic();

	// TopBar 公用元素
	/** 页面上方标题 */
	protected TextView tv_title;
	/** 页面左上方的回退按钮 */
	protected ImageButton ib_back;
	/** 页面右上方的设置按钮 */
	protected ImageButton ib_config;
	/** 页面右上方的分享按钮 */
	protected ImageButton ib_share;
	/** 所在城市 */
	protected LinearLayout ll_position;
	/** 加载框 */
	protected Dialog loadingDialog;
	/** 加载框提示 */
	protected String toastStr;
	/** 页面上下文 */
	protected Context context;

	/**
	 * 子类重写后，必须给toastStr赋值
	 */
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		loadViewLayout();
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivity(this);
		//子类重写后，必须给toastStr赋值
		loadingDialog = DialogHelper.getLoadingDialog(context, toastStr);
		inital();
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void inital() {
		// An exception is only printed and the remaining steps are skipped.
		try {
			loadViewLayout();
			loadTopBar();
			findAllViewById();
			initData();
			setListener();
			processLogic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadTopBar() {
		// Looked up through MyApp's current activity. All four views given listeners below must
		// exist in the layout, or the chain stops at the first missing one.
		tv_title = (TextView) MyApp.getInstance().getCurrentActivity()
				.findViewById(R.id.title_tv_title);
		ib_back = (ImageButton) MyApp.getInstance().getCurrentActivity()
				.findViewById(R.id.title_ib_back);
		ib_config = (ImageButton) MyApp.getInstance().getCurrentActivity()
				.findViewById(R.id.title_ib_config);
		ll_position = (LinearLayout) MyApp.getInstance().getCurrentActivity()
				.findViewById(R.id.title_ll_position);
		ib_share = (ImageButton) MyApp.getInstance().getCurrentActivity()
				.findViewById(R.id.title_ib_share);
		ib_back.setOnClickListener(this);
		ib_config.setOnClickListener(this);
		ll_position.setOnClickListener(this);
		ib_share.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApp.getInstance().updateActivity(this);
	}

}
