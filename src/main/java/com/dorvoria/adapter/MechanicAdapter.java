/*
 * Shows technicians (photo, name and sex) from a list of MechanicEntity and lets the user assign
 * one to an order. The choice button opens a confirmation dialog, and confirming POSTs the
 * technician's tid together with the orderid field read from the hosting MechanicActivity. On
 * success a toast is shown and message 1 is sent to that activity's handler. The context must
 * therefore be a MechanicActivity whose orderid is set before the button is used. Photos load
 * through ImageLoader from a fixed host prefix plus each entity's headimgurl.
 */
package com.dorvoria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.activity.MechanicActivity;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.MechanicEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MechanicAdapter extends BaseAdapter {

	private List<MechanicEntity> list;
	private Context context;
	/**
	 * One loader per adapter, created from the context and used for every row's photo.
	 */
	private ImageLoader imageLoader;
	private ViewHoleder viewHoleder;

	public MechanicAdapter(List<MechanicEntity> list, Context context) {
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

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a view is first inflated; recycled views get their
		// holder back from the tag.
		if (convertView == null) {
			viewHoleder = new ViewHoleder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mechanic_item, parent, false);
			viewHoleder.mh_im_photo = (ImageView) convertView
					.findViewById(R.id.mh_im_photo);
			viewHoleder.mh_tv_name = (TextView) convertView
					.findViewById(R.id.mh_tv_name);
			viewHoleder.mh_tv_sex = (TextView) convertView
					.findViewById(R.id.mh_tv_sex);
			viewHoleder.mh_btn_choice = (Button) convertView
					.findViewById(R.id.mh_btn_choice);
			convertView.setTag(viewHoleder);
		} else {
			viewHoleder = (ViewHoleder) convertView.getTag();
		}
		viewHoleder.mh_tv_name.setText(list.get(position).getSpname());
		String sex;
		// Sex "0" shows 男; any other value shows 女.
		if(list.get(position).getSex().equals("0")){
			sex = "男";
		}else{
			sex = "女";
		}
		viewHoleder.mh_tv_sex.setText(sex);
		
		// The placeholder is set first so that a recycled row does not keep showing the previous
		// technician's photo while the new one loads.
		viewHoleder.mh_im_photo.setImageResource(R.drawable.ic_launcher);
		// No separator is added between the host prefix and headimgurl, so headimgurl must supply
		// its own leading path.
		imageLoader.DisplayImage("http://www.app-host.example"
				+ list.get(position).getHeadimgurl(),
				viewHoleder.mh_im_photo, false);
		
		// Only the button is clickable here; the row itself gets no listener. The listener is
		// reattached on each bind, so it uses the current row's tid.
		viewHoleder.mh_btn_choice.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				dialog(list.get(position).getTid());
			}
		});

		return convertView;
	}

	public class ViewHoleder {
		private ImageView mh_im_photo;
		private TextView mh_tv_name, mh_tv_sex;
		private Button mh_btn_choice;
	}
	
	/**
	 * The orderid is read from the activity when the request is built, so it is the value the
	 * activity holds at the moment the user confirms.
	 */
	private void setChoice(String tid){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tid", tid));
		nameValuePairs.add(new BasicNameValuePair("orderid", ((MechanicActivity)context).orderid));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/shopapp_appointTechnicianByOrderid", nameValuePairs,
				new HttpCallBack() {
					
					@Override
					public void onSuccess(String result) {
						// After the toast, message 1 goes to MechanicActivity's handler; the cast
						// throws ClassCastException if the context is any other type.
						ToastUtil.TextToast(context, "操作成功");
						((MechanicActivity)context).handler.sendEmptyMessage(1);
					}
					@Override
					public void onFailure() {
						super.onFailure();
					}
				});
	}
	
	/**
	 * Confirmation dialog: 确定 assigns the technician and closes, 取消 only closes.
	 */
	private void dialog(final String tid){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定选择该技师？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int arg1) {
				setChoice(tid);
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
