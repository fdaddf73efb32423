/*
 * Shows the seller's figures for one month: order count, takings, bad ratings, user count and
 * praise rate. On start it takes today's date, shows the year and month, and posts the shop id and
 * a year-month string to the statistics endpoint. A tap on the date row posts a message to
 * saleHandler, which opens the date picker. Picking a date updates the fields and reloads the
 * figures. mMonth changes meaning once a date is picked, and Judge records which meaning applies.
 */
package com.dorvoria.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;
import com.dorvoria.view.CircularImage;
import com.dorvoria.view.mDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivity extends BaseActivity {

	private TextView s_mYear,s_mMonth,sta_name,sta_phone,sta_pro_total,sta_pro_number;
	private CircularImage sta_user_photo;
	private TextView sta_tv_praise,sta_tv_bad,sta_tv_user;
	OperatorConfig op;
	private LinearLayout ll_pickDate = null;// 日期按钮
	private int mYear; // 日期，年
	private int mMonth;// 日期，月
	/**
	 * 0 means mMonth is one-based, taken from Calendar plus 1. 1 means it holds the picker's
	 * zero-based month. Only onDateSet changes it, and nothing here sets it back to 0.
	 */
	private int Judge = 0;//判断所改动的月份是否变动
	private int mDay;  // 日期，日
	
	@Override
	protected void onClick(int id) {
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.statistics_activity);
	}

	@Override
	protected void findAllViewById() {
		sta_user_photo = (CircularImage) findViewById(R.id.sta_user_photo);
		sta_pro_number = (TextView) findViewById(R.id.sta_pro_number);
		sta_pro_total = (TextView) findViewById(R.id.sta_pro_total);
		ll_pickDate = (LinearLayout) findViewById(R.id.ll_pickDate);
		s_mYear = (TextView) findViewById(R.id.s_mYear);
		s_mMonth = (TextView) findViewById(R.id.s_mMonth);
		sta_name = (TextView) findViewById(R.id.sta_name);
		sta_phone = (TextView) findViewById(R.id.sta_phone);
		
		sta_tv_praise = (TextView) findViewById(R.id.sta_tv_praise);
		sta_tv_bad = (TextView) findViewById(R.id.sta_tv_bad);
		sta_tv_user = (TextView) findViewById(R.id.sta_tv_user);
		
	}

	@Override
	protected void initData() {
		setTitle("统计");
		setBackBtnVisibility(false);
		setCityBtnVisibility(false);
		setMsgBtnVisibility(true);
		sta_user_photo.setImageResource(R.drawable.ic_launcher);
		op= new OperatorConfig(this);
		sta_name.setText(op.getUserName());
		sta_phone.setText(op.getUserTel());
		/* 取得当前的系统时间 */
		setDateTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void setListener() {
		ll_pickDate.setOnClickListener(new DateButtonOnClickListener());
	}

	@Override
	protected void processLogic() {
		
	}
	
	private void updateOrderEvent() {
		loadingDialog.show();
		// The year and month are read back from the labels updateDisplay wrote, so those labels
		// must be set before this runs.
		String y = (String) s_mYear.getText();
		String m = (String) s_mMonth.getText();
		String time;
		// The month is padded to two digits: a label of "3" becomes y + "-03", while "11" gives y
		// + "-11".
		if(Integer.valueOf(m)<10){
			time = y+"-"+"0"+m; 
		}else{
			time = y+"-"+m; 
		}
		OperatorConfig op = new OperatorConfig(this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("shopid",op.getShopid()));
		nameValuePairs.add(new BasicNameValuePair("month",time));
		
		HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/businessman_statistics", nameValuePairs, new HttpCallBack(){

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject o = new JSONObject(data);
					String content =o.getString("content");
					JSONObject oj = new JSONObject(content);
					String money= oj.getString("money");
					String orderer= oj.getString("orderer");
					String user= oj.getString("user");
					String bad= oj.getString("bad");
					// praiseRate is optional; when it is absent the praise label keeps its earlier
					// text.
					if(oj.has("praiseRate")){
						String praiseRate= oj.getString("praiseRate");
						sta_tv_praise.setText(praiseRate);
					}
					sta_pro_number.setText(orderer);
					sta_pro_total.setText("￥"+money);
					sta_tv_bad.setText(bad);
					sta_tv_user.setText(user);
				} catch (JSONException e) {
					// On a parse error all figures keep their earlier values and the user is told.
					// The dialog is still dismissed below.
					e.printStackTrace();
					ToastUtil.TextToast(StatisticsActivity.this, "数据获取异常");
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure() {
				loadingDialog.dismiss();
				super.onFailure();
			}

			@Override
			public void onFalse() {
				loadingDialog.dismiss();
				super.onFalse();
			}

			// The loading dialog is dismissed on every callback path, including the finish
			// callback.
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}
		});
	}
	
	// 时间日期部件初始化
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); //获取当前年份
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the label and the request.
		mMonth = c.get(Calendar.MONTH)+1;//获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}
	// TextView部件显示日期、时间
	private void updateDisplay() {
		s_mYear.setText(String.valueOf(mYear));
		// After a pick mMonth is zero-based, so picking March stores 2 and shows 3.
		if(Judge == 1){
			s_mMonth.setText(String.valueOf(mMonth + 1));
		}else{
			s_mMonth.setText(String.valueOf(mMonth));
		}
		// Each display change also refetches the figures for the shown month.
		updateOrderEvent();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Dialog 1 is created once and reused by showDialog. onPrepareDialog resets it to the
			// current fields each time it opens.
			// The picker's month is zero-based; mMonth is one-based until a date is picked.
			dialog = new mDatePickerDialog(this,mDateSetListener, mYear, Judge == 1 ? mMonth : mMonth - 1, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((mDatePickerDialog) dialog).updateDate(mYear, Judge == 1 ? mMonth : mMonth - 1, mDay);
			break;
		}
	}
	
	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// The month is stored zero-based as the picker gives it, and Judge is set so
			// updateDisplay and the dialog code apply the right offset.
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Judge = 1;
			updateDisplay();
		}
	};

	/**
	 * 日期按钮的监听
	 */
	class DateButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// The click is routed through saleHandler, whose case 0 opens dialog 1.
			Message msg = new Message();
			if (ll_pickDate.equals(v)) {
				msg.what = 0;
			}
			saleHandler.sendMessage(msg);
		}
	}

	Handler saleHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 日期对话框
				showDialog(1);
				break;
			}

		};

	};
}
