/*
 * Shows one member's profile and their order history, paged 15 rows at a time. The member is
 * chosen by the uid extra of the launching intent, which is sent along with the shop id. Every
 * reply carries both the profile fields, which are written into the header views, and a page of
 * order rows, which is appended to the list behind a MemberDetailsAdapter. Resuming, handler
 * message 1 and activity result code 1 reset to page 1 and reload; reaching the list bottom while
 * rows remain fetches the next page. isLoading keeps to one request at a time, and the profile
 * header is rewritten from every page's reply, not only the first.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.MemberDetailsAdapter;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.MemberDetailsEntity;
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
 * 会员信息
 * 
 */
public class MemberDetailsActivity extends BaseActivity {

	private MemberDetailsAdapter adapter;

	/**
	 * Order rows from all loaded pages. The adapter keeps this one instance, so it is only cleared
	 * and appended.
	 */
	private ArrayList<MemberDetailsEntity> list = null;
	private View footerView;
	private ListView projectm_listview;

	/**
	 * Header views for the profile, filled by each successful reply.
	 */
	private ImageView meberdetails_iv, meberdetails_im_sex;
	private TextView meberdetails_tv_name, meberdetails_tv_sex,
			meberdetails_tv_money, meberdetails_tv_tel,memberdetails_total;

	// 正在加载图标
	private AnimationDrawable loadAnimation;
	private ImageView loading;
	private RelativeLayout loadingLayout, projectorder_rl_nocontent;
	private RelativeLayout project_rl_reload;
	private Button project_btn_reload;
	private TextView projectorder_nocontent;

	/**
	 * pageIndex is the next page to request. totalSize is the total order count from dataSize,
	 * which the scroll check compares with (pageIndex - 1) * 15.
	 */
	private int pageIndex = 1, visibleItemCount, totalSize;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * True at start, so the first load comes from onResume and not from scrolling.
	 */
	private boolean isLoadingData = true; // 是否正在加载
	private boolean isLoading = false;

