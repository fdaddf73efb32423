/*
 * Hosts three tabs of order lists and switches between them with a radio group. All three tabs run
 * the same ProjectOrderActivity. The only thing the code changes per tab is the value written to
 * the shared Constants.ordertype before each switch: 0, 1 or 2. initData must run init before
 * clickevent, because the listener uses mth, and it registers the listener before it checks the
 * first radio button.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dorvoria.seller.R;
import com.dorvoria.tool.Constants;

/**
 * 订单页
 */
public class OrdersActivity extends UpdateActivity  {
	/**
	 * Set by init from getTabHost and null until then.
	 */
	public TabHost mth;
	public RadioGroup orders_radioGroup;
	private RadioButton orders_radio_in;

	@Override
	protected void onClick(int id) {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.orders_activity);
	}
	@Override
	protected void findAllViewById() {
		orders_radio_in = (RadioButton) findViewById(R.id.orders_radio_in);
	}

	@Override
	protected void initData() {
		setTitle("订单");
		hideLeftBtn();
		setMsgBtnVisibility(true);
		init();
		clickevent();
		// The tab is selected directly. Checking the first button afterwards fires the listener
		// only if that button was not already checked, and the listener would then set ordertype
		// to 0.
		mth.setCurrentTabByTag("进行中");
		orders_radio_in.setChecked(true);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {
		
	}

	private void init() {
		mth = getTabHost();
		TabHost.TabSpec ts1 = mth.newTabSpec("进行中").setIndicator("进行中");
		// Each tab gets its own intent for the same activity, and only the tag differs.
		ts1.setContent(new Intent(OrdersActivity.this, ProjectOrderActivity.class));
		mth.addTab(ts1);
		
		TabHost.TabSpec ts2 = mth.newTabSpec("已完成").setIndicator("已完成");
		ts2.setContent(new Intent(OrdersActivity.this, ProjectOrderActivity.class));
		mth.addTab(ts2);
		
		TabHost.TabSpec ts3 = mth.newTabSpec("已取消").setIndicator("已取消");
		ts3.setContent(new Intent(OrdersActivity.this, ProjectOrderActivity.class));
		mth.addTab(ts3);
	}

	private void clickevent() {
		orders_radioGroup = (RadioGroup) findViewById(R.id.orders_radioGroup);
		// 为orders_radioGroup添加一个选中状态变化监听器
		orders_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			//参数是当前选中的id值
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// ordertype is written before the tab switch, so it is already set when the tab
				// changes; any id not matched here changes nothing.
				switch (checkedId) {
				case R.id.orders_radio_in:
					Constants.ordertype = "0";
					mth.setCurrentTabByTag("进行中");
					break;

				case R.id.orders_radio_complete:
					Constants.ordertype = "1";
					mth.setCurrentTabByTag("已完成");
					break;

				case R.id.orders_radio_cancel:
					Constants.ordertype = "2";
					mth.setCurrentTabByTag("已取消");
					break;

				default:
					break;
				}
			}
		});
	}
	
}
