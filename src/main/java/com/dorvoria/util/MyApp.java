/*
 * Keeps an ordered list of live activities, with the most recently resumed one at the end. It also
 * holds the seller's login details, loaded from OperatorConfig at startup, and counts a non-empty
 * uiaid as logged in. Other classes reach it through a static instance set in onCreate.
 */
package com.dorvoria.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类：保存打开的界面和登录的商家信息
 */
public class MyApp extends Application {
	private static MyApp instance;
	private List<Activity> activityList = new ArrayList<Activity>();
	private String uiaid;
	private String userTel;
	private String userName;
	private String address;
	private String shopid;

	public static MyApp getInstance() {
		// This returns null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 读取上次登录保存的信息
		OperatorConfig oc = new OperatorConfig(this);
		uiaid = oc.getUiaid();
		userTel = oc.getUserTel();
		userName = oc.getUserName();
		address = oc.getAddress();
		shopid = oc.getShopid();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 把界面移到栈顶 */
	public void updateActivity(Activity activity) {
		activityList.remove(activity);
		activityList.add(activity);
	}

	public Activity getCurrentActivity() {
		// Throws on an empty list. The last element is whichever activity most recently called
		// addActivity or updateActivity.
		return activityList.get(activityList.size() - 1);
	}

	/** 关闭所有界面 */
	public void exit() {
		// Looping over a copy keeps the iteration independent of finishActivity, which removes
		// entries from activityList.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public boolean isLogin() {
		return !StringUtil.isNullOrEmpty(uiaid);
	}

	public String getUiaid() {
		return uiaid;
	}

	public void setUiaid(String uiaid) {
		// These setters change only the values held in memory; nothing is written to
		// OperatorConfig here.
		this.uiaid = uiaid;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
}
