/*
 * Shows the shop's offers in a list and switches between a loading spinner, an empty panel and a
 * reload panel. getBenefit posts the shop id from OperatorConfig and fills the list it shares with
 * the adapter. It then decides whether the list or the no-content panel appears. Request failures
 * go to showReload. The title's add text opens AddBenefitActivity with flag "0".
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.BenefitAdapter;
import com.dorvoria.entity.BenefitEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动: the shop's offers, reloaded on resume, after the add screen returns and on handler
 * message 1.
 */
public class BenefitActivity extends BaseActivity {
	private ListView projectm_listview;
	private BenefitAdapter adapter;
	private List<BenefitEntity> list;
	private TextView title_tv_add, projectorder_nocontent;
	private RelativeLayout loadingLayout, projectorder_rl_nocontent, project_rl_reload;
	private Button project_btn_reload;
	private AnimationDrawable loadAnimation;

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.title_tv_add:
			Intent intent = new Intent(this, AddBenefitActivity.class);
			intent.putExtra("flag", "0");//0增加
			// Request code 1 is what onActivityResult checks for. The result code is ignored, so
			// even a cancelled add triggers a reload.
			startActivityForResult(intent, 1);
			break;
		case R.id.project_btn_reload:
			getBenefit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code reloads, as long as the request code is the add screen's 1.
		if (requestCode == 1) {
			getBenefit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, including right after creation, which is why
		// processLogic loads nothing. When returning from the add screen, onActivityResult fires
		// just before this, so two requests start.
		getBenefit();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.projectmanagement_activity);
	}

	@Override
	protected void findAllViewById() {
		projectm_listview = (ListView) findViewById(R.id.projectm_listview);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		ImageView loading = (ImageView) findViewById(R.id.running_loading);
		// The loading image's background has to be an AnimationDrawable in the layout, or this
		// cast fails.
		loadAnimation = (AnimationDrawable) loading.getBackground();
		project_rl_reload = (RelativeLayout) findViewById(R.id.project_rl_reload);
		project_btn_reload = (Button) findViewById(R.id.project_btn_reload);
		projectorder_rl_nocontent = (RelativeLayout) findViewById(R.id.projectorder_rl_nocontent);
		projectorder_nocontent = (TextView) findViewById(R.id.projectorder_nocontent);
		title_tv_add = (TextView) findViewById(R.id.title_tv_add);
	}

	@Override
	protected void initData() {
		setTitle("优惠活动");
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		title_tv_add.setText("添加");
		// The list is shared with the adapter by reference. getBenefit changes its contents and
		// then notifies the adapter; the list is never reassigned.
		list = new ArrayList<BenefitEntity>();
		adapter = new BenefitAdapter(list, this);
		projectm_listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		title_tv_add.setOnClickListener(this);
		project_btn_reload.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * FUNCTION:获取优惠活动
	 */
	private void getBenefit() {
		// All three result views are hidden first, so only the spinner shows while the request
		// runs, whatever the previous load left visible.
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectorder_rl_nocontent.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadAnimation.start();
		OperatorConfig op = new OperatorConfig(this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/spApp_findFavoInfo", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// The list is replaced, so overlapping loads do not repeat rows.
						list.clear();
						try {
							// content is parsed by Gson as a JSON array of offers. If the key is
							// missing, the JSONException leaves the list empty, and the empty
							// panel is shown.
							String content = new JSONObject(data).getString("content");
							Type poType = new TypeToken<List<BenefitEntity>>() {}.getType();
							List<BenefitEntity> infoList = new Gson().fromJson(content, poType);
							list.addAll(infoList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						loadAnimation.stop();
						loadingLayout.setVisibility(View.GONE);
						// An empty result shows the no-content message instead of the list. This
						// includes a reply that failed to parse.
						if (list.size() == 0) {
							projectorder_rl_nocontent.setVisibility(View.VISIBLE);
							projectorder_nocontent.setText("抱歉！您还没有添加优惠活动！");
						} else {
							projectm_listview.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure() {
						// onFailure and onFalse both only swap the spinner for the reload panel.
						// The list stays hidden and keeps its old rows.
						showReload();
						super.onFailure();
					}

					@Override
					public void onFalse() {
						showReload();
						super.onFalse();
					}
				});
	}

	/**
	 * FUNCTION : 加载失败显示重新载入
	 */
	private void showReload() {
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.VISIBLE);
	}

	/**
	 * Message what 1 reloads the offers (BenefitAdapter sends it after a delete).
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://刷新
				getBenefit();
				break;
			default:
				break;
			}
		}
	};

}
