/*
 * Shows the disclaimer page in a WebView under a titled bar with a back button. The page is loaded
 * from a fixed web address in initData, and the screen has no clicks or logic of its own.
 */
package com.dorvoria.activity;

import android.webkit.WebView;

import com.dorvoria.seller.R;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity {
	private WebView dis_web;

	@Override
	protected void onClick(int id) {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.disclaimer_activity);
	}

	@Override
	protected void findAllViewById() {
		dis_web = (WebView) findViewById(R.id.dis_web);
	}

	@Override
	protected void initData() {
		setTitle("免责声明");
		setBackBtnVisibility(true);
		dis_web.loadUrl("http://www.shop-portal.example/about/disclaimer.html");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}
}