	/**
	 * Message 1 restarts from page 1 with the spinner; other codes do nothing.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (list != null) {
					list.clear();
				}
				pageIndex = 1;
				loadAnim();
				getMember();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onClick(int id) {
		switch (id) {
		// Retries without resetting, so the failed page is requested again and loaded rows stay.
		case R.id.project_btn_reload:
			loadAnim();
			getMember();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 1 reloads; any other code leaves the screen unchanged.
		case 1:
			if (list != null) {
				list.clear();
			}
			pageIndex = 1;
			loadAnim();
			getMember();
			break;

		default:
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
		footerView = getLayoutInflater()
				.inflate(R.layout.list_floor_loading, null);
		// The header holds the profile views. Being position 0 of the list, it is counted in
		// firstVisibleItem and totalItemCount.
		View view = getLayoutInflater().inflate(R.layout.memberdetails_view,
				null);
		projectm_listview.addHeaderView(view);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loading = (ImageView) findViewById(R.id.running_loading);
		project_rl_reload = (RelativeLayout) findViewById(R.id.project_rl_reload);
		project_btn_reload = (Button) findViewById(R.id.project_btn_reload);
		loadAnimation = (AnimationDrawable) loading.getBackground();
		projectorder_rl_nocontent = (RelativeLayout) findViewById(R.id.projectorder_rl_nocontent);
		meberdetails_iv = (ImageView) findViewById(R.id.meberdetails_iv);
		meberdetails_tv_name = (TextView) findViewById(R.id.meberdetails_tv_name);
		meberdetails_tv_sex = (TextView) findViewById(R.id.meberdetails_tv_sex);
		meberdetails_im_sex = (ImageView) findViewById(R.id.meberdetails_im_sex);
		meberdetails_tv_money = (TextView) findViewById(R.id.meberdetails_tv_money);
		meberdetails_tv_tel = (TextView) findViewById(R.id.meberdetails_tv_tel);
		memberdetails_total = (TextView) findViewById(R.id.memberdetails_total);
		projectorder_nocontent = (TextView) findViewById(R.id.projectorder_nocontent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen discards loaded rows and starts again at page 1.
		if (list != null) {
			list.clear();
		}
		pageIndex = 1;
		loadAnim();
		getMember();
	}

	@Override
	protected void initData() {
		setTitle("会员信息");
		setBackBtnVisibility(true);
		list = new ArrayList<MemberDetailsEntity>();
	}

	@Override
	protected void setListener() {
		project_btn_reload.setOnClickListener(this);
		projectm_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Stores the visible count and last visible index so a later page can scroll back
				// to where the reader was.
				MemberDetailsActivity.this.visibleItemCount = visibleItemCount;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				// The footer appears, and the next page loads, only at the bottom while rows remain.
				// With pageIndex 3 (two pages loaded), a total of 31 exceeds 30 and shows it, while
				// 30 does not.
				if (!isLoadingData
						&& (firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalSize > 0
						&& (totalSize > (pageIndex - 1) * 15)) {
					addFooter();
					getMember();
				} else {
					// Also clears isLoadingData, which re-enables loading on the next arrival at
					// the bottom.
					removeFooter();
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	private void getMember() {
		if (!isLoading) {
			isLoading = true;
			if (list == null) {
				list = new ArrayList<MemberDetailsEntity>();
			}
			OperatorConfig op = new OperatorConfig(MemberDetailsActivity.this);
			// A reply for a page that a reload has since reset is dropped, and the current page
			// requested.
			final int page = pageIndex;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("inPage", String
					.valueOf(pageIndex)));
			nameValuePairs.add(new BasicNameValuePair("readSize",
					String.valueOf(15)));
			nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
			// getStringExtra returns null when the launching intent has no uid extra.
			nameValuePairs.add(new BasicNameValuePair("uid", getIntent()
					.getStringExtra("uid")));
			HttpServerApi httpApi = new HttpServerApi(context,
					HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest(
					"/UpAction/businessman_memberDetailed", nameValuePairs,
					new HttpCallBack() {

						@Override
						public void onSuccess(String data) {
							// Cleared before the stale check so that the immediate re-request can
							// pass getMember's guard.
							isLoading = false;
							if (page != pageIndex) {
								getMember();
								return;
							}
							try {
								JSONObject obj = new JSONObject(data);
								// The total number of orders; the scroll listener uses it to
								// decide whether another page exists.
								totalSize = obj.getInt("dataSize");
								String content = obj.getString("content");
								// content holds an object encoded as a string, so it is parsed a
								// second time to reach the profile fields.
								JSONObject oj = new JSONObject(content);
								String name = oj.getString("name");
								meberdetails_tv_name.setText(name);
								String url = oj.getString("headimgurl");
								// A new ImageLoader is made on every reply; the head image path
								// from headimgurl is appended to a fixed host.
								ImageLoader imageLoader = new ImageLoader(
										MemberDetailsActivity.this);
								imageLoader.DisplayImage("http://www.seller-shop.example" + url,
										meberdetails_iv, false);
								String sex = oj.getString("sex");
								// A sex of "0" gets the first label and the sex_nan icon; any
								// other value, including an empty one, gets the second label and
								// sex_nv.
								if (sex.equals("0")) {
									meberdetails_tv_sex.setText("男");
									meberdetails_im_sex
											.setImageResource(R.drawable.sex_nan);
								} else {
									meberdetails_tv_sex.setText("女");
									meberdetails_im_sex
											.setImageResource(R.drawable.sex_nv);
								}
								// balance, tel, money and orders are shown as returned strings,
								// with no number formatting.
								String balance = oj.getString("balance");
								meberdetails_tv_money.setText("金额：￥"+balance);
								String tel = oj.getString("tel");
								meberdetails_tv_tel.setText("电话："+tel);
								String money = oj.getString("money");
								String orders = oj.getString("orders");
								memberdetails_total.setText("消费总计：￥" + money + "，"+"共计"+orders+"单");
								// memberOrder is a JSON array string of order rows, read with a
								// TypeToken because the generic List type is erased.
								String memberOrder = oj
										.getString("memberOrder");
								Type poType = new TypeToken<List<MemberDetailsEntity>>() {
								}.getType();
								List<MemberDetailsEntity> infoList = new Gson()
										.fromJson(memberOrder, poType);
								list.addAll(infoList);
								if (adapter == null) {
									adapter = new MemberDetailsAdapter(
											list, MemberDetailsActivity.this);
									projectm_listview.setAdapter(adapter);
								} else {
									// Applies only to pages after the first; it keeps the first
									// previously visible row at the top after the append.
									projectm_listview.setSelection(visibleLastIndex
											- visibleItemCount + 1);
									adapter.notifyDataSetChanged();
								}
								// Advances only after all keys parsed; a missing key leaves
								// pageIndex unchanged.
								pageIndex++;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							stopAnim();
							// The no-history message appears only when no order rows are loaded at
							// all.
							if (list.size() == 0) {
								projectorder_rl_nocontent
										.setVisibility(View.VISIBLE);
								projectorder_nocontent.setText("抱歉！该会员暂无历史记录！");
							} else {
								projectorder_rl_nocontent
										.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure() {
							isLoading = false;
							// Hides the list and shows the reload panel; loaded rows and pageIndex
							// are kept for the retry.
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

	// 加载动画
	private void loadAnim() {
		// Shown only for fresh loads and retries; scroll paging leaves the list visible.
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectorder_rl_nocontent.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadAnimation.start();
	}

	private void stopAnim() {
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectm_listview.setVisibility(View.VISIBLE);
	}

	// 显示重新加载
	private void showReload() {
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.VISIBLE);
	}

	private void addFooter() {
		// The flag is set first so that the next scroll event does not start a second request.
		isLoadingData = true;
		projectm_listview.addFooterView(footerView);
	}

	private void removeFooter() {
		isLoadingData = false;
		// Called even when no footer is present; any exception is ignored.
		try {
			projectm_listview.removeFooterView(footerView);
		} catch (Exception e) {

		}
	}
}
