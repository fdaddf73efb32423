/*
 * Shows one order's details to a shop and offers the actions that fit the order's status. initData
 * reads orderid from the intent, and every onResume fetches the order from the server with it, so
 * the screen refreshes when it returns from the technician picker or the scan screen. The status
 * and orderresponse fields of the reply decide which panels show and what the buttons say. The
 * share button's own text then decides in onClick whether it opens scanning or shares a
 * screenshot. The clock button posts the order to the server and reloads, so the buttons for the
 * next state come from the new reply.
 */
package com.dorvoria.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.seller.R;
import com.dorvoria.util.ScreenShot;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */
public class OrderDetailsActivity extends BaseActivity {
	
	private ImageView od_im_merchant; //商家图片
	private TextView od_tv_shopname, od_tv_address; 
	private ImageView od_im_project; //项目图片
	private TextView od_tv_projectname, od_tv_projecttime, od_tv_orderdate, od_tv_money, od_tv_orderstatus;
	private LinearLayout od_ll_comment;
	private RatingBar md_ratingBar_zh;
	private TextView od_tv_content;
	private RelativeLayout od_rl_btn;
	private Button od_btn_share;
	private TextView od_tv_user, od_tv_starttime, od_tv_tel, od_tv_bh, od_tv_cjtime; //联系人
	private RelativeLayout od_rl_tbtn;
	private Button od_tbtn_choice, od_tbtn_clock; //更换技师，上钟下钟
	
	private ImageLoader imageLoader;
	
