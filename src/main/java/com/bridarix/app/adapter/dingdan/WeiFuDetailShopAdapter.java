/*
 * Binds the products of one order to rows on the detail page of an order awaiting payment. Each
 * row shows the product title, price, count and an image loaded through GlideUtils. getView
 * inflates a row only when there is no recycled view and keeps its child views in a ViewHolder tag
 * for reuse. The product list is kept by reference and must be non-null.
 */
package com.bridarix.app.adapter.dingdan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.WeiFuKuanInfo;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

/**
 * 我的订单->待付款->详情页面->产品适配器
 */

public class WeiFuDetailShopAdapter extends BaseAdapter {

    /**
     * Scratch field overwritten on every getView call; only meaningful during one bind.
     */
    private ViewHolder vh;
    Context context;
    private List<WeiFuKuanInfo.DataBean.OrderProductBean> orderProduct;

    public WeiFuDetailShopAdapter(Context context, List<WeiFuKuanInfo.DataBean.OrderProductBean> orderProduct) {
        this.context = context;
        this.orderProduct = orderProduct;
    }

    @Override
    public int getCount() {
        return orderProduct.size();
    }

    @Override
    public Object getItem(int position) {
        return orderProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list's current order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            vh = new ViewHolder();
            convertView = View.inflate(context,R.layout.item_dingdan_detail,null);
            vh.shoppic = (ImageView) convertView.findViewById(R.id.iv_detail_shop_pic);
            vh.name = (TextView) convertView.findViewById(R.id.tv_shop_detail_name);
            vh.price = (TextView) convertView.findViewById(R.id.tv_shop_detail_price);
            vh.number = (TextView) convertView.findViewById(R.id.tv_shop_detail_number);

            convertView.setTag(vh);
        }
        // Read from the tag for new and recycled rows alike, so the holder always matches this
        // row.
        vh = (ViewHolder) convertView.getTag();
        // Concatenating with "" always passes a String, so a numeric value is never taken as a
        // string resource id, and a null title shows as "null".
        vh.name.setText(""+orderProduct.get(position).getProducttitle());
        // The price is appended as it is, so 8.5 shows as "￥8.5".
        vh.price.setText("￥"+orderProduct.get(position).getPrice());
        vh.number.setText(""+orderProduct.get(position).getNum());

        GlideUtils.showPic(context,orderProduct.get(position).getImage(),vh.shoppic);
        return convertView;
    }
    public class ViewHolder{
        ImageView shoppic;
        TextView name,price,number;
    }
}
