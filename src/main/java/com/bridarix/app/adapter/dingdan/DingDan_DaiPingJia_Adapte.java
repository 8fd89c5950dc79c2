/*
 * Binds each order in a list to one row of the "to be reviewed" order list, and opens the review
 * screen when a row's review button is tapped. getView inflates a row only when there is no
 * recycled view, caches its child views in a ViewHolder kept as the view's tag, and then fills the
 * quantity and total from the order at that position. A ViewOnClick bound to the position starts
 * EvaluationActivity with that order's outOrderId. The list is kept by reference, so the caller's
 * later edits show only after the adapter is notified.
 */
package com.bridarix.app.adapter.dingdan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.ui.activity.impl.main.pingjia.EvaluationActivity;

import java.util.List;

/**
 * 待评价
 * */
public class DingDan_DaiPingJia_Adapte extends BaseAdapter{
    /**
     * Held by reference, not copied; getCount, getItem and the click handler all index into it, so
     * it must be non-null and positions must stay in range.
     */
    List<QuanBuDingDan.DataBean> list;
    Context context;
    /**
     * Shared scratch field overwritten on every getView call; it is only meaningful while one row
     * is being bound.
     */
    private ViewHolder holder;
    public DingDan_DaiPingJia_Adapte(Context context, List<QuanBuDingDan.DataBean> list) {
        this.list=list;
        this.context=context;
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
        // The position doubles as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context,R.layout.item_dingdan_daipingjia,null);


            holder.yuanjia=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_yuanjia);
            holder.pingjia=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_pingjia);
            holder.im=(ImageView)convertView.findViewById(R.id.item_dingdna_daipingjia_im);
            holder.danjia=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_danjia);
            holder.name=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_name);
            holder.shuliang=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_shuliang);
            holder.heji=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_heji);
            holder.wuliu=(TextView)convertView.findViewById(R.id.item_dingdna_daipingjia_wuliu);

            convertView.setTag(holder);
        }
        // The holder is read back from the tag for both new and recycled rows, so it always belongs
        // to the row now being bound.
        holder=(ViewHolder)convertView.getTag();
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
        // original price is drawn crossed out; its text is not set here, so it keeps whatever the
        // layout gives it.
        holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中线
        holder.shuliang.setText("x" + list.get(position).getNum());
        // The total is concatenated as it is, so for num 2 and totalFee 59.9 this shows "共2件商品
        // 合计:￥59.9(含运费￥0.00)"; the shipping part is fixed text.
        holder.heji.setText("共" + list.get(position).getNum() + "件商品 合计:￥" + list.get(position).getTotalFee()+"(含运费￥0.00)");

        // A new listener on each bind replaces the one a recycled row carried, so a tap always
        // uses the position bound last.
        holder.pingjia.setOnClickListener(new ViewOnClick(position));
        return convertView;
    }
    /**
     * Keeps only an index, not the order itself, and looks the order up in the list when the click
     * happens.
     */
    class ViewOnClick implements View.OnClickListener{
        int index;
        public ViewOnClick(int index) {
            this.index=index;

        }

        @Override
        public void onClick(View v) {
            Intent intent=new Intent(context, EvaluationActivity.class);
            // The lookup happens at click time, so if the list has changed since binding, the id
            // comes from whatever order now sits at that index.
            intent.putExtra("outOrderId", list.get(index).getOutOrderId());
            context.startActivity(intent);
        }
    }
    public class ViewHolder{
        TextView yuanjia;  //原价
        TextView pingjia;  //评价按钮
        ImageView im;   //商品图片
        TextView danjia;//商品单价
        TextView name;  //商品名帧
        TextView shuliang;//商品数量
        TextView wuliu; //查看物流
        TextView heji;  //合计
    }
}
