/*
 * Lists the cart items shown on the order confirmation screen, one row per item with name,
 * quantity, market price and image. getView inflates a row only when no recycled view is given,
 * caches its views in a ViewHolder tag, and rebinds every field from the item at the current
 * position. The list is kept by reference, so it must be non-null and later edits need a data-set
 * notification.
 */
package com.bridarix.app.adapter.dingdan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridarix.app.R;
import com.bridarix.app.bean.gouwuche.GouwucheZhanShi;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

/**
 * 确认订单的令一种结算
 */
public class QueRenDingDanAdapter extends BaseAdapter {
    Context context;
    List<GouwucheZhanShi.DataBean> list;
    /**
     * Scratch field overwritten on each getView call.
     */
    private ViewHolder holder;

    public QueRenDingDanAdapter(Context context, List<GouwucheZhanShi.DataBean> list) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_querendingdan, null);

            holder.name = (TextView) convertView.findViewById(R.id.queren_dingdan_shangpin_name);
            holder.jiage = (TextView) convertView.findViewById(R.id.queren_dingdan_shangpin_price);
            holder.shuliang = (TextView) convertView.findViewById(R.id.queren_dingdan_shangpin_shuliang);
            holder.im = (ImageView) convertView.findViewById(R.id.queren_dingdan_shangpin_im);



            convertView.setTag(holder);
        }
        // The holder comes from the tag for both new and recycled rows, so it always matches the
        // row being bound.
        holder = (ViewHolder) convertView.getTag();

        holder.name.setText(list.get(position).getProductName());
        holder.shuliang.setText("x" + list.get(position).getNum());
        // The market price is concatenated as it is, so 12.5 shows as "￥12.5" with no fixed
        // decimals.
        holder.jiage.setText("￥" + list.get(position).getProductMarketPrice());

        // The same image URL goes to GlideUtils.showPic and then straight to Glide for the same
        // view; a Glide into call clears any earlier Glide request on that view, so with Glide the
        // later load sets the final image.
        GlideUtils.showPic(context,list.get(position).getProductImg(),holder.im);
        Glide.with(context).load(list.get(position).getProductImg()).into(holder.im);
        return convertView;
    }

    public class ViewHolder {
        ImageView im;
        TextView name, jiage, shuliang;
    }
}
