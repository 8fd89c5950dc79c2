/*
 * Renders the same selectable name list as PaiXuAdapter but inflates the item_toushu layout. It
 * redeclares context, list, selectedPosition and ViewHolder, which hide the parent's members, and
 * it overrides every adapter method, so its rendering reads only its own fields. Red text and a
 * visible icon mark the row at selectedPosition, or row 0 when that index is -1.
 */
package com.bridarix.app.adapter.toushu;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.adapter.paixu.PaiXuAdapter;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;

import java.util.List;

public class ToushuAdapter extends PaiXuAdapter {

    /**
     * Hides PaiXuAdapter.selectedPosition. A write through a reference typed as PaiXuAdapter
     * reaches the parent's field, which this getView never reads, so the host must hold a
     * ToushuAdapter reference to move the selection.
     */
    public int selectedPosition = -1;
    Context context;
    List<LaiJiu_GuoJiaFenLei.DataBean> list;
    private ViewHolder viewHolder;

    /**
     * The implicit super() runs PaiXuAdapter's no-argument constructor, which leaves the parent's
     * fields empty.
     */
    public ToushuAdapter(Context context, List<LaiJiu_GuoJiaFenLei.DataBean> list, int index) {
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
            // item_toushu must contain views with the item_paixu_paopao_name and
            // item_paixu_paopao_im ids, because the lookups below reuse those ids.
            convertView = View.inflate(context, R.layout.item_toushu, null);
            viewHolder.name = convertView.findViewById(R.id.item_paixu_paopao_name);
            viewHolder.im = convertView.findViewById(R.id.item_paixu_paopao_im);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();


        String name = list.get(position).getName();

        viewHolder.name.setText(name);
        // Colour and icon visibility are set on every path, so a recycled row never keeps its
        // previous highlight.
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
