/*
 * Lists members (avatar, name, sex as text and icon, and balance) from a list of MemberEntity
 * using R.layout.member_item. Tapping a row opens MemberDetailsActivity with that member's uid as
 * the extra "uid". Avatars load through ImageLoader from a fixed host prefix plus headimgurl, with
 * a placeholder set first.
 */
package com.dorvoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoria.activity.MemberDetailsActivity;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.MemberEntity;
import com.dorvoria.seller.R;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

	private List<MemberEntity> list;
	private Context context;
	/**
	 * Holder for the row currently being bound; reassigned on every getView call.
	 */
	private ViewHoleder viewHoleder;
	private ImageLoader imageLoader;

	public MemberAdapter(List<MemberEntity> list, Context context) {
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
		// Child views are looked up only for a freshly inflated view; a recycled view returns its
		// holder from the tag.
		if (convertView == null) {
			viewHoleder = new ViewHoleder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.member_item, parent, false);
			viewHoleder.meber_iv = (ImageView) convertView
					.findViewById(R.id.meber_iv);
			viewHoleder.meber_tv_name = (TextView) convertView
					.findViewById(R.id.meber_tv_name);
			viewHoleder.meber_tv_sex = (TextView) convertView
					.findViewById(R.id.meber_tv_sex);
			viewHoleder.member_tv_money = (TextView) convertView
					.findViewById(R.id.member_tv_money);
			viewHoleder.member_im_sex = (ImageView) convertView
					.findViewById(R.id.member_im_sex);
			convertView.setTag(viewHoleder);
		} else {
			viewHoleder = (ViewHoleder) convertView.getTag();
		}
		viewHoleder.meber_tv_name.setText(list.get(position).getName());
		// Sex "0" selects 男 and the sex_nan icon; every other value selects 女 and sex_nv. Both
		// views are set in each branch, so a recycled row never mixes the two.
		if(list.get(position).getSex().equals("0")){
			viewHoleder.meber_tv_sex.setText("男");
			viewHoleder.member_im_sex.setImageResource(R.drawable.sex_nan);
		}else{
			viewHoleder.meber_tv_sex.setText("女");
			viewHoleder.member_im_sex.setImageResource(R.drawable.sex_nv);
		}
		
		// Example: balance 35.5 shows as 金额：￥35.5; the value is appended as returned, with no
		// rounding.
		viewHoleder.member_tv_money.setText("金额：￥" + list.get(position).getBalance());
		// Resetting to the placeholder keeps a recycled row from showing the previous member's
		// avatar until the new one loads.
		viewHoleder.meber_iv.setImageResource(R.drawable.ic_launcher);
		imageLoader.DisplayImage(
				"http://www.app-host.example"
						+ list.get(position).getHeadimgurl(),
				viewHoleder.meber_iv, false);
		
		// Reattached on each bind so that the uid matches the row now at this position.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MemberDetailsActivity.class);
				intent.putExtra("uid", list.get(position).getUid());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHoleder {
		private ImageView meber_iv,member_im_sex;
		private TextView meber_tv_name, meber_tv_sex, member_tv_money;
	}

}
