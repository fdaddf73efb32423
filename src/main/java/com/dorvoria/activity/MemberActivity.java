/*
 * Shows a paged, searchable list of the shop's members. Each request asks the member-list endpoint
 * for 15 rows, and the rows are appended to one list that a MemberAdapter reads. Resuming the
 * screen, handler message 1, activity result code 1 and each edit of the search box all clear that
 * list, set pageIndex back to 1 and call getMember; reaching the bottom of the list fetches the
 * next page. The isLoading flag allows only one request at a time, and pageIndex advances only
 * after a reply has been parsed. loadAnim, stopAnim and showReload switch between the spinner, the
 * list and the reload panel around each request.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.adapter.MemberAdapter;
import com.dorvoria.entity.MemberEntity;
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
 * 会员
 * 
 */
public class MemberActivity extends BaseActivity {

	private MemberAdapter adapter;

	/**
	 * Holds every row loaded so far across pages. The adapter is built on this same instance, so
	 * the list is cleared and appended in place rather than replaced.
	 */
	private ArrayList<MemberEntity> list = null;
	private View footerView;
	private ListView projectm_listview;

	// 正在加载图标
	private AnimationDrawable loadAnimation;
	private ImageView loading;
	private RelativeLayout loadingLayout, projectorder_rl_nocontent;
	private RelativeLayout project_rl_reload;
	private Button project_btn_reload;
	private TextView projectorder_nocontent;
	private EditText membername_et;

	private String matching = "";
	/**
	 * pageIndex is the next page to request; it starts at 1 and grows by one per parsed reply.
	 * totalSize is the server's dataSize, which the scroll check compares against (pageIndex - 1)
	 * * 15.
	 */
	private int pageIndex = 1, visibleItemCount, totalSize;
	/**
	 * Recorded on each scroll so that a later page can reselect the first visible row. For
	 * example, with 5 rows visible and the last at 14, the reselected row is 14 - 5 + 1 = 10.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Starts true, so no scroll-triggered load happens until removeFooter first clears it.
	 */
	private boolean isLoadingData = true; // 是否正在加载
	/**
	 * Set while a request is in flight; getMember does nothing while it is true.
	 */
	private boolean isLoading = false;

	/**
	 * Message 1 reloads from page 1 with the spinner shown; any other code is ignored.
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
		// Keeps the current list and pageIndex, so the retry asks again for the page that failed
		// rather than starting over.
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
		// Request code 1 triggers the same full reload as handler message 1; the result code is
		// not checked.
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
		// The header is added before any adapter is set. It occupies position 0, so
		// firstVisibleItem and totalItemCount in onScroll include it.
		View view = getLayoutInflater().inflate(R.layout.member_view, null);
		projectm_listview.addHeaderView(view);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		loading = (ImageView) findViewById(R.id.running_loading);
		project_rl_reload = (RelativeLayout) findViewById(R.id.project_rl_reload);
		project_btn_reload = (Button) findViewById(R.id.project_btn_reload);
		loadAnimation = (AnimationDrawable) loading.getBackground();
		projectorder_rl_nocontent = (RelativeLayout) findViewById(R.id.projectorder_rl_nocontent);
		membername_et = (EditText) findViewById(R.id.membername_et);
		projectorder_nocontent = (TextView) findViewById(R.id.projectorder_nocontent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen comes to the foreground, so returning from another screen
		// refreshes the list from page 1.
		if (list != null) {
			list.clear();
		}
		pageIndex = 1;
		loadAnim();
		getMember();
	}

	@Override
	protected void initData() {
		setTitle("会员");
		hideLeftBtn();
		setMsgBtnVisibility(true);
		list = new ArrayList<MemberEntity>();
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
				MemberActivity.this.visibleItemCount = visibleItemCount;
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				// The footer shows, and the next page loads, only at the bottom while rows remain.
				// After pages 1 and 2, pageIndex is 3, so a total of 31 (more than 30) shows it and
				// a total of 30 does not.
				if (!isLoadingData
						&& (firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalSize > 0
						&& (totalSize > (pageIndex - 1) * 15)) {
					addFooter();
					getMember();
				} else {
					// Runs on every scroll event that does not start a load, and also clears
					// isLoadingData so the next arrival at the bottom can load again.
					removeFooter();
				}
			}
		});
		membername_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke empties the rows and asks for page 1 with the new text. If a
				// request is already running, this call does nothing, and that request's reply
				// then sees the changed text and asks again.
				matching = s.toString();
				if (list != null) {
					list.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					pageIndex = 1;
					getMember();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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
				list = new ArrayList<MemberEntity>();
			}
			OperatorConfig op = new OperatorConfig(MemberActivity.this);
			final int page = pageIndex;
			final String filter = matching;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("inPage", String
					.valueOf(pageIndex)));
			nameValuePairs.add(new BasicNameValuePair("readSize",
					String.valueOf(15)));
			nameValuePairs.add(new BasicNameValuePair("matching", matching));
			nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
			// Sends the request for page pageIndex with 15 rows, filtered by matching. While a
			// request is in flight, further calls do nothing; when the page or text has changed
			// by its reply, the reply is dropped and the current page and text are requested.
			HttpServerApi httpApi = new HttpServerApi(context,
					HttpRequest.HttpMethod.POST);
			httpApi.sendServerHttpRequest("/UpAction/businessman_memberList",
					nameValuePairs, new HttpCallBack() {

						@Override
						public void onSuccess(String data) {
							// Cleared before the staleness check so that the re-request inside it
							// is not blocked by its own guard.
							isLoading = false;
							if (page != pageIndex || !filter.equals(matching)) {
								getMember();
								return;
							}
							try {
								JSONObject obj = new JSONObject(data);
								totalSize = obj.getInt("dataSize");
								String content = obj.getString("content");
								// Gson needs a TypeToken to read a generic List, because
								// List<MemberEntity>.class does not exist at run time.
								Type poType = new TypeToken<List<MemberEntity>>() {
								}.getType();
								List<MemberEntity> infoList = new Gson()
										.fromJson(content, poType);
								list.addAll(infoList);

								if (adapter == null) {
									adapter = new MemberAdapter(
											list, MemberActivity.this);
									projectm_listview.setAdapter(adapter);
								} else {
									// Only later pages take this branch. Reselecting the row that
									// was first visible keeps the reader's place once the appended
									// rows are drawn.
									projectm_listview.setSelection(visibleLastIndex
											- visibleItemCount + 1);
									adapter.notifyDataSetChanged();
								}
								// Runs only after a parse succeeds; after a JSONException the same
								// page is requested by the next trigger.
								pageIndex++;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							stopAnim();
							// An empty list after a reply, such as a search matching no one, shows
							// the no-content panel over the list.
							if (list.size() == 0) {
								projectorder_rl_nocontent
										.setVisibility(View.VISIBLE);
								projectorder_nocontent.setText("抱歉！您的列表内没有内容！");
							} else {
								projectorder_rl_nocontent
										.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure() {
							isLoading = false;
							// The list and pageIndex are left as they are, so the reload button
							// resumes from the same page.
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
		// Used before a fresh load or a retry, never for a scroll-triggered page, so paging keeps
		// the list on screen.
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
		// Set before the next scroll event arrives, so that event takes the else branch instead of
		// requesting again.
		isLoadingData = true;
		projectm_listview.addFooterView(footerView);
	}

	private void removeFooter() {
		isLoadingData = false;
		// removeFooterView is also called when no footer is attached; any exception it raises is
		// ignored.
		try {
			projectm_listview.removeFooterView(footerView);
		} catch (Exception e) {

		}
	}
}
