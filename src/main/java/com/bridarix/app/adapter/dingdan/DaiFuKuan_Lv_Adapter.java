/*
 * Binds each line item of one order into a row of R.layout.iyem_dingdan, showing title, price,
 * quantity, order number and an optional image. The list given to the constructor is kept as is,
 * and getCount, getItem and getView all read from it. Row views are recycled through a ViewHolder
 * stored as the view's tag, so child lookups happen once per inflated view.
 */
package com.bridarix.app.adapter.dingdan;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.util.GlideUtils;
import com.bridarix.app.util.ListViewForScrollView;

import java.text.DecimalFormat;
import java.util.List;

public class DaiFuKuan_Lv_Adapter extends BaseAdapter{
	
	/**
	 * Holds the holder of whichever row getView is binding right now. It is reassigned from the
	 * tag on every call, so it is only meaningful inside a single getView call.
	 */
	private ViewHolder holder;
	List<QuanBuDingDan.DataBean.ListBean> list;
	Context context;
	
	public DaiFuKuan_Lv_Adapter(Context context, List<QuanBuDingDan.DataBean.ListBean> list) {
		super();
		this.list = list;
		this.context = context;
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
		// The position doubles as the id, so an id belongs to a slot in the list and not to a
		// particular item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) {
		// Views are inflated and looked up only for a new row. A recycled convertView already
		// carries its holder as the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.iyem_dingdan, null);
			holder.yuanjia = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_yuanjia);
			holder.danjia = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_danjia);
			holder.name = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_name);
			holder.shuliang = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_shuliang);
			holder.id = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_dingdan_id);
			holder.im = (ImageView) convertView.findViewById(R.id.item_dingdna_daifukuan_im);
			convertView.setTag(holder);
		}
		// Reading the tag back covers both the freshly inflated case and the recycled case.
		holder = (ViewHolder) convertView.getTag();
		// The pattern always gives two decimals, for example 12.5 becomes "12.50" and 3 becomes
		// "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		// setFlags replaces the paint's flags rather than adding to them, so this row ends up with
		// exactly strike-through and anti-aliasing on yuanjia.
		holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		holder.name.setText(list.get(position).getProducttitle());
		holder.yuanjia.setText("￥"+df.format(list.get(position).getPrice()));
		holder.danjia.setText("￥"+df.format(list.get(position).getPrice()));
		holder.shuliang.setText("x"+list.get(position).getNum());
		holder.id.setText("订单号:"+list.get(position).getOutOrderId());
		// When there is no image the Glide call is skipped entirely.
		if(list.get(position).getImage()!=null){
			GlideUtils.showPic(context, list.get(position).getImage(), holder.im);
		}
		return convertView;
	}


	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder{
		TextView id;
		ListViewForScrollView lv;
		TextView name;//商品名字
		TextView heji;//合计
		TextView yuanjia;//原价
		TextView danjia;//单价
		TextView shuliang;//数量
		TextView fukuan;//付款
		TextView quxiao;//取消
		ImageView im;
	}


}
