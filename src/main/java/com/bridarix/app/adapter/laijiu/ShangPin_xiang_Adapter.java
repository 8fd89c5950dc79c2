/*
 * Shows a column of product detail images, one row per ADInfo, each filled by Glide from
 * StaticClass.url_yumingi plus the item's url. Every bind sizes the row's LinearLayout to the
 * screen width and a height of that width times 10.11, and asks Glide for a bitmap of the same
 * size. The views are cached in a ViewHolder kept as the row's tag.
 */
package com.bridarix.app.adapter.laijiu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bridarix.app.R;
import com.bridarix.app.lunbo.ADInfo;
import com.bridarix.app.util.StaticClass;

import java.util.ArrayList;

public class ShangPin_xiang_Adapter extends BaseAdapter{
    Context context;
    ArrayList<ADInfo> list;
    /**
     * Overwritten on each getView call, so a later read of it may see another row's holder.
     */
    private ViewHolder v;
    public ShangPin_xiang_Adapter(Context context, ArrayList<ADInfo> list) {
        this.context=context;
        this.list=list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){

            convertView=View.inflate(context, R.layout.shangpin_xiang_item,null);
             v=new ViewHolder();
            v.im= (ImageView) convertView.findViewById(R.id.item_shangpin_xiang_im);
            v.item_shangpin_xiang_lin= (LinearLayout) convertView.findViewById(R.id.item_shangpin_xiang_lin);
            convertView.setTag(v);
        }
        v= (ViewHolder) convertView.getTag();
        // the image loads asynchronously, so keep this row's holder
        final ViewHolder holder = v;
        Log.i("aaaaa","适配器"+list.get(position).getUrl());
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, read again from the default display on each bind.
        int width=wm.getDefaultDisplay().getWidth();

        // Height is the width times 10.11, truncated to int: a 1080 px wide screen gives 1080 ×
        // 10.11 = 10918.8, so the row is 10918 px tall.
        v.item_shangpin_xiang_lin.setLayoutParams(new AbsListView.LayoutParams(width, (int) ((width)*10.11)));
        // The URL is StaticClass.url_yumingi followed by the item's url. The bitmap is decoded at
        // the row's size, and empty_photo shows until it arrives. The target is the row's image
        // view, so a reused row cancels its earlier request.
        Glide.with(context).load(StaticClass.url_yumingi+list.get(position).getUrl())
                .asBitmap().override(width,(int) ((width)*10.11)).placeholder(R.drawable.empty_photo)
               .into(new BitmapImageViewTarget(holder.im));

        return convertView;
    }
    public class ViewHolder{
        ImageView im;
        LinearLayout item_shangpin_xiang_lin;
    }
}
