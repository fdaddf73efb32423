/*
 * Shows a member's order entries (image, name, order date and price) from MemberDetailsEntity rows
 * in R.layout.memberdetails_item. It only displays data: no listeners are set, so tapping a row
 * does nothing here. Images load through ImageLoader from a fixed host prefix plus each entry's
 * imgurl.
 */
package com.dorvoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.MemberDetailsEntity;
import com.dorvoria.seller.R;

import java.util.List;

public class MemberDetailsAdapter extends BaseAdapter {

	private List<MemberDetailsEntity> list;
	private Context context;
	/**
	 * Holder for the row currently being bound; replaced on each getView call.
	 */
	private ViewHoleder viewHoleder;
	private ImageLoader imageLoader;

	public MemberDetailsAdapter(List<MemberDetailsEntity> list, Context context) {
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
		// Child views are looked up only once per inflated view; recycled views reuse the holder
		// kept in their tag.
		if (convertView == null) {
			viewHoleder = new ViewHoleder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.memberdetails_item, parent, false);
			viewHoleder.mpro_iv = (ImageView) convertView
					.findViewById(R.id.mpro_iv);
			viewHoleder.mpro_tv_name = (TextView) convertView
					.findViewById(R.id.mpro_tv_name);
			viewHoleder.mpro_tv_time = (TextView) convertView
					.findViewById(R.id.mpro_tv_time);
			viewHoleder.mpro_tv_money = (TextView) convertView
					.findViewById(R.id.mpro_tv_money);
			convertView.setTag(viewHoleder);
		} else {
			viewHoleder = (ViewHoleder) convertView.getTag();
		}
		viewHoleder.mpro_tv_name.setText(list.get(position).getName());
		// Date and price are appended as returned; for example, price 12 shows as 价格：￥12.
		viewHoleder.mpro_tv_time.setText("订单时间：" + list.get(position).getDate());
		viewHoleder.mpro_tv_money
				.setText("价格：￥" + list.get(position).getPrice());
		// The placeholder goes in first so that a reused row does not show the previous entry's
		// image while the new one loads.
		viewHoleder.mpro_iv.setImageResource(R.drawable.ic_launcher);
		imageLoader.DisplayImage("http://www.app-host.example"
				+ list.get(position).getImgurl(), viewHoleder.mpro_iv, false);

		return convertView;
	}

	public class ViewHoleder {
		private ImageView mpro_iv;
		private TextView mpro_tv_name, mpro_tv_time, mpro_tv_money;
	}

}
