/*
 * Binds a list of product entries to rows of a list view and shows each entry's image, name, unit,
 * price and stock count. The constructor keeps the given list itself, not a copy, so edits to that
 * list show up on the next redraw. getView inflates a row only when no recycled view is offered.
 * It stores the row's views in a ViewHolder attached through setTag, so later reuse skips the
 * lookups.
 */
package com.bridarix.app.adapter.shouchang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.collections.CollectionLieBiao;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    List<CollectionLieBiao.DataBean> list;
    /**
     * Shared across getView calls and reassigned on each one, so it only points at the row being
     * bound during that call.
     */
    private ViewHolder holder=null;

    public CollectionAdapter(Context context, List<CollectionLieBiao.DataBean> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public int getCount() { return list.size(); }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions and do not stay with an item
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when the list view has no recycled row to hand over; the
        // holder is filled once here and attached with setTag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_collection, null);
            holder = new ViewHolder();
            holder.ivpic = (ImageView) view.findViewById(R.id.iv_collection_pic);
            holder.tvname = (TextView) view.findViewById(R.id.tv_name);
            holder.tvguige = (TextView) view.findViewById(R.id.tv_guige);
            holder.tvprice = (TextView) view.findViewById(R.id.tv_jiage);
            holder.kuchun = (TextView) view.findViewById(R.id.iv_collection_kucun);
            view.setTag(holder);
        } else {
            // A recycled row already carries its holder, so its views are reused without another
            // findViewById.
            holder = (ViewHolder) view.getTag();
        }
        // Every field is set again on each call, because a recycled row still shows the previous
        // item's values.
        GlideUtils.showPic(context,list.get(i).getProductImage(), holder.ivpic);
        holder.tvname.setText(list.get(i).getProductName());
        holder.tvprice.setText("￥"+list.get(i).getProductMoney());
        // The product unit is followed by a fixed suffix string.
        holder.tvguige.setText(list.get(i).getProductUnit()+"瓶/箱");
        holder.kuchun.setText("库存:"+list.get(i).getProductNum());
        return view;
    }
    class ViewHolder {
        ImageView ivpic;
        TextView tvname;
        TextView tvguige;
        TextView tvprice;
        TextView kuchun;
    }
}
