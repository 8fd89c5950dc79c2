/*
 * Shows the images picked for a new post, one row each. Glide loads each path or URL
 * center-cropped into the row, and the row's delete button passes its position back to the hosting
 * Friend_FaBu_Activity through adapter_shanchu_huidiao.
 */
package com.bridarix.app.adapter.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.fridend.Friend_FaBu_Activity;

import java.util.ArrayList;

public class PengYouQuan_xiangche_Adapter extends BaseAdapter{

    Context context;
    ArrayList<String> list;
    private final Friend_FaBu_Activity activity;
    private ViewHolder holder;

    public PengYouQuan_xiangche_Adapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        // The cast throws ClassCastException unless the adapter is created from a
        // Friend_FaBu_Activity.
        activity = (Friend_FaBu_Activity) context;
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
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){

            convertView=View.inflate(context, R.layout.item_pengyouquan_xiangche, null);
            holder = new ViewHolder();
            holder.im = (ImageView) convertView.findViewById(R.id.item_pengyouquan_im);
            holder.shanchu = (ImageView) convertView.findViewById(R.id.item_pengyouquan_shanchu);
            convertView.setTag(holder);
        }
        // Reading the tag covers both newly inflated and recycled rows, so holder always matches
        // convertView.
        holder = (ViewHolder) convertView.getTag();
        /**
         * 展示显示
         */
        Glide.with(context).load(list.get(position)).centerCrop().into(holder.im);
        /**
         * 点击删除图片
         */
        holder.shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every getView call, so a recycled row reports its
                // current position rather than the one it first showed.
                activity.adapter_shanchu_huidiao(position);
            }
        });
        return convertView;
    }

    public class ViewHolder{
        ImageView im,shanchu;
    }

}
