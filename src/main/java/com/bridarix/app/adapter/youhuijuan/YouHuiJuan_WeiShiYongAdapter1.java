/*
 * Lists unused coupons in the item_youhuijuan_weishiyong1 layout, showing each coupon's price and
 * its effective date. getView caches the price and time views in a ViewHolder stored as the row's
 * tag. It then boxes getCouponEffdate into a Long and formats it as a year-month-day string.
 */
package com.bridarix.app.adapter.youhuijuan;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.YouhuijuanJson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class YouHuiJuan_WeiShiYongAdapter1 extends BaseAdapter {

    Context context;
    List<YouhuijuanJson.DataBean> list;
    private ViewHolder viewHolder;
    private Date date;

    public YouHuiJuan_WeiShiYongAdapter1(Context context, List<YouhuijuanJson.DataBean> list) {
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
        // The layout is inflated and its two text views looked up only for a fresh row; recycled
        // rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_youhuijuan_weishiyong1, null);
            viewHolder = new ViewHolder();

            viewHolder.price = convertView.findViewById(R.id.item_youhuijuan_weishiyong_price);
            viewHolder.time = convertView.findViewById(R.id.item_youhuijuan_weishiyong_time);

            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
       // Boxing to Long lets SimpleDateFormat.format, which takes an Object, treat the number as
       // milliseconds since the epoch in the device's default time zone. A value counted in
       // seconds would therefore show a date close to the epoch.
       Long  timestamp=new Long(list.get(position).getCouponEffdate());//转成Long

        // This local string shadows the date field of the same name, and only the local string
        // reaches the view.
        String date=simpleDateFormat.format(timestamp);//用simpleDateFormat这个对象的format方法格式化时间戳
        Log.i("aaaaaa",date+"=======");

        viewHolder.time.setText(""+date);

        // Price becomes text by concatenation, with no currency sign or number formatting.
        viewHolder.price.setText("" + list.get(position).getCouponPrice());

        return convertView;
    }

    public class ViewHolder {
        TextView price;
        TextView time;

    }
}
