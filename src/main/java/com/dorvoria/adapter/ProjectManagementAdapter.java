/*
 * Binds project entities to list rows that show name, description, amount, duration with minimum
 * headcount and a remote image, and gives each row two actions. Tapping the row opens
 * ProjecEditActivity with the project's pid. Tapping the row's button opens a confirm dialog whose
 * wording follows isopen. Confirming posts the pid to the server through HttpServerApi; on success
 * it shows a toast and sends message 1 to the owning ProjecManagementActivity's handler. The one
 * context passed in serves as layout inflater, image loader context, dialog owner and that
 * activity, so it has to be a ProjecManagementActivity.
 */
package com.dorvoria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvoria.activity.ProjecEditActivity;
import com.dorvoria.activity.ProjecManagementActivity;
import com.dorvoria.cache.ImageLoader;
import com.dorvoria.entity.ProjecManagementEntity;
import com.dorvoria.seller.R;
import com.dorvoria.util.ToastUtil;
import com.dorvoria.utils.http.HttpCallBack;
import com.dorvoria.utils.http.HttpServerApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProjectManagementAdapter extends BaseAdapter {


    private ViewHoleder viewHoleder;
    private Context context;
    private List<ProjecManagementEntity> list;
    /**
     * One loader per adapter, built from the same context and reused for every row.
     */
    private ImageLoader imageLoader;

    public ProjectManagementAdapter(List<ProjecManagementEntity> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item, parent, false);

            viewHoleder.main_list_tv_name = (TextView) convertView.findViewById(R.id.main_list_tv_name);
            viewHoleder.main_list_tv_desc = (TextView) convertView.findViewById(R.id.main_list_tv_desc);
            viewHoleder.main_list_tv_price = (TextView) convertView.findViewById(R.id.main_list_tv_price);
            viewHoleder.main_list_iv = (ImageView) convertView.findViewById(R.id.main_list_iv);
            viewHoleder.main_list_tv_time = (TextView) convertView.findViewById(R.id.main_list_tv_time);
            viewHoleder.main_list_btn_order = (Button) convertView.findViewById(R.id.main_list_btn_order);

            convertView.setTag(viewHoleder);
        } else {
            viewHoleder = (ViewHoleder) convertView.getTag();
        }

        viewHoleder.main_list_tv_name.setText(list.get(position).getPdname());//项目名称
        viewHoleder.main_list_tv_desc.setText(list.get(position).getPddesc());//项目描述
        viewHoleder.main_list_tv_price.setText(list.get(position).getMimoney());//金额
        // Joins duration and minimum headcount into one label; for example, projecttime 60 and
        // quantitative 2 give 60分钟（2人起订）.
        viewHoleder.main_list_tv_time.setText(list.get(position).getProjecttime() + "分钟（" + list.get(position).getQuantitative() + "人起订）");//时间
        // Resetting to a fixed drawable before the loader call keeps a recycled row from carrying
        // the previous project's picture through this bind.
        viewHoleder.main_list_iv.setImageResource(R.drawable.ic_launcher);
        // The entity holds only a path, which is appended to a fixed host string.
        imageLoader.DisplayImage("http://www.appserver.example" + list.get(position).getPdimgurl(), viewHoleder.main_list_iv, false);//图片

        //0是可以下架的，1是可以上架的
        if (list.get(position).getIsopen().equals("0")) {
            // Both branches set text, color and background, so a recycled button never mixes the
            // two looks; getIsopen must not return null, or equals throws.
            viewHoleder.main_list_btn_order.setText("下架");
            viewHoleder.main_list_btn_order.setTextColor(context.getResources().getColor(R.color.text_corlor_green));
            viewHoleder.main_list_btn_order.setBackgroundResource(R.drawable.pro_btn_shape);

        } else {
            viewHoleder.main_list_btn_order.setText("上架");
            viewHoleder.main_list_btn_order.setTextColor(context.getResources().getColor(R.color.white));
            viewHoleder.main_list_btn_order.setBackgroundResource(R.drawable.btn_shape_30);
        }

        // Listeners are recreated on every bind so the captured position matches the item this
        // reused row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑项目跳转
                Intent intent = new Intent(context, ProjecEditActivity.class);
                intent.putExtra("flag", "1");
                // Both extras are put as strings, so the receiving screen has to read flag and pid
                // as string extras.
                intent.putExtra("pid", list.get(position).getPid());
                context.startActivity(intent);
            }
        });

        viewHoleder.main_list_btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上下架
                dialog(list.get(position).getPid(), list.get(position).getIsopen());
            }
        });
        return convertView;
    }

    public class ViewHoleder {
        private TextView main_list_tv_name, main_list_tv_desc, main_list_tv_price, main_list_tv_time;
        private ImageView main_list_iv;
        private Button main_list_btn_order;
    }


    /**
     * Only pid is sent, so the same request goes out whether the project is being listed or taken
     * down; isopen changes just the dialog text. The call is an HTTP POST through HttpServerApi.
     */
    private void setIsOpen(String pid) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("pid", pid));

        HttpServerApi httpApi = new HttpServerApi(context, HttpRequest.HttpMethod.POST);
        httpApi.sendServerHttpRequest("/UpAction/businessman_deleteProject", nameValuePairs, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                // On success a toast is shown, then message 1 goes to the activity handler; that
                // cast throws ClassCastException if the context is any other kind of activity.
                ToastUtil.TextToast(context, "操作成功");
                ((ProjecManagementActivity) context).handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                // Failure only runs the base callback; no toast or list refresh happens here.
                super.onFailure();
            }
        });
    }


    /**
     * Any isopen value other than 0, including an unexpected one, falls to the prompt that asks to
     * list the project again.
     */
    private void dialog(final String pid, String isopen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        if (isopen.equals("0")) {
            builder.setMessage("确定下架该项目？");
        } else {
            builder.setMessage("确定上架该项目？");
        }

        // pid is final so the anonymous listener can capture it; the request starts before the
        // dialog is dismissed and nothing waits for the reply.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                setIsOpen(pid);
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }
}
