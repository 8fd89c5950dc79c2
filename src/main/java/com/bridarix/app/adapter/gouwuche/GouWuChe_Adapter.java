/*
 * Binds shopping-cart rows from a list of GouwucheZhanShi.DataBean into the item_gouwuche layout
 * for a ListView-style host. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the row's tag, and on every call refills the image, name, two price labels and
 * quantity from the item at that position. A single int flag, set through bianji_huidiao, decides
 * whether each row's delete view is shown. That flag and the list are the state the host shares
 * with this adapter.
 */
package com.bridarix.app.adapter.gouwuche;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.gouwuche.GouwucheZhanShi;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

public class GouWuChe_Adapter extends BaseAdapter {

    Context context;
    List<GouwucheZhanShi.DataBean> list;
    private ViewHolder viewHolder;
    /**
     * Edit-mode flag: 0 hides each row's delete view and any other value shows it; it is read only
     * while a row is being bound.
     */
    int bianji_int = 0;

    public GouWuChe_Adapter(Context context, List<GouwucheZhanShi.DataBean> list) {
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
        // Recycled rows skip inflation and view lookups; only a fresh row builds a holder and
        // attaches it as the tag that is read back below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_gouwuche, null);

            viewHolder.yuanjia = convertView.findViewById(R.id.item_gouwuche_yuanjia);
            viewHolder.danjia = convertView.findViewById(R.id.item_gouwuche_danjia);
            viewHolder.shanchu = convertView.findViewById(R.id.item_gouwuche_shanchu);
            viewHolder.jian = convertView.findViewById(R.id.item_gouwuche_jian);
            viewHolder.jia = convertView.findViewById(R.id.item_gouwuche_jia);
            viewHolder.shuliang = convertView.findViewById(R.id.item_gouwuche_shuliang);
            viewHolder.ck = convertView.findViewById(R.id.item_gouwuche_ck);
            viewHolder.im = convertView.findViewById(R.id.item_gouwuche_im);
            viewHolder.name = convertView.findViewById(R.id.item_gouwuche_name);
            convertView.setTag(viewHolder);
        }
        // The holder always comes from the tag, so the shared viewHolder field only tracks the row
        // bound last.
        viewHolder = (ViewHolder) convertView.getTag();

        GlideUtils.showPic(context,list.get(position).getProductImg(),viewHolder.im);
        viewHolder.name.setText(list.get(position).getProductName());
        // Price text is the raw value wrapped in a yuan sign and a fixed .00 suffix, so a price of
        // 128 shows as ￥128.00.
        viewHolder.yuanjia.setText("￥"+list.get(position).getProductMarketPrice()+".00");
        viewHolder.danjia.setText("￥"+list.get(position).getProductMarketPrice()+".00");
        viewHolder.shuliang.setText(""+list.get(position).getNum());

         /*
        为textView或者Button设置构造集来获取中间的线
         */
        viewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        // Both branches set visibility because a recycled row keeps whatever state its last bind
        // left behind.
        if (bianji_int == 0) {
            viewHolder.shanchu.setVisibility(View.GONE);
        } else {
            viewHolder.shanchu.setVisibility(View.VISIBLE);
        }

        viewHolder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView yuanjia;
        TextView danjia;
        TextView shanchu;
        TextView jian;
        TextView jia;
        TextView shuliang;
        CheckBox ck;
        TextView name;
        ImageView im;
    }

    /*
    编辑界面
     */
    public void bianji_huidiao(int bianji_int) {
        // Stores the flag without asking the list to redraw, so rows already on screen keep their
        // delete-view state until the host refreshes the adapter.
        this.bianji_int = bianji_int;
    }


}
