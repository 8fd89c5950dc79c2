/*
 * Binds product rows of a filtered list to list items. Each row loads the product's picture
 * through GlideUtils and shows its name and its market price after a yuan sign. The row's views
 * are cached in a holder stored as the row's tag.
 */
package com.bridarix.app.adapter.paixu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.laijiu_fenlei.ShangPinLieBiao;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

/**
 * Rows of the filtered product list: picture, name and price.
 */
public class PaiXu_ShangPinAdapter extends BaseAdapter {
    private Context context;
    private List<ShangPinLieBiao.DataBean.RowsBean> list;
    /**
     * A field, not a local: each getView call overwrites it, so it only ever refers to the holder
     * of the row bound last.
     */
    private ViewHolder viewHolder;

    public PaiXu_ShangPinAdapter(Context context, List<ShangPinLieBiao.DataBean.RowsBean> list) {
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
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_paixu_shangpin, null);
            viewHolder.im = convertView.findViewById(R.id.item_paixu_shangpin_im);
            viewHolder.name = convertView.findViewById(R.id.item_paixu_shangpin_name);
            viewHolder.qian = convertView.findViewById(R.id.item_paixu_shangpin_qian);
            convertView.setTag(viewHolder);
        }
        // Reads the tag for new and recycled rows alike; for a new row this is the holder stored
        // just above.
        viewHolder = (ViewHolder) convertView.getTag();
        // Recycled rows hand the same ImageView a new url each time they are rebound, so the
        // picture always follows the current position.
        GlideUtils.showPic(context, list.get(position).getProductImage(), viewHolder.im);
        viewHolder.name.setText(list.get(position).getProductName());
        // The price is appended with no formatting of its own.
        viewHolder.qian.setText("￥" + list.get(position).getProductMarketPrice());
        return convertView;
    }

    /**
     * Holds the picture, name and price views of one row.
     */
    public class ViewHolder {
        ImageView im;
        TextView name;
        TextView qian;
    }
}
