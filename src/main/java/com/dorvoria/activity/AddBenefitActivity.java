/*
 * Lets a seller create or edit a discount offer, made of a start date and time, an end date and
 * time, an amount and a discount value, and posts it to the server. The intent extra "flag" picks
 * the mode. "0" fills both ranges with the current moment and creates a new offer. "1" fills them
 * from the extras and updates the offer named by "sfid". Tapping a date or time row opens a picker
 * dialog whose callback writes the choice straight into its TextView; saving reads those
 * TextViews, so the int fields only seed the pickers.
 */
package com.dorvoria.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.seller.R;
import com.dorvoria.util.OperatorConfig;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddBenefitActivity extends BaseActivity {

	private LinearLayout ab_ll_startdate, ab_ll_enddate, ab_ll_starttime,
			ab_ll_endtime;
	private TextView ab_tv_startdate, ab_tv_enddate, ab_tv_starttime,
			ab_tv_endtime, title_tv_add;
	private EditText an_et_money, ab_et_discount;
	/**
	 * flag is replaced in initData by the intent extra, so the "0" default only holds until then.
	 * httpurl is chosen again on each save.
	 */
	private String sfid, flag = "0", httpurl;
	/**
	 * Seeds for the start date picker. month is zero-based as in Calendar, so it is shown and
	 * posted plus one.
	 */
	private int year, month, day;
	/**
	 * Start hour (0–23) and minute that seed the start time picker.
	 */
	private int time, minute;
	/**
	 * End-of-range counterparts of the fields above, seeding the end date and end time pickers.
	 */
	private int year2, month2, day2;
	private int time2, minute2;
	private Calendar c = null;

	@Override
	protected void onClick(int id) {
		// Dialog ids must match the cases in onCreateDialog: 0 start date, 1 start time, 2 end
		// date, 3 end time. showDialog calls onCreateDialog only the first time an id is shown and
		// then reuses that dialog, so a picker reopens at its last selection.
		switch (id) {
		case R.id.ab_ll_startdate:
			showDialog(0);
			break;
		case R.id.ab_ll_enddate:
			showDialog(2);
			break;
		case R.id.ab_ll_starttime:
			showDialog(1);
			break;
		case R.id.ab_ll_endtime:
			showDialog(3);
			break;
		case R.id.title_tv_add:
			saveBenefit();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.addbenefit_activity);
	}

	@Override
	protected void findAllViewById() {
		ab_ll_startdate = (LinearLayout) findViewById(R.id.ab_ll_startdate);
		ab_ll_enddate = (LinearLayout) findViewById(R.id.ab_ll_enddate);
		ab_ll_starttime = (LinearLayout) findViewById(R.id.ab_ll_starttime);
		ab_ll_endtime = (LinearLayout) findViewById(R.id.ab_ll_endtime);
		ab_tv_startdate = (TextView) findViewById(R.id.ab_tv_startdate);
		ab_tv_enddate = (TextView) findViewById(R.id.ab_tv_enddate);
		ab_tv_starttime = (TextView) findViewById(R.id.ab_tv_starttime);
		ab_tv_endtime = (TextView) findViewById(R.id.ab_tv_endtime);
		title_tv_add = (TextView) findViewById(R.id.title_tv_add);
		an_et_money = (EditText) findViewById(R.id.an_et_money);
		ab_et_discount = (EditText) findViewById(R.id.ab_et_discount);
	}

	@Override
	protected void initData() {
		setBackBtnVisibility(true);
		title_tv_add.setVisibility(View.VISIBLE);
		title_tv_add.setText("保存");
		// Both mode checks below call equals on this extra, so callers must always pass "flag". A
		// value other than "0" or "1" leaves the views with their layout defaults.
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("0")) {
			setTitle("添加优惠活动");
			c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			time = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			year2 = c.get(Calendar.YEAR);
			month2 = c.get(Calendar.MONTH);
			day2 = c.get(Calendar.DAY_OF_MONTH);
			time2 = c.get(Calendar.HOUR_OF_DAY);
			minute2 = c.get(Calendar.MINUTE);
			// Month is stored zero-based, so Calendar's MONTH 0 is displayed as 1. Day and month
			// are not zero-padded.
			ab_tv_startdate.setText(new StringBuilder().append(year)
					.append("-").append((month + 1)).append("-").append(day));
			ab_tv_enddate.setText(new StringBuilder().append(year2).append("-")
					.append((month2 + 1)).append("-").append(day2));
			String stime = "", etime = "";
			// Minutes are padded to two digits and hours are not: 9 h 5 min shows as "9:05", and
			// 14 h 30 min as "14:30".
			if (minute < 10)
				stime = "0" + minute;
			else
				stime = String.valueOf(minute);
			if (minute2 < 10)
				etime = "0" + minute2;
			else
				etime = String.valueOf(minute2);
			ab_tv_starttime.setText(new StringBuilder().append(time).append(":")
					.append(stime));
			ab_tv_endtime.setText(new StringBuilder().append(time2)
					.append(":").append(etime));
		}
		if (flag.equals("1")) {
			setTitle("修改优惠活动");
			sfid = getIntent().getStringExtra("sfid");
			// Edit mode expects the extras in the shapes this screen produces, year-month-day and
			// hour:minute. A missing extra or part makes the split, index or parse below throw.
			String[] startweekStr = getIntent().getStringExtra("startweekStr")
					.split("-");
			String[] endweekStr = getIntent().getStringExtra("endweekStr")
					.split("-");
			String[] starttime = getIntent().getStringExtra("starttime").split(
					":");
			String[] endtime = getIntent().getStringExtra("endtime")
					.split(":");
			year = Integer.valueOf(startweekStr[0]);
			// Subtracting one turns the displayed month back into the zero-based value the date
			// picker expects, e.g. a middle part of "3" becomes 2.
			month = Integer.valueOf(startweekStr[1]) - 1;
			day = Integer.valueOf(startweekStr[2]);
			time = Integer.valueOf(starttime[0]);
			minute = Integer.valueOf(starttime[1]);
			year2 = Integer.valueOf(endweekStr[0]);
			month2 = Integer.valueOf(endweekStr[1]) - 1;
			day2 = Integer.valueOf(endweekStr[2]);
			time2 = Integer.valueOf(endtime[0]);
			minute2 = Integer.valueOf(endtime[1]);
			// The raw extras are shown unchanged, so they are posted back in whatever format the
			// caller sent.
			ab_tv_startdate.setText(getIntent().getStringExtra("startweekStr"));
			ab_tv_enddate.setText(getIntent().getStringExtra("endweekStr"));
			ab_tv_starttime.setText(getIntent().getStringExtra("starttime"));
			ab_tv_endtime.setText(getIntent().getStringExtra("endtime"));
			an_et_money.setText(getIntent().getStringExtra("money"));
			ab_et_discount.setText(getIntent().getStringExtra("fmoney"));
		}
	}

	@Override
	protected void setListener() {
		ab_ll_enddate.setOnClickListener(this);
		ab_ll_startdate.setOnClickListener(this);
		ab_ll_starttime.setOnClickListener(this);
		ab_ll_endtime.setOnClickListener(this);
		title_tv_add.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Sends the form as name/value pairs, taking every date and time from the TextViews, so picked
	 * values and edit-mode extras go out exactly as displayed. The loading dialog is shown first,
	 * and each callback path dismisses it.
	 */
	private void saveBenefit() {
		loadingDialog.show();
		OperatorConfig op = new OperatorConfig(this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("startweekStr",
				ab_tv_startdate.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("endweekStr", ab_tv_enddate
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("starttime", ab_tv_starttime
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("endtime", ab_tv_endtime
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("money", an_et_money.getText()
				.toString()));
		nameValuePairs.add(new BasicNameValuePair("fmoney", ab_et_discount
				.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("state", "1"));
		// Creating sends the shop id from OperatorConfig to the add endpoint. Editing sends the
		// offer id from the intent to the update endpoint.
		if (flag.equals("0")) {
			nameValuePairs.add(new BasicNameValuePair("shopid", op.getShopid()));
			httpurl = "/UpAction/spApp_addFavoInfo";
		} else if (flag.equals("1")) {
			nameValuePairs.add(new BasicNameValuePair("sfid", sfid));
			httpurl = "/UpAction/spApp_updateFavoInfo";
		}
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest(httpurl, nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// After a create, the caller gets RESULT_OK and the screen closes. After
						// an update, it only shows a toast and stays open for further edits.
						if (flag.equals("0")) {
							ToastUtil.TextToast(AddBenefitActivity.this, "添加成功");
							setResult(RESULT_OK);
							finish();
						} else if (flag.equals("1")) {

							ToastUtil.TextToast(AddBenefitActivity.this, "修改成功");
						}

						loadingDialog.dismiss();
					}

					@Override
					public void onFalse() {
						// Dismiss first, then let HttpCallBack's default handling run.
						loadingDialog.dismiss();
						super.onFalse();
					}

					@Override
					public void onFailure() {
						loadingDialog.dismiss();
						super.onFailure();
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			c = Calendar.getInstance();
			// Date picker callbacks give a zero-based month, so the plus one here matches the
			// format initData writes.
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							ab_tv_startdate.setText(new StringBuilder()
									.append(year).append("-")
									.append((month + 1)).append("-")
									.append(dayOfMonth));
						}
					}, year, month, day);

			break;
		case 1:
			c = Calendar.getInstance();
			// The picker shows a 12-hour clock (is24HourView false), but onTimeSet reports
			// hourOfDay in 0–23, so the text stays in 24-hour form like initData's.
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String stime = "";
							if (minute < 10)
								stime = "0" + minute;
							else
								stime = String.valueOf(minute);
							ab_tv_starttime.setText(new StringBuilder()
									.append(hourOfDay).append(":").append(stime)
									.toString());
						}
					}, time, minute, false);
			break;
		case 2:
			c = Calendar.getInstance();
			// Seeded with the end-date fields, which only matter the first time this dialog is
			// created.
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							ab_tv_enddate.setText(new StringBuilder()
									.append(year).append("-")
									.append((month + 1)).append("-")
									.append(dayOfMonth));
						}
					}, year2, month2, day2);

			break;
		case 3:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							String etime = "";
							if (minute < 10)
								etime = "0" + minute;
							else
								etime = String.valueOf(minute);
							ab_tv_endtime.setText(new StringBuilder()
									.append(hourOfDay).append(":").append(etime)
									.toString());
						}
					}, time2, minute2, false);
			break;
		}
		// If onCreateDialog returns null for an unknown id, showDialog shows nothing.
		return dialog;
	}

}
