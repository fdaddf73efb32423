/*
 * Shows the shop's projects as a list that grows by 15 rows per page as the user scrolls to the
 * bottom. getProject posts the page number, page size and shop id, then parses the reply's total
 * and rows. It appends the rows to list and advances pageIndex. Resuming, returning from the add
 * screen and message 1 on handler each clear list, reset pageIndex to 1 and reload while the
 * loading panel is shown. isLoading allows only one request at a time, and isLoadingData with the
 * footer stops the scroll listener from asking twice for the next page.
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
import com.dorvoria.adapter.ProjectManagementAdapter;
import com.dorvoria.entity.ProjecManagementEntity;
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

public class ProjecManagementActivity extends BaseActivity{
	private Button pm_btn_add,project_btn_reload;
	private ListView projectm_listview;
	private ProjectManagementAdapter adapter;
	private View footerView;//底部加载更多的布局
	/**
	 * Passed to the adapter when it is first built. Later pages are appended here and shown with
	 * notifyDataSetChanged, so resets clear it in place rather than replacing it.
	 */
	private ArrayList<ProjecManagementEntity> list = null;
	/**
	 * Next page to request, counted from 1. It goes up by one only after the reply for that page
	 * parses, and every reset puts it back to 1.
	 */
	private int pageIndex = 1;
	private TextView title_tv_add;
	private RelativeLayout loadingLayout,	projectorder_rl_nocontent, project_rl_reload;
	private ImageView loading;
	private AnimationDrawable loadAnimation;
	private TextView projectorder_nocontent;
	/**
	 * Total row count the server reports in dataSize. It stays 0 until the first reply, which
	 * keeps the scroll listener from loading more.
	 */
	private int totalSize;
	/**
	 * Copied from the latest scroll callback so a page load can restore the position:
	 * visibleLastIndex - visibleItemCount + 1 is the first visible row.
	 */
	private int visibleItemCount;
	private int visibleLastIndex = 0;

	
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.title_tv_add:
			Intent intent=new Intent(this,ProjecEditActivity.class);
			intent.putExtra("flag", "0");//0增加
			// Request code 1 is the case onActivityResult checks to reload after the edit screen
			// closes.
			startActivityForResult(intent, 1);
			break;
		case R.id.project_btn_reload:
			loadAnim();
			getProject();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads for any resultCode, even when the edit screen was cancelled. Android calls this
		// just before onResume, which resets again; that second getProject call is skipped because
		// this request is still pending.
		case 1://新增项目
			if (list != null) {
				list.clear();
			}
			pageIndex = 1;
			loadAnim();
			getProject();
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
		// Inflated once and reused, so addFooter and removeFooter attach and detach this same
		// view.
		footerView = getLayoutInflater().inflate(R.layout.list_floor_loading, null);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loading = (ImageView) findViewById(R.id.running_loading);
		project_rl_reload = (RelativeLayout) findViewById(R.id.project_rl_reload);
		project_btn_reload = (Button) findViewById(R.id.project_btn_reload);
		// 动画绑定
		loadAnimation = (AnimationDrawable) loading.getBackground();
		projectorder_rl_nocontent=(RelativeLayout) findViewById(R.id.projectorder_rl_nocontent);
		pm_btn_add=(Button) findViewById(R.id.pm_btn_add);
		title_tv_add=(TextView) findViewById(R.id.title_tv_add);
		projectorder_nocontent=(TextView) findViewById(R.id.projectorder_nocontent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return to this screen, so the list is rebuilt from page
		// 1. The adapter is not told about the clear, but loadAnim hides the list until the reply
		// arrives.
		if (list != null) {
			list.clear();
		}
		pageIndex = 1;
		loadAnim();
		getProject();
	}
	@Override
	protected void processLogic() {}

	@Override
	protected void initData() {
		setTitle("项目管理");
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		list = new ArrayList<ProjecManagementEntity>();
	}
	
	@Override
	protected void setListener() {
		project_btn_reload.setOnClickListener(this);
		title_tv_add.setOnClickListener(this);
		projectm_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				ProjecManagementActivity.this.visibleItemCount = visibleItemCount;
				// Index of the last visible row; with firstVisibleItem 10 and 6 visible rows it is
				// 15.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1; 
				// Shows the footer and loads the next page only when no footer is pending, the last
				// row is visible, and the server total exceeds the rows fetched so far, which is
				// (pageIndex - 1) * 15.
				// With totalSize 40 and two pages loaded, pageIndex is 3 and 30 < 40 shows it;
				// after a third page, 45 hides it.
				if (!isLoadingData && firstVisibleItem + visibleItemCount >= totalItemCount && totalSize > 0 && totalSize > (pageIndex - 1 ) * 15) {
					addFooter();
					getProject();
				} else {
					// Also reached on the first scroll callback, because isLoadingData starts
					// true. That call sets it false, which enables loading more.
					removeFooter();
				}
				
			}
		});
	}
	/**
	 * Starts true so no next-page load can begin until removeFooter has run once from the scroll
	 * listener. addFooter sets it again while a page is pending.
	 */
	private boolean isLoadingData = true;
	/**
	 * Guards getProject so only one request is in flight; it is set before sending.
	 */
	private boolean isLoading = false;
	/**
	 * FUNCTION:获取数据
	 */
	private void getProject() {
		// Every callback resets isLoading, so a request that never calls back blocks all later
		// loads. A reply for a page that a reload has since reset is dropped, and the current
		// page requested.
		if (!isLoading) {
			isLoading = true;
			if (list == null) {
				list = new ArrayList<ProjecManagementEntity>();
			}
			// Captured so the reply can tell whether pageIndex was reset while the request was
			// pending.
			final int page = pageIndex;
			OperatorConfig op = new OperatorConfig(this);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("inPage", String.valueOf(pageIndex)));
			// The page size 15 must stay equal to the 15 in the scroll listener's fetched-rows
			// check.
			nameValuePairs.add(new BasicNameValuePair("readSize", String.valueOf(15)));
			nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
			HttpServerApi httpApi = new HttpServerApi(context,HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest("/UpAction/businessman_queryAllProject", nameValuePairs,
					new HttpCallBack() {
						@Override
						public void onSuccess(String data) {
							isLoading = false;
							if (page != pageIndex) {
								getProject();
								return;
							}
							try {
									JSONObject obj = new JSONObject(data);
									// dataSize is the total across all pages and feeds the scroll
									// listener's has-more check.
									totalSize = obj.getInt("dataSize");
									String content = obj.getString("content");
									Type poType = new TypeToken<List<ProjecManagementEntity>>() {}.getType();
									List<ProjecManagementEntity> infoList = new Gson().fromJson(content, poType);
									list.addAll(infoList);
									// The first reply builds the adapter on list; later replies
									// append to the same list and notify the adapter.
									if (adapter == null) {
										adapter = new ProjectManagementAdapter(
												list, ProjecManagementActivity.this);
										projectm_listview.setAdapter(adapter);
									} else {
										// Scrolls back to the first row that was visible before
										// the append; with visibleLastIndex 15 and 6 visible rows
										// this selects row 10.
										projectm_listview.setSelection(visibleLastIndex - visibleItemCount + 1);
										adapter.notifyDataSetChanged();
									}
									// Advanced only after a parse succeeds. On JSONException the
									// same page is requested next time, and the loading panel
									// still closes below.
									pageIndex++;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							stopAnim();
							// An empty list, whether from an empty reply or a failed parse of page
							// 1, swaps the list for the no-content text.
							if(list.size()==0){
								projectm_listview.setVisibility(View.GONE);
								projectorder_rl_nocontent.setVisibility(View.VISIBLE);
								projectorder_nocontent.setText("抱歉！您还没添加项目！");
							}else{
								projectorder_rl_nocontent.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure() {
							isLoading = false;
							// The reload button calls getProject without clearing, so it retries
							// the current page.
							showReload();
							super.onFailure();
						}

						@Override
						public void onFalse() {
							isLoading = false;
							// onFalse is handled like a failure: the reload panel shows and the
							// page stays the same.
							showReload();
							super.onFalse();
						}
					});
		}

	}
	
	/**
	 * FUNCTION : 载入动画
	 */
	private void loadAnim() {
		// Hides the list, reload and no-content panels so only the spinner shows while a load
		// runs.
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectorder_rl_nocontent.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadAnimation.start();
	}
	/**
	 * FUNCTION : 取消动画
	 */
	private void stopAnim() {
		// Leaves the no-content panel to the caller, which decides it from the list size right
		// after this call.
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectm_listview.setVisibility(View.VISIBLE);

	}
	/**
	 * FUNCTION : 加载失败显示重新载入
	 */
	private void showReload() {
		// Hides the list even when earlier pages are loaded, so a failed next-page load replaces
		// the whole list with the reload panel.
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		projectm_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.VISIBLE);
	}
	/**
	 * FUNCTION : 滑动加载更多时加载
	 */
	private void addFooter() {
		// Blocks further triggers from the scroll listener until removeFooter runs on a later
		// scroll callback.
		isLoadingData = true;
		projectm_listview.addFooterView(footerView);
	}

	private void removeFooter() {
		isLoadingData = false;
		// Called on most scroll callbacks whether or not the footer is attached; any exception
		// from the removal is ignored.
		try {
			projectm_listview.removeFooterView(footerView);
		} catch (Exception e) {

		}

	}
	/**
	 * Message what 1 does the same reset and reload as onResume; other values are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://刷新
				if (list != null) {
					list.clear();
				}
				pageIndex = 1;
				loadAnim();
				getProject();
				break;
			default:
				break;
			}

		}
	};

}
