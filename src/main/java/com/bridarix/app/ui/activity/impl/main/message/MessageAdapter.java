/*
 * Adapts a list of pushed messages to a ListView row by row: each row comes from item_message and
 * is filled with the title, text and send time of the message at its position, the time turned
 * into text by DateUtils.shijianchuo. The constructor keeps the caller's list itself rather than a
 * copy, so later changes to that list show once the adapter is told to refresh.
 */
package com.bridarix.app.ui.activity.impl.main.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.util.xuanfu.DateUtils;

import java.util.List;

/** Rows of one message tab: title, text and the day it was sent. */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<TuiMessageInfo.DataBean> list;

    public MessageAdapter(Context context, List<TuiMessageInfo.DataBean> list) {
        this.context = context;
        this.list = list;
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
        // The id is just the position, so it names a row only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row of this layout that the ListView hands back for reuse; inflating
        // only when none is given stops scrolling from building a new view per row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message, null);
        }
        TuiMessageInfo.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_message_title)).setText(bean.getMessageTitle());
        ((TextView) convertView.findViewById(R.id.item_message_content)).setText(bean.getMessageContent());
        ((TextView) convertView.findViewById(R.id.item_message_time)).setText(DateUtils.shijianchuo(bean.getCreateTime()));
        return convertView;
    }
}
