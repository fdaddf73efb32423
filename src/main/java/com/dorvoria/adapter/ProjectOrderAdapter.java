/*
 * Binds order entities to list rows that show customer name, shop, project, order date, an image
 * and the total price. The status label and icon come from the static Constants.ordertype, so
 * every row in one list shows the same status. Each entity's orderstatus, by contrast, decides
 * whether that row's action bar appears. The scan button opens ScanCodeActivity with no extras,
 * and tapping the row's inner view opens OrderDetailsActivity with the order's id.
 */
package com.dorvoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoria.activity.MyTextView;
import com.dorvoria.activity.OrderDetailsActivity;
import com.dorvoria.activity.ScanCodeActivity;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.TaskEntity;
import com.dorvoria.seller.R;
import com.dorvoria.tool.Constants;

import java.util.List;

public class ProjectOrderAdapter extends BaseAdapter {
    private List<TaskEntity> list;
    private Context context;
    /**
     * Holder of the row bound most recently; it is reassigned at the start of each getView and
     * means nothing between calls.
     */
    private ViewHoleder viewHoleder;
    private ImageLoader imageLoader;

    public ProjectOrderAdapter(List<TaskEntity> list, Context context) {
        this.list = list;
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHoleder = new ViewHoleder();
            // The lookups below run only when a fresh row is inflated; the tag keeps them for
            // every later reuse of that view.
            convertView = LayoutInflater.from(context).inflate(R.layout.task_activity, parent, false);

            viewHoleder.task_state = (TextView) convertView.findViewById(R.id.task_state);

            viewHoleder.task_im = (ImageView) convertView.findViewById(R.id.task_im);

            viewHoleder.task_tv_state = (TextView) convertView.findViewById(R.id.task_tv_state);//状态

            viewHoleder.task_ll_btn = (LinearLayout) convertView.findViewById(R.id.task_ll_btn);//可操作

            viewHoleder.task_iv_state = (ImageView) convertView.findViewById(R.id.task_iv_state);//图标

            viewHoleder.task_time = (TextView) convertView.findViewById(R.id.task_time);//时间
            viewHoleder.task_name = (MyTextView) convertView.findViewById(R.id.task_name);//姓名
            viewHoleder.task_ordernumber = (MyTextView) convertView.findViewById(R.id.task_ordernumber);//订单编号

            viewHoleder.task_phone = (MyTextView) convertView.findViewById(R.id.task_phone);//电话
            // The underline is set once at inflation; because every row view comes from this
            // branch, recycled rows keep it without being set again.
            viewHoleder.task_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            viewHoleder.task_address = (TextView) convertView.findViewById(R.id.task_address);//地址

            viewHoleder.btn_response = (Button) convertView.findViewById(R.id.btn_response);//扫码

            viewHoleder.task_store = (TextView) convertView.findViewById(R.id.task_store);//店铺
            viewHoleder.task_project = (TextView) convertView.findViewById(R.id.task_project);//项目
            viewHoleder.task_money = (TextView) convertView.findViewById(R.id.task_money);//金额
            viewHoleder.task_ll_view = (LinearLayout) convertView.findViewById(R.id.task_ll_view);


            convertView.setTag(viewHoleder);
        } else {
            viewHoleder = (ViewHoleder) convertView.getTag();
        }
        // Only the name gets a null check; the other getters go to setText unchecked.
        if (list.get(position).getUsername() != null) {
            viewHoleder.task_name.setText(list.get(position).getUsername());//姓名
        } else {
            // A recycled row keeps no earlier customer's name.
            viewHoleder.task_name.setText("");
        }

        viewHoleder.task_store.setText(list.get(position).getShopname());//店铺
        viewHoleder.task_project.setText(list.get(position).getProjectname());//项目名称
        viewHoleder.task_time.setText(list.get(position).getOrderdate());//时间
        imageLoader.DisplayImage("http://www.appserver.example" + list.get(position).getOrderimgurl(), viewHoleder.task_im, false);
        // The currency sign is prefixed to whatever getYtotalprice returns; for example, 88 shows
        // as ￥88.
        viewHoleder.task_money.setText("￥" + list.get(position).getYtotalprice());//订单金额

        //订单类型：0支付成功，1服务完成，其他为已取消
        if (Constants.ordertype.equals("0")) {
            // Reads the shared static setting, not the entity, so changing Constants.ordertype and
            // rebinding relabels every row; any value other than 0 or 1 lands on the cancelled
            // label.
            viewHoleder.task_tv_state.setText("支付成功");
            viewHoleder.task_iv_state.setImageResource(R.drawable.task_im_state);
        } else if (Constants.ordertype.equals("1")) {
            viewHoleder.task_tv_state.setText("服务完成");
            viewHoleder.task_iv_state.setImageResource(R.drawable.task_im_state2);
        } else {
            viewHoleder.task_tv_state.setText("已取消");
            viewHoleder.task_iv_state.setImageResource(R.drawable.task_im_state3);
        }

        // Only orderstatus 1 shows the action bar; both branches set visibility, so a recycled row
        // never keeps the last item's state. getOrderstatus must not return null.
        if (list.get(position).getOrderstatus().equals("1")) {
            viewHoleder.task_ll_btn.setVisibility(View.VISIBLE);
        } else {
            viewHoleder.task_ll_btn.setVisibility(View.GONE);
        }

        // The scanner starts without any order data, so it cannot tell which row was tapped.
        viewHoleder.btn_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanCodeActivity.class);
                context.startActivity(intent);
            }
        });

        // Clicks are taken on task_ll_view rather than the whole row; the listener is rebuilt each
        // bind so position matches the current item.
        viewHoleder.task_ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("orderid", list.get(position).getOrderid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Its fields are private, yet getView reads and writes them directly, which Java allows
     * between an outer class and its inner class.
     */
    public class ViewHoleder {
        private TextView task_state;
        private ImageView task_im;
        private TextView task_tv_state, task_store, task_project, task_money, task_address, task_time;
        private LinearLayout task_ll_btn;
        private ImageView task_iv_state;
        private MyTextView task_name, task_phone, task_ordernumber;
        private Button btn_response;
        private LinearLayout task_ll_view;
    }
}
