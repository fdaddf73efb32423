/*
 * Common base for screens. onCreate registers the activity with MyApp and runs one fixed setup
 * chain inside a single try block: loadViewLayout, loadTopBar, findAllViewById, building the
 * loading dialog, initData, setListener, processLogic. The shared title-bar views get this class
 * as their click listener. Each click is then passed to the subclass's onClick(int), after back
 * and message taps are handled here. onResume and onDestroy report to MyApp, and helpers toggle
 * the title-bar buttons and open a share panel.
 */
package com.dorvoria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;
import com.dorvoria.utils.dialog.DialogHelper;

public abstract class BaseActivity extends Activity implements View.OnClickListener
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

	/** 统一协调控件点击事件 */
	protected abstract void onClick(int id);

	// TopBar 公用元素
	/** 页面上方标题 */
	protected TextView tv_title;
	/** 页面左上方的回退按钮 */
	protected ImageButton ib_back;
	/** 页面右上方的设置按钮 */
	protected ImageButton ib_config;
	/** 页面右上方的分享按钮 */
	protected ImageButton ib_share;
	// 页面右上方的消息按钮
	protected ImageView title_iv_msg;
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
		// context must be set before inital runs, because the loading dialog is built from it.
		context = this;
		super.onCreate(savedInstanceState);

		MyApp.getInstance().addActivity(this);
		//子类重写后，必须给toastStr赋值
		inital();
	}

	@Override
	protected void onDestroy() {
		// Paired with addActivity in onCreate.
		MyApp.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void inital() {
		// Order matters: the layout must be set before any view is found, and toastStr must be
		// assigned in one of the first three steps to reach the loading dialog. An exception is
		// only printed and the remaining steps are skipped, so the screen can appear without data
		// or listeners.
		try {
			loadViewLayout();
			loadTopBar();
			findAllViewById();
			loadingDialog = DialogHelper.getLoadingDialog(context, toastStr);
			initData();
			setListener();
			processLogic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载上方栏 */
	private void loadTopBar() {
		// Views are looked up through MyApp's current activity, not this, so they come from
		// whichever activity MyApp reports at this point. All five are used just below, so a
		// layout missing any of them throws and inital stops here.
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
		title_iv_msg = (ImageView) MyApp.getInstance().getCurrentActivity()
				.findViewById(R.id.title_iv_msg);
		ib_back.setOnClickListener(this);
		ib_config.setOnClickListener(this);
		ll_position.setOnClickListener(this);
		ib_share.setOnClickListener(this);
		title_iv_msg.setOnClickListener(this);
	}

	/** 设置回退按钮显示与否 */
	public void setBackBtnVisibility(boolean flag) {
		// The back button and city selector share the left slot, so showing back hides the city
		// selector. Hiding back leaves the city selector as it was.
		if (flag) {
			ib_back.setVisibility(View.VISIBLE);
			ll_position.setVisibility(View.INVISIBLE);
		} else
			ib_back.setVisibility(View.INVISIBLE);
	}

	public void setMsgBtnVisibility(boolean flag) {
		// Showing the message icon hides the share and config buttons on the right.
		if (flag) {
			title_iv_msg.setVisibility(View.VISIBLE);
			ib_share.setVisibility(View.INVISIBLE);
			ib_config.setVisibility(View.INVISIBLE);
		} else
			title_iv_msg.setVisibility(View.INVISIBLE);
	}

	/** 设置城市选择按钮显示与否 */
	public void setCityBtnVisibility(boolean flag) {
		if (flag) {
			ll_position.setVisibility(View.VISIBLE);
			ib_back.setVisibility(View.INVISIBLE);
		} else
			ll_position.setVisibility(View.INVISIBLE);
	}

	public void hideLeftBtn() {
		ll_position.setVisibility(View.INVISIBLE);
		ib_back.setVisibility(View.INVISIBLE);
	}

	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Back finishes the screen and the message icon opens MessageActivity. In every case,
		// these two included, the id is then passed to the subclass's onClick(int).
		switch (v.getId()) {
		case R.id.title_ib_back:
			finish();
			break;
		case R.id.title_iv_msg:
			Intent it=new Intent(this,MessageActivity.class);
			startActivity(it);
			break;
		}
		onClick(v.getId());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity to MyApp on every resume, after the platform's own resume
		// handling.
		MyApp.getInstance().updateActivity(this);
	}

	protected void setTitle(String title) {
		// tv_title is found by loadTopBar, so this works only after inital has run that step.
		tv_title.setText(title);
	}

	/** 封装分享工具 */
	public void showShare(final String title, final String titleUrl,
			final String url, final String content, final String site,
			final String siteUrl, final String imageUrl) {
		// Fills OnekeyShare with the given fields and opens its panel. For Sina Weibo, the
		// callback copies the same fields and appends titleUrl to the text with no separator, so
		// content "Hi" with titleUrl U is posted as "HiU".
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(title);
		// titleUrl标题链接
		oks.setTitleUrl(titleUrl);
		// url链接
		oks.setUrl(url);
		// text是分享文本
		oks.setText(content);
		// site是分享此内容的网站名称
		oks.setSite(site);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(siteUrl);
		// imageUrl是图片的网络路径
		oks.setImageUrl(imageUrl);

		// 启动分享GUI
		oks.show(this);

		// 新浪微博分享时将链接附加到正文后
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(title);
					paramsToShare.setTitleUrl(titleUrl);
					paramsToShare.setUrl(url);
					paramsToShare.setText(content+titleUrl);
					paramsToShare.setSite(site);
					paramsToShare.setSiteUrl(siteUrl);
					paramsToShare.setImageUrl(imageUrl);
				}
			}
		});
	}

}
