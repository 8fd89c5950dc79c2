/*
 * Shows logistics tracking entries as list rows, each with a time and an info text. The first
 * entry gets green text, its own icon and a hidden connector view, and every later row gets black
 * text and a second icon. Each row's child views are found once when the row is inflated, then
 * kept in a youhua holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.bridarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.ChaKanWuLiu;

import java.util.List;

//物流查看
public class ChaKanWuLiuAdapter extends BaseAdapter {
    Context context;
    List<ChaKanWuLiu.DataBean.ContextBean> list;
   /**
    * Shared across all getView calls and overwritten from the row's tag on every call, so it only
    * points at the current row's views while that call runs.
    */
   private youhua holder;

    public ChaKanWuLiuAdapter(Context context, List<ChaKanWuLiu.DataBean.ContextBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder=new youhua();
            convertView=View.inflate(context, R.layout.item_chakanwuliu,null);
            holder.im=(ImageView)convertView.findViewById(R.id.wuliu_item_im);
            holder.neirong=(TextView) convertView.findViewById(R.id.wuliu_item_zhuangtai);
            holder.shijian=(TextView) convertView.findViewById(R.id.wuliu_item_shijian);
            holder.view=convertView.findViewById(R.id.wuliu_view);
            convertView.setTag(holder);
        }
        // Reading the tag again right after setTag means both new and recycled rows reach the same
        // code below.
        holder=(youhua) convertView.getTag();
        // Both branches set colour, icon and visibility because recycled rows keep their old
        // state; for example, a row first shown at position 0 and reused for position 3 would
        // otherwise stay green.
        if(position==0){
            holder.neirong.setTextColor(Color.rgb(0,204,0));
            holder.im.setImageResource(R.mipmap.wuliu_yuan1);
           // INVISIBLE, unlike GONE, keeps the view's space, so the first row has the same layout
           // as the others.
           holder.view.setVisibility(View.INVISIBLE);
        }else{
            holder.view.setVisibility(View.VISIBLE);
                holder.neirong.setTextColor(context.getResources().getColor(R.color.black));
                holder.im.setImageResource(R.mipmap.wuliu_yuan2);
        }
            holder.shijian.setText(list.get(position).getPickUpTime());
            holder.neirong.setText(list.get(position).getLogisticsInfo());
        return convertView;
    }

   public class youhua{
       ImageView im;
       TextView shijian;
       TextView neirong;
       View view;
   }
}
