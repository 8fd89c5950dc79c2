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

/**
 * Lists product reviews with an avatar, nickname, content and time.
 */
public class ShangPin_PingJia_Adapter extends BaseAdapter{
    Context context;
    List<PingLunLieBiao.DataBean.ListBean> list;
    /**
     * This holder field is reassigned on every getView call, so it is valid only within one bind.
     */
    private ViewHolder v;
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            v=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_shangpin_pinglun,null);
            v.im= (ImageView) convertView.findViewById(R.id.item_shangpin_pinglun_im);
            v.name= (TextView) convertView.findViewById(R.id.item_shangpin_pinglun_name);
            v.neirong= (TextView) convertView.findViewById(R.id.item_shangpin_pinglun_neirong);
            v.shijian= (TextView) convertView.findViewById(R.id.item_shangpin_pinglun_shijian);
            convertView.setTag(v);
        }
        // This runs on both paths. On a new row it returns the holder just stored.
        v= (ViewHolder) convertView.getTag();
        // The avatar is requested on every bind, recycled rows included.
        GlideUtils.showPic(context,list.get(position).getImage(),v.im);
        v.name.setText(list.get(position).getNickname());
        v.neirong.setText(list.get(position).getContent());
        v.shijian.setText(list.get(position).getTime());
        return convertView;
    }
   public class ViewHolder{
        ImageView im;
        TextView name;
        TextView neirong;
        TextView shijian;
    }
}
