/*
 * Menu screen for the seller's own shop with two tappable rows. setListener registers both rows
 * with this activity, and onClick dispatches by view id: one row opens ShopManagementActivity and
 * the other opens ProjecManagementActivity, neither passing extras nor asking for a result.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.dorvoria.seller.R;

/**
 * 个人商铺
 * 
 */
public class MerchantActivity extends BaseActivity {
	private RelativeLayout merchant_rl_manage, project_rl_manage;

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.merchant_rl_manage:
			Intent intent = new Intent(MerchantActivity.this,
					ShopManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.project_rl_manage:
			Intent intent2 = new Intent(MerchantActivity.this,
					ProjecManagementActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.merchant_activity);
	}

	@Override
	protected void findAllViewById() {
		merchant_rl_manage = (RelativeLayout) findViewById(R.id.merchant_rl_manage);
		project_rl_manage = (RelativeLayout) findViewById(R.id.project_rl_manage);
	}

	@Override
	protected void initData() {
		setTitle("个人商铺");
		setBackBtnVisibility(true);
	}

	@Override
	protected void setListener() {
		merchant_rl_manage.setOnClickListener(this);
		project_rl_manage.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}
}
