/*
 * Gives tab screens a fixed setup sequence and a shared title bar. onCreate registers the activity
 * with MyApp. It then runs the subclass hooks in a set order: layout, title bar lookup, views,
 * data, listeners and logic. onResume moves the activity to the end of MyApp's list, and onDestroy
 * removes it. The title bar's back and message views use this class as their listener.
 * onClick(View) handles those two clicks itself and then passes every id on to the subclass's
 * onClick(int).
 */
package com.dorvoria.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoria.seller.R;
import com.dorvoria.util.MyApp;

/**
 * BaseActivity's setup sequence and title bar for tab screens. Every click is routed through
 * onClick(View) to onClick(int).
 */
public abstract class BaseTabActivity extends TabActivity implements View.OnClickListener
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
	/** 页面上下文 */
	protected Context context;

	protected void onCreate(Bundle savedInstanceState) {
		// context is assigned first so that every hook, and any callback created inside a hook,
		// can rely on it.
		context = this;
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivity(this);
		inital();
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApp.getInstance().updateActivity(this);
	}

	/** The first exception is printed and the remaining steps are skipped, as in BaseActivity. */
	private void inital() {
		try {
			loadViewLayout();
			// loadTopBar has to follow loadViewLayout, because findViewById finds nothing until a
			// content view is set. It has to come before the subclass steps, which may call
			// setTitle or the visibility helpers that use these fields.
			loadTopBar();
			findAllViewById();
			initData();
			setListener();
			processLogic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载上方栏 */
	private void loadTopBar() {
		tv_title = (TextView) findViewById(R.id.title_tv_title);
		ib_back = (ImageButton) findViewById(R.id.title_ib_back);
		ib_config = (ImageButton) findViewById(R.id.title_ib_config);
		ll_position = (LinearLayout) findViewById(R.id.title_ll_position);
		ib_share = (ImageButton) findViewById(R.id.title_ib_share);
		title_iv_msg = (ImageView) findViewById(R.id.title_iv_msg);
		// Only back and message get this listener. Clicks on config, share or position reach
		// onClick(int) only if a subclass registers them itself.
		ib_back.setOnClickListener(this);
		title_iv_msg.setOnClickListener(this);
	}

	/**
	 * With true, the message icon takes the right corner and share and config are hidden. With
	 * false, only the message icon is hidden, so share and config keep whatever visibility they
	 * already had.
	 */
	public void setMsgBtnVisibility(boolean flag) {
		if (flag) {
			title_iv_msg.setVisibility(View.VISIBLE);
			ib_share.setVisibility(View.INVISIBLE);
			ib_config.setVisibility(View.INVISIBLE);
		} else
			title_iv_msg.setVisibility(View.INVISIBLE);
	}

	/**
	 * INVISIBLE keeps the views' space in the layout, so the title does not shift.
	 */
	public void hideLeftBtn() {
		ll_position.setVisibility(View.INVISIBLE);
		ib_back.setVisibility(View.INVISIBLE);
	}

	protected void setTitle(String title) {
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ib_back:
			finish();
			break;
		case R.id.title_iv_msg:
			Intent it = new Intent(this, MessageActivity.class);
			startActivity(it);
			break;
		}
		// This runs after the switch for every id, back and message included. A subclass therefore
		// sees those clicks too, after finish or the message screen has already started.
		onClick(v.getId());
	}

}
