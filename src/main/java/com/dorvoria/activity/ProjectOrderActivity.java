/*
 * Lists tasks for the current account as a list that pages in 15 rows at a time on scroll.
 * getProjectList posts the page number, page size, account id and Constants.ordertype. It parses
 * dataSize and content from the reply, appends the rows to list and advances pageIndex. Every
 * resume shows the loading panel and clears the list, page and total before requesting page 1. The
 * reload button and message 1 on mHandler call getProjectList without clearing, so they request
 * whichever page is next. isLoading keeps requests to one at a time, and isLoadingData with the
 * footer stops duplicate next-page loads.
 */
package com.dorvoria.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.ProjectOrderAdapter;
import com.dorvoria.entity.TaskEntity;
import com.dorvoria.seller.R;
import com.dorvoria.tool.Constants;
import com.dorvoria.util.MyApp;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectOrderActivity extends BaseActivity{
	
	private ListView projectorder_listview;
	private View footerView;//底部加载更多的布局
	private RelativeLayout loadingLayout,projectorder_rl_nocontent,project_rl_reload;
	private ImageView loading;
	private Button project_btn_reload;
	private AnimationDrawable loadAnimation;
	private LinearLayout title_ll_position;
	private TextView projectorder_nocontent;
	private String title_projectorder="任务";
	
	private ProjectOrderAdapter adapter;
	/**
	 * Built lazily in getProjectList, kept across resumes, and cleared in place by clearList
	 * rather than replaced.
	 */
	private ArrayList<TaskEntity> list = null;
	private TaskEntity te=null;
	/**
	 * Page to request next, counted from 1; only a reply that parses moves it forward.
	 */
	private int pageIndex = 1;
	private int visibleItemCount;
	private int visibleLastIndex = 0;
	
	public  Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Requests the next page without a reset, appending to the rows already shown. It
				// is skipped while a request is pending.
				getProjectList();
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.project_btn_reload:
			// Does not reset the page, so after a failed next-page load this asks for that same
			// page again.
			loadAnim();
			getProjectList();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.projectorder_activity);
	}
	
	/**
	 * Resets the page and total and reloads on every resume, before super.onResume. A request
	 * still running then answers for a replaced page; its reply is dropped and page 1 requested.
	 */
	@Override
	protected void onResume() {
		pageIndex = 1;
		loadAnim();
		// Runs after loadAnim, so the rows are cleared while the list is already hidden.
		clearList();
		getProjectList();
		super.onResume();
	}

	@Override
	protected void findAllViewById() {
		projectorder_listview = (ListView) findViewById(R.id.projectorder_listview);
		footerView = getLayoutInflater().inflate(
				R.layout.list_floor_loading, null);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loading = (ImageView) findViewById(R.id.running_loading);
		title_ll_position=(LinearLayout) findViewById(R.id.title_ll_position);
		project_rl_reload=(RelativeLayout) findViewById(R.id.project_rl_reload);
		project_btn_reload=(Button) findViewById(R.id.project_btn_reload);
		// 动画绑定
		loadAnimation = (AnimationDrawable) loading.getBackground();
		projectorder_rl_nocontent=(RelativeLayout) findViewById(R.id.projectorder_rl_nocontent);
		projectorder_nocontent=(TextView) findViewById(R.id.projectorder_nocontent);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void initData() {
		setTitle(title_projectorder);
		// Hidden here, and nothing else in this class shows it.
		title_ll_position.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		project_btn_reload.setOnClickListener(this);
		projectorder_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				ProjectOrderActivity.this.visibleItemCount = visibleItemCount;
				// Last visible row; with firstVisibleItem 20 and 5 visible rows it is 24. It is
				// used later to restore the scroll position.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1; 
				// Loads more only when no footer is pending, the last row is visible, and dataSize
				// exceeds the rows fetched, (pageIndex - 1) * 15. With totalSize 20 and one page
				// loaded, 15 < 20 loads page 2; after that, 30 stops it.
				if (!isLoadingData && firstVisibleItem + visibleItemCount >= totalItemCount && totalSize > 0 && totalSize > (pageIndex - 1 ) * 15) {
					addFooter();
					getProjectList();
				} else {
					// Also runs on the first scroll callback, which clears the initial
					// isLoadingData true and allows loading more.
					removeFooter();
				}
				
			}
		});
	}
	/**
	 * Server total from dataSize. clearList sets it to zero, so no next-page load starts before
	 * page 1 answers.
	 */
	private int totalSize;
	/**
	 * True until the first removeFooter, and true again from addFooter until the next scroll
	 * callback removes the footer.
	 */
	private boolean isLoadingData = true;
	private boolean isLoading = false;
	/**
	 * <p><b>FUNCTION: </b> : 获取任务列表数据 </p>
	 * <p><b>ARGUMENTS:</b> none </p>
	 * <p><b>RETURN:</b> void</p>
	 */
	private void getProjectList(){
		if (!isLoading) {
			isLoading = true;
			if (list == null) {
				list = new ArrayList<TaskEntity>();
			}
			// Kept to compare with pageIndex when the reply arrives; a mismatch means clearList
			// ran in the meantime.
			final int page = pageIndex;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The page number goes under inPageSize and 15 rows per page under readSize. The 15
			// must match the scroll check.
			nameValuePairs.add(new BasicNameValuePair("inPageSize", String.valueOf(pageIndex)));
			nameValuePairs.add(new BasicNameValuePair("readSize", String.valueOf(15)));
			nameValuePairs.add(new BasicNameValuePair("accountid", MyApp.getInstance().getUiaid()));
			nameValuePairs.add(new BasicNameValuePair("ordertype", Constants.ordertype));
			HttpServerApi httpApi = new HttpServerApi(context,HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest("/UpAction/shopapp_getOrdersByShop", nameValuePairs,
					new HttpCallBack() {
						@Override
						public void onSuccess(String data) {
							isLoading = false;
							if (page != pageIndex) {
								getProjectList();
								return;
							}
							try {
									JSONObject obj = new JSONObject(data);
									totalSize = obj.getInt("dataSize");
									String content = obj.getString("content");
									Type poType = new TypeToken<List<TaskEntity>>() {}.getType();
									List<TaskEntity> infoList = new Gson().fromJson(content, poType);
									list.addAll(infoList);
									// The first reply creates and attaches the adapter; later
									// replies append to list and refresh it.
									if (adapter == null) {
										adapter = new ProjectOrderAdapter(list,ProjectOrderActivity.this);
										projectorder_listview.setAdapter(adapter);
									} else {
										// Restores the first row visible at the last scroll: 24 -
										// 5 + 1 selects row 20.
										projectorder_listview.setSelection(visibleLastIndex - visibleItemCount + 1);
										adapter.notifyDataSetChanged();
									}
									// Skipped on JSONException, so the same page is requested
									// again next time.
									pageIndex++;
									
							} catch (JSONException e) {
								e.printStackTrace();
							}
							stopAnim();
							// An empty list here means no tasks, or that page 1 failed to parse;
							// the no-content text then replaces the list.
							if(list.size()==0){
								projectorder_listview.setVisibility(View.GONE);
								projectorder_rl_nocontent.setVisibility(View.VISIBLE);
								projectorder_nocontent.setText("抱歉！您的列表内没有内容");
							}else{
								projectorder_rl_nocontent.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure() {
							isLoading = false;
							// Hides the list even if earlier pages are loaded; the reload button
							// then retries the same page.
							showReload();
							super.onFailure();
						}
					});
		}   
	}
	
	/**
	 * <p><b>FUNCTION: </b> : 载入动画</p>
	 * <p><b>ARGUMENTS:</b> none </p>
	 * <p><b>RETURN:</b> void</p>
	 */
	private void loadAnim() {
		// Shows only the spinner. The list comes back in stopAnim or stays hidden in showReload.
		projectorder_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectorder_rl_nocontent.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadAnimation.start();
	}
	/**
	 * <p><b>FUNCTION: </b> : 取消动画</p>
	 * <p><b>ARGUMENTS:</b> none </p>
	 * <p><b>RETURN:</b> void</p>
	 */
	private void stopAnim() {
		// Leaves the no-content panel to the caller's list-size check.
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.GONE);
		projectorder_listview.setVisibility(View.VISIBLE);

	}
	/**
	 * <p><b>FUNCTION: </b> : 加载失败显示重新载入</p>
	 * <p><b>ARGUMENTS:</b> none </p>
	 * <p><b>RETURN:</b> void</p>
	 */
	private void showReload() {
		loadAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
		projectorder_listview.setVisibility(View.GONE);
		project_rl_reload.setVisibility(View.VISIBLE);
	}
	/**
	 * <p><b>FUNCTION: </b> : 滑动加载更多时加载</p>
	 * <p><b>ARGUMENTS:</b> none </p>
	 * <p><b>RETURN:</b> void</p>
	 */
	private void addFooter() {
		// Blocks the scroll listener from starting another load until removeFooter runs.
		isLoadingData = true;
		projectorder_listview.addFooterView(footerView);
	}

	private void removeFooter() {
		isLoadingData = false;
		// Reached on most scroll callbacks even when no footer is attached; exceptions from the
		// removal are ignored.
		try {
			projectorder_listview.removeFooterView(footerView);
		} catch (Exception e) {

		}

	}
	/**
	 * <p><b>FUNCTION: </b> : 初始化相关数据</p>
	 * <p><b>ARGUMENTS:</b> none </p>
	 * <p><b>RETURN:</b> void</p>
	 */
	private void clearList() {
		// Tells the adapter after emptying the list, so it does not keep showing the old rows.
		if (list != null) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
			}
		}
		pageIndex = 1;
		// A zero total keeps the scroll listener's totalSize > 0 check false until page 1 arrives.
		totalSize = 0;
	}


}
