/*
 * Binds a list of Baidu map POI results to rows that show each point's name and address. The list
 * is held by reference, so the caller changes it and then calls notifyDataSetChanged. getView
 * reuses recycled rows through a holder stored in each view's tag.
 */
package com.dorvoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorvoria.seller.R;

import java.util.List;

/**
 * 地图周边地点列表：名称和详细地址
 */
public class BaiDuAdapter extends BaseAdapter {

	private List<PoiInfo> list;
	private Context context;

	public BaiDuAdapter(List<PoiInfo> list, Context context) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is null only for a brand-new row. Recycled rows already carry their holder
		// in the tag, which skips the inflate and the view lookups.
		ViewHoleder viewHoleder;
		if (convertView == null) {
			viewHoleder = new ViewHoleder();
			// Passing parent with false gives the row the list's layout params without attaching
			// it, because the ListView attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.baidu_item, parent, false);
			viewHoleder.baiddu_address = (TextView) convertView.findViewById(R.id.baiddu_address);
			viewHoleder.baiddu_detailed = (TextView) convertView.findViewById(R.id.baiddu_detailed);
			convertView.setTag(viewHoleder);
		} else {
			viewHoleder = (ViewHoleder) convertView.getTag();
		}
		viewHoleder.baiddu_address.setText(list.get(position).name);
		viewHoleder.baiddu_detailed.setText(list.get(position).address);
		return convertView;
	}

	public class ViewHoleder {
		private TextView baiddu_address, baiddu_detailed;
	}
}
