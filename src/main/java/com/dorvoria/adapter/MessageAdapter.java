/*
 * Feeds a list of message entities into list rows that show title, body and time, plus a checkbox.
 * The public flag state switches the whole list between normal and selection mode. A long press on
 * any row sets it, signals the owning MessageActivity through its handler and rebinds every row.
 * While it is false, each bind hides the checkboxes and clears the selected flag on every entity.
 * Checkbox changes are written straight back to the entity, so the list itself holds the
 * selection.
 */
package com.dorvoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvoria.activity.MessageActivity;
import com.dorvoria.entity.MessageEntity;
import com.dorvoria.seller.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageEntity> list;
    /**
     * Holder of the row bound most recently; getView reassigns it before every use, so it only
     * means anything inside a single call.
     */
    private ViewHoleder viewHoleder;

    public MessageAdapter(List<MessageEntity> list, Context context) {
        this.list = list;
        this.context = context;

    }

    /**
     * Selection mode shared by all rows; it is public so outside code can read or reset it. Within
     * this class only the long-press listener sets it to true.
     */
    public boolean state = false;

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
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);

            viewHoleder.m_tetie = (TextView) convertView.findViewById(R.id.m_tetie);
            viewHoleder.m_content = (TextView) convertView.findViewById(R.id.m_content);
            viewHoleder.m_time = (TextView) convertView.findViewById(R.id.m_time);
            viewHoleder.m_checkBox = (CheckBox) convertView.findViewById(R.id.m_checkBox);

            // The holder rides on the view tag, so a recycled row skips the findViewById lookups;
            // the click listener below also reads it back from the tag.
            convertView.setTag(viewHoleder);
        } else {
            viewHoleder = (ViewHoleder) convertView.getTag();
        }

        viewHoleder.m_tetie.setText(list.get(position).getTitle());
        viewHoleder.m_content.setText(list.get(position).getNews());
        viewHoleder.m_time.setText(list.get(position).getTime());

        if (state) {
            viewHoleder.m_checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHoleder.m_checkBox.setVisibility(View.GONE);
            // With selection mode off, the loop clears the selected flag on every entity, not just
            // this row's, so leaving the mode drops all choices; it reruns for each row bound.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(false);
            }
        }

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Setting the flag and calling notifyDataSetChanged rebinds every visible row,
                // which is what makes the checkboxes appear; returning true consumes the press, so
                // the plain click does not fire as well.
                state = true;
                sendMessage();
                notifyDataSetChanged();
                return true;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the holder stored at inflation, so this reaches the clicked row's own
                // checkbox; toggling it fires the checked listener, which records the choice on
                // the entity.
                ViewHoleder mHoleder = (ViewHoleder) v.getTag();
                if (state) {
                    if (!mHoleder.m_checkBox.isChecked()) {
                        mHoleder.m_checkBox.setChecked(true);
                    } else {
                        mHoleder.m_checkBox.setChecked(false);
                    }
                }
            }
        });

        // The listener is replaced on each bind so that position is the row's current item. It is
        // set before the setChecked call below, so that call writes this item's own value back
        // rather than touching the item the view showed before.
        viewHoleder.m_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    list.get(position).setSelected(true);
                } else {
                    list.get(position).setSelected(false);
                }
            }
        });
        viewHoleder.m_checkBox.setChecked(list.get(position).isSelected());
        return convertView;
    }


    public class ViewHoleder {
        private TextView m_time, m_content, m_tetie;
        private CheckBox m_checkBox;

    }

    /**
     * The context must be a MessageActivity, or the cast throws ClassCastException; an empty
     * message with what equal to 1 is posted to its handler.
     */
    private void sendMessage() {
        ((MessageActivity) context).mHandler.sendEmptyMessage(1);
    }
}
