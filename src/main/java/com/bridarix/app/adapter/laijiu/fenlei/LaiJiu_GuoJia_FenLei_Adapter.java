/*
 * Feeds category entries to a grid, one cell per element showing only the entry's name.
 * LaiJiuFenLei_Adapter extends it without changes for the other grids.
 */
package com.bridarix.app.adapter.laijiu.fenlei;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;

import java.util.List;

/**
 * Cells of the category grids: the entry's name.
 */
public class LaiJiu_GuoJia_FenLei_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show up once notifyDataSetChanged is
     * called. It must not be null, since getCount reads its size.
     */
    private List<LaiJiu_GuoJiaFenLei.DataBean> list;

    public LaiJiu_GuoJia_FenLei_Adapter(Context context, List<LaiJiu_GuoJiaFenLei.DataBean> list) {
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
        // Recycled cells keep their inflated layout. The name view is looked up again on every
        // call because no holder is kept.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_guojia_fenlei, null);
        }
        TextView name = convertView.findViewById(R.id.item_guojia_fenlei_name);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
