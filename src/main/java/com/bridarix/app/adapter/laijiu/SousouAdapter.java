/*
 * Binds search results into the sousou_item layout and colours the searched text red inside each
 * product name. The query string is fixed when the adapter is built. getView trims it, finds its
 * first occurrence in the name and applies a foreground span over that range, falling back to
 * plain text when there is no match. Each row's views are cached in a youhua holder kept as the
 * row's tag.
 */
package com.bridarix.app.adapter.laijiu;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.SouSuo;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

public class SousouAdapter extends BaseAdapter {
    List<SouSuo.DataBean> list;
    Context context;
    private youhua holder;
    private String ed_str;

    public SousouAdapter(Context context, List<SouSuo.DataBean> list, String ed_str) {
        this.list = list;
        this.context = context;
        this.ed_str = ed_str;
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
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder as the tag.
        if (convertView==null){
           holder=new youhua();
            convertView = View.inflate(context, R.layout.sousou_item, null);
            holder.im=convertView.findViewById(R.id.sousou_im);
            holder.name=convertView.findViewById(R.id.sousou_name);
            holder.qian=convertView.findViewById(R.id.sousou_qian);
            convertView.setTag(holder);
        }
        holder= (youhua) convertView.getTag();
        GlideUtils.showPic(context,list.get(position).getProductImage(),holder.im );
        // Price is shown as the raw value after a yuan sign, with no decimal suffix.
        holder.qian.setText("￥"+list.get(position).getProductMarketPrice());

        /*
字符串颜色变化

如果相关键词颜色变化
 */
        String search = ed_str.trim(); // 获取输入框字符并去除左右空格
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
        SpannableStringBuilder spanStr = new SpannableStringBuilder(list.get(position).getProductName());
        // indexOf is case-sensitive and finds only the first match. For the name "Red Wine" and
        // the query " Wine ", the trimmed "Wine" gives start 4, so the span covers characters 4 to
        // 8. An empty query gives start 0 and a zero-length span, so nothing is coloured.
        int start = list.get(position).getProductName().indexOf(search); // 获取字符出现在列表字符中的角标
        //如果包含相关键词
        if (start != -1) {
            spanStr.setSpan(span, start, start + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(spanStr);
        }else {
            //如果不包括
            holder.name.setText(list.get(position).getProductName());
        }
        return convertView;
    }

    public class youhua{
        ImageView im;
        TextView name;
        TextView qian;
    }


}
