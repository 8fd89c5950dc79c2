/*
 * Shows a list of LaiJiu_GuoJiaFenLei.DataBean names in the item_paixu_paopao layout and marks one
 * row as selected with red text and a visible icon. The selection is the public selectedPosition
 * index, which the constructor sets and the host can read or overwrite. A change becomes visible
 * only when rows are bound again.
 */
package com.bridarix.app.adapter.paixu;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;

import java.util.List;

public class PaiXuAdapter extends BaseAdapter {

    /**
     * Index of the marked row; -1 means no choice yet, and in that case row 0 is drawn as the
     * default selection.
     */
    public int selectedPosition = -1;
    Context context;
    List<LaiJiu_GuoJiaFenLei.DataBean> list;
    private ViewHolder viewHolder;

    /**
     * Leaves context and list unset. ToushuAdapter's constructor calls this one implicitly and
     * keeps its own copies of those fields.
     */
    public PaiXuAdapter() {

    }

    public PaiXuAdapter(Context context, List<LaiJiu_GuoJiaFenLei.DataBean> list, int index) {
        this.context = context;
        this.list = list;
        this.selectedPosition = index;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_paixu_paopao, null);
            viewHolder.name = convertView.findViewById(R.id.item_paixu_paopao_name);
            viewHolder.im = convertView.findViewById(R.id.item_paixu_paopao_im);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();


        String name = list.get(position).getName();

        viewHolder.name.setText(name);
        // Every branch sets both colour and icon visibility, because recycled rows keep the last
        // bind's state. With selectedPosition 2, row 2 is red with its icon and all other rows are
        // black without it; with -1, row 0 takes the selected look instead.
        if (selectedPosition == position) {
            viewHolder.name.setTextColor(Color.RED);
            viewHolder.im.setVisibility(View.VISIBLE);
        } else {
            viewHolder.name.setTextColor(Color.BLACK);
            viewHolder.im.setVisibility(View.GONE);

            if (selectedPosition == -1 && position == 0) {
                Log.i("aaaaa", selectedPosition + "适配器");
                viewHolder.name.setTextColor(Color.RED);
                viewHolder.im.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        TextView name;
        ImageView im;
    }


}
