/*
 * Lists LevelEntity rows (level name and amount) from R.layout.level_item and lets the user delete
 * a level by tapping its row. A row whose level is exactly "高级" only shows a toast saying the
 * initial level cannot be deleted. Any other row opens a confirmation dialog, and confirming POSTs
 * its plid to the delete-level endpoint. On success a toast is shown and message 1 goes to the
 * handler of ProjecEditActivity, which must be the context given to the constructor.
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
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.activity.ProjecEditActivity;
import com.dorvoria.entity.LevelEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LevelAdapter extends BaseAdapter {

	private List<LevelEntity> list;
	private Context context;
	/**
	 * Holder for the row currently being bound; reassigned on each getView call.
	 */
	private ViewHoleder viewHoleder;

	public LevelAdapter(List<LevelEntity> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Child views are looked up only for a newly inflated view; recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHoleder = new ViewHoleder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.level_item, parent, false);
			viewHoleder.pr_tv_level = (TextView) convertView
					.findViewById(R.id.pr_tv_level);
			viewHoleder.pr_tv_money = (TextView) convertView
					.findViewById(R.id.pr_tv_money);
			convertView.setTag(viewHoleder);
		} else {
			viewHoleder = (ViewHoleder) convertView.getTag();
		}
		viewHoleder.pr_tv_level.setText(list.get(position).getPdlevel());
		// The amount is shown exactly as returned, with no label or unit added.
		viewHoleder.pr_tv_money.setText(list.get(position).getPimoney());
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The comparison is exact, so only the text "高级" is protected; any other text
				// falls through to the delete dialog.
				if(list.get(position).getPdlevel().equals("高级")){
					ToastUtil.TextToast(context, "最初等级不能删除");
				}else{
					dialog(list.get(position).getPlid());
				}
			}
		});

		return convertView;
	}

	public class ViewHoleder {
		private TextView pr_tv_level, pr_tv_money;
	}
	
	/**
	 * POSTs only plid; the adapter's own list is left unchanged, and the activity's handler is
	 * notified on success.
	 */
	private void deleteLevel(String plid){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("plid", plid));
		HttpServerApi httpApi = new HttpServerApi(context,
				HttpRequest.HttpMethod.POST);
		httpApi.sendServerHttpRequest("/UpAction/businessman_deleteLevel", nameValuePairs,
				new HttpCallBack() {
					
					@Override
					public void onSuccess(String result) {
						// Message 1 goes to ProjecEditActivity's handler; the cast throws
						// ClassCastException for any other context.
						ToastUtil.TextToast(context, "删除成功");
						((ProjecEditActivity)context).handler.sendEmptyMessage(1);
					}
					
					@Override
					public void onFailure() {
						super.onFailure();
					}
				});
	}
	
	/**
	 * Confirmation dialog: 确定 sends the delete and closes, 取消 only closes.
	 */
	private void dialog(final String plid){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定删除该等级？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int arg1) {
				deleteLevel(plid);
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
