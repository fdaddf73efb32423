/*
 * Binds a list of BenefitEntity discount rules to rows of R.layout.benefit_item, showing the
 * threshold and discount amounts, the weekday range and the time range. Tapping a row opens
 * AddBenefitActivity with flag "1" and each field of that rule as an extra. Tapping the row's
 * delete button opens a confirmation dialog, and confirming POSTs the rule's sfid to the delete
 * endpoint. On success a toast is shown and message 1 goes to the hosting BenefitActivity's
 * handler, so the context passed in must be that activity. The adapter holds the caller's list by
 * reference and never changes it.
 */
package com.dorvoria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.activity.AddBenefitActivity;
import com.dorvoria.activity.BenefitActivity;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.BenefitEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BenefitAdapter extends BaseAdapter {

	private List<BenefitEntity> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Holder for the row being bound in the current getView call; it is overwritten on every call
	 * and carries no state between rows.
	 */
	private ViewHoleder viewHoleder;

	public BenefitAdapter(List<BenefitEntity> list, Context context) {
		this.list = list;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		// The id is just the position, so it does not stay with an item if the list is reordered
		// or shrunk.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its child views are looked up once; a recycled view already
		// carries its holder as the tag set below, so the lookups are skipped.
		if (convertView == null) {
			viewHoleder = new ViewHoleder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.benefit_item, parent, false);
			viewHoleder.benefit_tv_money = (TextView) convertView
					.findViewById(R.id.benefit_tv_money);
			viewHoleder.benefit_tv_date = (TextView) convertView
					.findViewById(R.id.benefit_tv_date);
			viewHoleder.benefit_tv_tiem = (TextView) convertView
					.findViewById(R.id.benefit_tv_tiem);
			viewHoleder.benefit_btn_delete = (Button) convertView
					.findViewById(R.id.benefit_btn_delete);
			convertView.setTag(viewHoleder);
		} else {
			viewHoleder = (ViewHoleder) convertView.getTag();
		}
		// Example: money 100 and fmoney 20 render as 满100元优惠20元; values are appended as returned,
		// with no formatting.
		viewHoleder.benefit_tv_money.setText("优惠金额：满" + list.get(position).getMoney() + "元优惠" + list.get(position).getFmoney() + "元");
		viewHoleder.benefit_tv_date.setText("有效日期段：" + list.get(position).getStartweekStr() + "~" + list.get(position).getEndweekStr());
		viewHoleder.benefit_tv_tiem.setText("有效时间段：" + list.get(position).getStarttime() + "~" + list.get(position).getEndtime());
		
		// Listeners are reattached on every bind, so a recycled view acts on the row now at this
		// position and not on the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent(context, AddBenefitActivity.class);
				// Passes flag "1" plus all seven rule fields, including the sfid that identifies
				// the rule.
				intent.putExtra("flag", "1");
				intent.putExtra("startweekStr", list.get(position).getStartweekStr());
				intent.putExtra("endweekStr", list.get(position).getEndweekStr());
				intent.putExtra("starttime", list.get(position).getStarttime());
				intent.putExtra("endtime", list.get(position).getEndtime());
				intent.putExtra("money", list.get(position).getMoney());
				intent.putExtra("fmoney", list.get(position).getFmoney());
				intent.putExtra("sfid", list.get(position).getSfid());
				context.startActivity(intent);
			}
		});
		
		viewHoleder.benefit_btn_delete.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Nothing is sent yet; the request only starts if the user confirms in the dialog.
				dialog(list.get(position).getSfid());
			}
		});
		
		return convertView;
	}

	public class ViewHoleder {
		private TextView benefit_tv_money, benefit_tv_date, benefit_tv_tiem;
		private Button benefit_btn_delete;
	}
	
	/**
	 * Sends a POST with the single parameter sfid; the adapter's list is not changed here.
	 */
	private void deleteBenefit(String sfid){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sfid", sfid));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/spApp_delFavoInfo", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						// After the toast, message 1 is sent to BenefitActivity's handler; the
						// cast throws ClassCastException if the context is any other type.
						ToastUtil.TextToast(context, "删除成功");
						((BenefitActivity)context).handler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure() {
						// Failure only runs HttpCallBack's own onFailure; no toast or handler
						// message comes from this adapter.
						super.onFailure();
					}
				});
	}
	
	/**
	 * Two-button confirmation: the positive button starts the delete request and then dismisses,
	 * the negative button only dismisses.
	 */
	private void dialog(final String sfid){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定删除该优惠活动？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int arg1) {
				deleteBenefit(sfid);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
