/*
 * Binds product review entries to rows of the item_shangpin_pinglun layout: the reviewer's image
 * loaded by GlideUtils.showPic, the nickname, the content and the time. A row is inflated only
 * when no recycled view is given, and its four views are cached in a ViewHolder set as the tag.
 * Each bind refills all four from the entry at that position.
 */
package com.bridarix.app.adapter.laijiu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.xiangqing.PingLunLieBiao;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

public class ShangPin_PingJia_Adapter extends BaseAdapter{
    Context context;
    List<PingLunLieBiao.DataBean.ListBean> list;
    /**
     * Refers to the holder of the row bound last; each getView call replaces it.
     */
    private ViewHolder holder;
    public ShangPin_PingJia_Adapter(Context context, List<PingLunLieBiao.DataBean.ListBean> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, which returns the position, this returns the review bean itself.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_shangpin_pinglun,null);
            holder.im= (ImageView) convertView.findViewById(R.id.item_shangpin_pinglun_im);
            holder.name= (TextView) convertView.findViewById(R.id.item_shangpin_pinglun_name);
            holder.neirong= (TextView) convertView.findViewById(R.id.item_shangpin_pinglun_neirong);
            holder.shijian= (TextView) convertView.findViewById(R.id.item_shangpin_pinglun_shijian);
            convertView.setTag(holder);
        }
        // Read after the if in every case, so new and recycled rows share the binding steps below.
        holder= (ViewHolder) convertView.getTag();
        // The image URL and the row's image view go to GlideUtils, which does the loading.
        GlideUtils.showPic(context,list.get(position).getImage(),holder.im);
        holder.name.setText(list.get(position).getNickname());
        holder.neirong.setText(list.get(position).getContent());
        holder.shijian.setText(list.get(position).getTime());
        return convertView;
    }
   public class ViewHolder{
        ImageView im;
        TextView name;
        TextView neirong;
        TextView shijian;
    }
}
