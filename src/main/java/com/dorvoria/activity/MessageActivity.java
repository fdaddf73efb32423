/*
 * Shows stored messages from the local database as a list, with the last row of the cursor first,
 * and lets the user delete a selection of them. initData builds the list and adapter and fills
 * them through getDataFromDB. A handler message with what 1 enters selection mode: it shows the
 * cancel/delete bar and sets state. In that mode the delete button asks for confirmation, removes
 * each selected id and reloads through initData. Either the cancel button or the Back key leaves
 * selection mode through cancelSelection.
 */
package com.dorvoria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvoria.adapter.MessageAdapter;
import com.dorvoria.entity.MessageEntity;
import com.dorvoria.entity.TableName;
import com.dorvoria.seller.R;
import com.dorvoria.util.DBHelper;
import com.dorvoria.util.ToastUtil;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {

    private String title_name = "消息";
    private ListView listView;
    private MessageAdapter adapter;
    private RelativeLayout message_rl_nocontent;

    private ArrayList<MessageEntity> list;
    private MessageEntity me;

    private DBHelper db;
    private Cursor cursor;

    private LinearLayout m_ll_btn;
    private Button m_btn_cx, m_btn_sc;

    /**
     * True while the cancel/delete bar is shown; onKeyDown reads it to decide whether Back only
     * leaves selection mode or goes to the superclass.
     */
    private boolean state;

    /**
     * Ids gathered by selectedIds when delete is pressed; the confirm callback reads this field
     * later, so it holds the selection as it was when the dialog opened.
     */
    private ArrayList<Integer> array_id;

    /**
     * Outcome of the most recent db.del call in the confirm loop; the success or failure toast is
     * chosen from the value left after the loop ends.
     */
    private boolean result;

    /**
     * A message with what 1 shows the bar and sets state; any other what value is ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                m_ll_btn.setVisibility(View.VISIBLE);
                state = true;
            }
        }
    };

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.m_btn_cx:
                cancelSelection();
                break;
            case R.id.m_btn_sc:
                deleteSelected();
                break;
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.message_activity);
    }

    @Override
    protected void findAllViewById() {
        listView = (ListView) findViewById(R.id.list);
        message_rl_nocontent = (RelativeLayout) findViewById(R.id.message_rl_nocontent);
        m_ll_btn = (LinearLayout) findViewById(R.id.m_ll_btn);
        m_btn_cx = (Button) findViewById(R.id.m_btn_cx);
        m_btn_sc = (Button) findViewById(R.id.m_btn_sc);
    }

    @Override
    protected void initData() {
        setTitle(title_name);
        setBackBtnVisibility(true);
        m_ll_btn.setVisibility(View.GONE);
        list = new ArrayList<MessageEntity>();
        adapter = new MessageAdapter(list, MessageActivity.this);
        listView.setAdapter(adapter);
        getDataFromDB();
    }

    private void getDataFromDB() {
        db = new DBHelper(MessageActivity.this);
        cursor = db.query(TableName.Message);
        // moveToLast starts at the final row and the loop walks backwards, so rows A, B, C in the
        // cursor appear in the list as C, B, A. A null or empty cursor shows the no-content view
        // and leaves the list hidden.
        if (cursor != null && cursor.moveToLast()) {
            listView.setVisibility(View.VISIBLE);
            message_rl_nocontent.setVisibility(View.GONE);
            do {
                // Columns are read by position: 0 is the id, 1 the title, 2 the news text and 3
                // the time, so a change in the table's column order changes what is shown.
                me = new MessageEntity();
                me.setNews(cursor.getString(2));
                me.setTime(cursor.getString(3));
                me.setTitle(cursor.getString(1));
                me.setId(cursor.getInt(0));
                list.add(me);
            } while (cursor.moveToPrevious());
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            message_rl_nocontent.setVisibility(View.VISIBLE);
        }
        // The cursor is closed only when the query returned one, while the helper is closed in
        // both branches.
        if (cursor != null)
            cursor.close();
        db.colse();
    }

    @Override
    protected void setListener() {
        m_btn_cx.setOnClickListener(MessageActivity.this);
        m_btn_sc.setOnClickListener(MessageActivity.this);
    }

    @Override
    protected void processLogic() {

    }

    private void deleteSelected() {
        // The selection is read before the dialog opens, and the helper opened here is closed in
        // the confirm handler.
        array_id = selectedIds();
        db = new DBHelper(MessageActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MessageActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除所选几项？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty selection deletes nothing and only shows a prompt asking for at
                        // least one item.
                        if (array_id.size() > 0) {
                            for (int id : array_id) {
                                result = db.del(TableName.Message, id);
                            }
                            if (result) {
                                ToastUtil.TextToast(MessageActivity.this, "删除成功");
                                // Reloads from the database into a new list and adapter and hides
                                // the button bar, which leaves selection mode.
                                initData();
                                state = false;
                            } else {
                                ToastUtil.TextToast(MessageActivity.this, "删除失败");
                            }
                        } else {
                            ToastUtil.TextToast(MessageActivity.this, "最少要选择一项删除");
                        }
                        db.colse();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void cancelSelection() {
        m_ll_btn.setVisibility(View.GONE);
        // Both the adapter's flag and this activity's flag are cleared, and the adapter is redrawn
        // so its rows reflect the cleared adapter flag.
        adapter.state = false;
        state = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the whole list and returns, in list order, the ids of entries marked selected; it
     * returns an empty list when none are.
     */
    private ArrayList<Integer> selectedIds() {
        ArrayList<Integer> array_id = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                array_id.add(list.get(i).getId());
            }
        }
        return array_id;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // In selection mode Back only leaves the mode, and returning true consumes the key; in any
        // other case the key goes to the superclass.
        if (state && keyCode == KeyEvent.KEYCODE_BACK) {
            cancelSelection();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
