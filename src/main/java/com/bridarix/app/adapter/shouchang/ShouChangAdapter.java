/*
 * Shows a list of plain strings, one row each, with the string set straight into the row's single
 * TextView.
 */
package com.bridarix.app.adapter.shouchang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarix.app.R;

import java.util.List;

/** One row per entry of the collection screen, showing the entry's text. */
public class ShouChangAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, held by reference; every adapter method reads it, so it must not be null.
     */
    private List<String> list;

    public ShouChangAdapter(Context context, List<String> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout, and its text is always overwritten below, so a row
        // never keeps the previous entry's text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shouchang, null);
        }
        // Looked up on each call because no holder is cached.
        TextView te = (TextView) convertView.findViewById(R.id.item_shouchang_te);
        te.setText(list.get(position));
        return convertView;
    }
}