	/**
	 * orderid comes from the launching intent and is sent with both requests; orderresponse and
	 * tid are filled from the latest detail reply.
	 */
	private String orderid, orderresponse, tid;
	
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.od_btn_share: //分享
			// The label acts as the mode switch: status 1 sets it to the arrived text, which opens
			// the scan screen, while status 5 sets the share text, which takes the other branch.
			if (od_btn_share.getText().equals("已到店")) {
				Intent intent = new Intent(OrderDetailsActivity.this, ScanCodeActivity.class);
				startActivity(intent);
			}else {
				// Contact name and phone are hidden before the capture and share calls and are
				// shown again right after them.
				od_tv_user.setVisibility(View.INVISIBLE);
				od_tv_tel.setVisibility(View.INVISIBLE);
				// The screenshot goes to one fixed file under the external storage DCIM folder, so
				// each share overwrites the same path that showShare is given.
				String path=Environment.getExternalStorageDirectory()
						+"/DCIM/b.png";
				ScreenShot.shoot(OrderDetailsActivity.this, new File(path));		
				showShare("摩界联盟", "http://android.myapp.com/myapp/detail.htm?apkName=com.dorvoria.customer", "http://android.myapp.com/myapp/detail.htm?apkName=com.dorvoria.customer", "全国最大经济连锁按摩品牌！", "", "http://android.myapp.com/myapp/detail.htm?apkName=com.dorvoria.customer",path);
				od_tv_user.setVisibility(View.VISIBLE);
				od_tv_tel.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.od_tbtn_choice: //选择技师
			// The picker gets the same orderid, and onResume reloads this screen when the user
			// comes back from it.
			Intent intent = new Intent(OrderDetailsActivity.this, MechanicActivity.class);
			intent.putExtra("orderid", orderid);
			startActivity(intent);
			break;
		case R.id.od_tbtn_clock: //上钟下钟
			setService();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.orderdetails_activity);
	}

	@Override
	protected void findAllViewById() {
		od_im_merchant = (ImageView) findViewById(R.id.od_im_merchant);
		od_tv_shopname = (TextView) findViewById(R.id.od_tv_shopname);
		od_tv_address = (TextView) findViewById(R.id.od_tv_address);
		od_im_project = (ImageView) findViewById(R.id.od_im_project);
		od_tv_projectname = (TextView) findViewById(R.id.od_tv_projectname);
		od_tv_projecttime = (TextView) findViewById(R.id.od_tv_projecttime);
		od_tv_orderdate = (TextView) findViewById(R.id.od_tv_orderdate);
		od_tv_money = (TextView) findViewById(R.id.od_tv_money);
		od_tv_orderstatus = (TextView) findViewById(R.id.od_tv_orderstatus);
		od_ll_comment = (LinearLayout) findViewById(R.id.od_ll_comment);
		md_ratingBar_zh = (RatingBar) findViewById(R.id.md_ratingBar_zh);
		od_tv_content = (TextView) findViewById(R.id.od_tv_content);
		od_rl_btn = (RelativeLayout) findViewById(R.id.od_rl_btn);
		od_btn_share = (Button) findViewById(R.id.od_btn_share);
		od_tv_user = (TextView) findViewById(R.id.od_tv_user);
		od_tv_starttime = (TextView) findViewById(R.id.od_tv_starttime);
		od_tv_tel = (TextView) findViewById(R.id.od_tv_tel);
		od_tv_bh = (TextView) findViewById(R.id.od_tv_bh);
		od_tv_cjtime = (TextView) findViewById(R.id.od_tv_cjtime);
		od_rl_tbtn = (RelativeLayout) findViewById(R.id.od_rl_tbtn);
		od_tbtn_choice = (Button) findViewById(R.id.od_tbtn_choice);
		od_tbtn_clock = (Button) findViewById(R.id.od_tbtn_clock);
	}

	@Override
	protected void initData() {
		setTitle("订单详情");
		setBackBtnVisibility(true);
		imageLoader = new ImageLoader(OrderDetailsActivity.this);
		orderid = getIntent().getStringExtra("orderid");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, and not only once in initData, picks up changes made on screens opened
		// from this one.
		getOrderDetailByShop();
	}

	@Override
	protected void setListener() {
		od_btn_share.setOnClickListener(OrderDetailsActivity.this);
		od_tbtn_choice.setOnClickListener(OrderDetailsActivity.this);
		od_tbtn_clock.setOnClickListener(OrderDetailsActivity.this);
	}

	@Override
	protected void processLogic() {
		
	}
	
	/**
	 * 订单详情
	 */
	private void getOrderDetailByShop() {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The only request parameter is orderid as read from the intent.
		nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_getOrderDetailByShop",
				nameValuePairs, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						try {
							// The reply holds a content field whose value is itself JSON text, so
							// it is parsed a second time.
							JSONObject oj = new JSONObject(data);
							// getString throws when a key is missing; the catch below then skips
							// every later field and status update, but the loading dialog is still
							// dismissed.
							String content = oj.getString("content");
							JSONObject oj2 = new JSONObject(content);
							String shopimgurl = oj2.getString("shopimgurl");
							// Image paths from the server are relative, so the server host is put
							// in front of them.
							imageLoader.DisplayImage("http://www.shop-server.example" + shopimgurl, od_im_merchant, false);
							String shopname = oj2.getString("shopname");
							od_tv_shopname.setText("商家：" + shopname);
							String shopaddress = oj2.getString("shopaddress");
							od_tv_address.setText("商家地址：" + shopaddress);
							String starttime = oj2.getString("starttime");
							od_tv_starttime.setText("工作时间：" + starttime);
							String ordertime = oj2.getString("ordertime");
							od_tv_cjtime.setText("创建时间：" + ordertime);
							String ordercode = oj2.getString("ordercode");
							od_tv_bh.setText("订单编号：" + ordercode);
							String projectimgurl = oj2.getString("projectimgurl");
							imageLoader.DisplayImage("http://www.shop-server.example" + projectimgurl, od_im_project, false);
							String projectname = oj2.getString("projectname");
							od_tv_projectname.setText(projectname);
							String orderservertime = oj2.getString("orderservertime");
							od_tv_projecttime.setText("服务时长：" + orderservertime + "分");
							String orderdate = oj2.getString("orderdate");
							od_tv_orderdate.setText("预约时间：" + orderdate);
							String ytotalprice = oj2.getString("ytotalprice");
							od_tv_money.setText("￥" + ytotalprice);
							// Contact fields are filled only when both keys are present; otherwise
							// they keep their previous text.
							if (oj2.has("orderusercontacts") && oj2.has("ordertel")) {
								String orderusercontacts = oj2.getString("orderusercontacts");
								String ordertel = oj2.getString("ordertel");
								od_tv_user.setText("联系姓名：" + orderusercontacts);
								od_tv_tel.setText("联系方式：" + ordertel);
							}
							// Statuses are compared as strings, and each branch sets the three
							// panels itself. A status not listed here leaves the panels and the
							// label as they were.
							String orderstatus = oj2.getString("orderstatus");
							if (orderstatus.equals("1")) { //待处理
								od_tv_orderstatus.setText("待处理");
								od_ll_comment.setVisibility(View.GONE);
								od_rl_btn.setVisibility(View.VISIBLE);
								od_btn_share.setText("已到店");
								od_rl_tbtn.setVisibility(View.GONE);
							}
							if (orderstatus.equals("4")) { //已完成未评价
								od_tv_orderstatus.setText("已完成(未评价)");
								od_ll_comment.setVisibility(View.GONE);
								od_rl_btn.setVisibility(View.GONE);
								od_rl_tbtn.setVisibility(View.VISIBLE);
								orderresponse = oj2.getString("orderresponse");
								// For a completed order orderresponse drives the technician bar: 0
								// offers choosing or changing the technician plus starting the
								// clock, 1 hides the choice and offers stopping the clock, and any
								// other value hides the bar.
								if (orderresponse.equals("0")) { //接单(选择技师-更换技师，上钟)
									// Whether a technician is assigned is read from the presence
									// of the tid key, not from its value.
									if (oj2.has("tid")) { //已选择技师
										od_tbtn_choice.setText("更换技师");
										tid = oj2.getString("tid");
									}else {
										od_tbtn_choice.setText("选择技师");
									}
									od_tbtn_clock.setText("上钟");
								}else if (orderresponse.equals("1")) { //已上钟(下钟)
									od_tbtn_choice.setVisibility(View.GONE);
									od_tbtn_clock.setText("下钟");
								}else { //已下钟
									od_rl_tbtn.setVisibility(View.GONE);
								}
							}
							if (orderstatus.equals("5")) { //已完成已评价
								od_tv_orderstatus.setText("已完成(已评价)");
								// An earlier status may have hidden these panels or set the label.
								od_ll_comment.setVisibility(View.VISIBLE);
								od_rl_btn.setVisibility(View.VISIBLE);
								od_btn_share.setText("分享");
								String attitudescore = oj2.getString("attitudescore");
								// attitudescore arrives as text and is parsed to a float for the
								// rating bar.
								md_ratingBar_zh.setRating(Float.valueOf(attitudescore));
								String comment = oj2.getString("comment");
								od_tv_content.setText(comment);
								od_rl_tbtn.setVisibility(View.GONE);
							}
							if (orderstatus.equals("6")) {
								od_tv_orderstatus.setText("退单");
								od_ll_comment.setVisibility(View.GONE);
								od_rl_btn.setVisibility(View.GONE);
								od_rl_tbtn.setVisibility(View.GONE);
							}
							if (orderstatus.equals("7")) {
								od_tv_orderstatus.setText("已关闭");
								od_ll_comment.setVisibility(View.GONE);
								od_rl_btn.setVisibility(View.GONE);
								od_rl_tbtn.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after the parse, whether or not a JSONException was thrown.
						loadingDialog.dismiss();
					}
					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						super.onFailure();
					}
				});
	}
	

	/*
	 * 上钟下钟
	 */
	
	private void setService() {
		// Starting or stopping the clock sends only orderid, so the server's view of the order
		// decides which transition happens, and the reply body is not parsed.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("orderid", orderid));
		HttpServerApi httpApi = new HttpServerApi(context,HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_doTechnicianOperByOrderid",nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						ToastUtil.TextToast(context, "操作成功");
						// Reloading redraws the buttons from the new orderresponse; its dialog
						// stays until the reload ends.
						loadingDialog.dismiss();
						getOrderDetailByShop();
					}
					@Override
					public void onFailure() {
						// Both failure callbacks only run the default handling and close the
						// dialog; the screen is not reloaded.
						super.onFailure();
						loadingDialog.dismiss();
					}
					@Override
					public void onFalse() {
						super.onFalse();
						loadingDialog.dismiss();
					}
				});
	}
	
}
