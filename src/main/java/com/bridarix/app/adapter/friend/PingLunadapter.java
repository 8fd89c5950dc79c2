/*
 * Shows reply entries in a ListView, one row per entry, each built from the item_pinglun layout.
 * getView inflates a row only when no recycled view is given and caches its four text views in a
 * ViewHolder stored as the view's tag. It then fills the first text view with colored HTML and
 * hides the other three on every bind. The list is held by reference, not copied, so the adapter
 * reads whatever the caller's list holds when a row is drawn.
 */
package com.bridarix.app.adapter.friend;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.friend.Friend_liebiao;

import java.util.List;

public class PingLunadapter extends BaseAdapter {
    private Context context;
    List<Friend_liebiao.DataBean.JudgeReplyBean> list;
    /**
     * Holds only the holder of the row being bound at the moment; getView overwrites it on every
     * call.
     */
    private ViewHolder holder=null;

    public PingLunadapter(Context context, List<Friend_liebiao.DataBean.JudgeReplyBean> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the reply bean; read the list to
        // get the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pinglun,null);
            holder=new ViewHolder();
            holder.tvname= (TextView) convertView.findViewById(R.id.tv_pinglun_name);
            holder.tvname2= (TextView) convertView.findViewById(R.id.tv_pinglun_name2);
            holder.tvname3= (TextView) convertView.findViewById(R.id.tv_pinglun_name3);
            holder.tvbody= (TextView) convertView.findViewById(R.id.tv_pinglun_body);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, so the findViewById lookups are not
            // repeated.
            holder= (ViewHolder) convertView.getTag();
        }
        // With no addressee the row reads "sender:content". Otherwise it reads "sender 回复
        // addressee:content". Html.fromHtml renders each name in the font color; the names and the
        // content are the users' own text, so they are escaped and show as typed.
        if (list.get(position).getToUser()==null){
            String div="<font color='#476987'>"+TextUtils.htmlEncode(list.get(position).getFormUser())+"</font>:"+TextUtils.htmlEncode(list.get(position).getContent());
            holder.tvname.setText(Html.fromHtml(div));
            holder.tvname2.setVisibility(View.GONE);
            holder.tvname3.setVisibility(View.GONE);
        }else {
            String div="<font color='#476987'>"+TextUtils.htmlEncode(list.get(position).getFormUser())+"</font>"+" 回复 "+
                    "<font color='#476987'>"+TextUtils.htmlEncode(list.get(position).getToUser())+"</font>"+":"
                    +TextUtils.htmlEncode(list.get(position).getContent());
            holder.tvname2.setVisibility(View.GONE);
            holder.tvname3.setVisibility(View.GONE);
            holder.tvname.setText(Html.fromHtml(div));

        }
        // The body view is always hidden, so its unescaped text never shows; the content reaches
        // the user only inside tvname.
        holder.tvbody.setVisibility(View.GONE);
        holder.tvbody.setText(list.get(position).getContent());



        return convertView;
    }
    class ViewHolder{
        TextView tvname;
        TextView tvname2;
        TextView tvname3;
        TextView tvbody;
    }
}
