/*
 * Lists the technicians for an order whose id arrives in the intent extra "orderid". The list is
 * fetched again on every resume and after a result for request code 1. getMechanic allows only one
 * request at a time through isLoading. It appends the parsed entries to the list that the adapter
 * also holds. loadAnim, stopAnim and showReload switch the screen between the loading animation,
 * the list, the empty message and the reload panel.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.MechanicAdapter;
import com.dorvoria.entity.MechanicEntity;
import com.dorvoria.seller.R;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MechanicActivity extends BaseActivity {
	private ListView projectm_listview;
	private ImageView loading;
	private Button project_btn_reload;//重新加载
	private MechanicAdapter adapter;
	private AnimationDrawable loadAnimation;
	/**
	 * The adapter holds this same list object, so reloads clear it rather than replace it.
	 */
	private ArrayList<MechanicEntity> list=null;
	private RelativeLayout loadingLayout, project_rl_reload;
	/**
	 * Set while a request is in flight; both callbacks reset it on every outcome.
	 */
	private boolean isLoading = false;
	private RelativeLayout projectorder_rl_nocontent;//暂无内容布局
	private TextView projectorder_nocontent,title_tv_add;//暂无内容
	/**
	 * Read in initData and sent as the only request parameter.
	 */
	public String orderid;
	
	private LinearLayout projectm_header;
	private TextView pm_title;
	private ImageView pm_brak;
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.pm_brak://返回
			finish();
			break;
		case R.id.project_btn_reload://重新加载
			loadAnim();
			getMechanic();
			break;
		}
	}

	/**
	 * Finishes the activity when it gets a message whose what is 1.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// getMechanic appends to the list, so it is cleared first to avoid duplicate rows.
			if(list!=null){
				list.clear();
			}
			loadAnim();
			getMechanic();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.projectmanagement_activity);
	}

	@Override
	protected void findAllViewById() {
		
		projectm_listview = (ListView) findViewById(R.id.projectm_listview);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loading = (ImageView) findViewById(R.id.running_loading);
		project_rl_reload = (RelativeLayout) findViewById(R.id.project_rl_reload);
		project_btn_reload = (Button) findViewById(R.id.project_btn_reload);
		// The cast needs the loading image's background to be an AnimationDrawable.
		loadAnimation = (AnimationDrawable) loading.getBackground();
		projectorder_rl_nocontent=(RelativeLayout) findViewById(R.id.projectorder_rl_nocontent);
		projectorder_nocontent=(TextView) findViewById(R.id.projectorder_nocontent);
		title_tv_add=(TextView) findViewById(R.id.title_tv_add);
		
		
		projectm_header=(LinearLayout) findViewById(R.id.projectm_header);
		pm_title=(TextView) findViewById(R.id.pm_title);
		pm_brak=(ImageView) findViewById(R.id.pm_brak);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the fetch for the same reason as in onActivityResult: results are
		// appended.
		if(list!=null){
			list.clear();
		}
		loadAnim();
		getMechanic();
	}

	@Override
	protected void initData() {
		projectm_header.setVisibility(View.VISIBLE);
		pm_title.setText(" 技师列表");
		hideLeftBtn();
		list=new ArrayList<MechanicEntity>();
		// A missing extra leaves orderid null, and it is still sent.
		orderid=getIntent().getStringExtra("orderid");
	}

	@Override
	protected void setListener() {
		project_btn_reload.setOnClickListener(this);
		pm_brak.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}
	
	private void getMechanic() {
		// While a request is in flight, further calls do nothing, so quick resumes or reload taps
		// do not stack requests.
		if(!isLoading){
			isLoading = true;
			if(list==null){
				list=new ArrayList<MechanicEntity>();
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
			HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest("/UpAction/shopapp_getTechniciansByOrderid",nameValuePairs, new HttpCallBack() {
				@Override
				public void onSuccess(String data) {
					isLoading = false;
					try {
						// The body is a JSON object whose "content" field holds the technician
						// array. The TypeToken keeps the List<MechanicEntity> element type for
						// Gson.
						String content = new JSONObject(data).getString("content");
						Gson gson = new Gson();
						Type poType = new TypeToken<List<MechanicEntity>>() {
						}.getType();
						List<MechanicEntity> infoList = gson.fromJson(content,poType);
						list.addAll(infoList);
						// The adapter is created once around the shared list; later loads only
						// notify it.
						if (adapter == null) {
							adapter = new MechanicAdapter(list,MechanicActivity.this);
							projectm_listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					stopAnim();
					// An empty result hides the list and shows the no-free-technician message
					// instead.
					if(list.size()==0){
						projectm_listview.setVisibility(View.GONE);
						projectorder_rl_nocontent.setVisibility(View.VISIBLE);
						projectorder_nocontent.setText("抱歉！目前没有空闲技师！");
					}else{
						projectorder_rl_nocontent.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure() {
					isLoading = false;
					showReload();
					super.onFailure();
				}

				@Override
				public void onFalse() {
					isLoading = false;
					showReload();
					super.onFalse();
				}
			});
		}
	}
	
	
	/**
	 * 加载动画
	 */
	private void loadAnim() {
		// Hides every other state so that only the animation is visible while loading.
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectorder_rl_nocontent.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadAnimation.start();
	}

	/**
	 * 停止动画
	 */
	private void stopAnim() {
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		// The list is shown here, and the caller hides it again if the result is empty.
		projectm_listview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示重新加载布局
	 */
	private void showReload() {
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.VISIBLE);
	}
}
