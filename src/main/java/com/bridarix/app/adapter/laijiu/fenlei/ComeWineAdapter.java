/*
 * Fills a list of casual wine entries into the item_laijiu_wine layout: the picture is loaded
 * through GlideUtils, then the product name, remark and unit price are set as text. Each row's
 * views are looked up once, cached in a ViewHolder set as the row's tag, and reused when the list
 * recycles the row.
 */
package com.bridarix.app.adapter.laijiu.fenlei;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.laijiu_fenlei.YiJianLaiJiuInfo;
import com.bridarix.app.util.GlideUtils;

import java.util.List;

public class ComeWineAdapter extends BaseAdapter {

    private Context context;
    private List<YiJianLaiJiuInfo.DataBean.CasualBean> casual;
    private ViewHolder viewHloder;

    public ComeWineAdapter(Context context, List<YiJianLaiJiuInfo.DataBean.CasualBean> casual) {
        this.context = context;
        this.casual = casual;
    }

    @Override
    public int getCount() {
        return casual.size();
    }

    @Override
    public Object getItem(int position) {
        return casual.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh row is inflated; a recycled convertView already carries its holder, which
        // is read back from the tag below.
        if (convertView == null) {
            viewHloder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_laijiu_wine, null);
            viewHloder.winepic = convertView.findViewById(R.id.iv_winepic);
            viewHloder.winename = convertView.findViewById(R.id.tv_winename);
            viewHloder.winetype = convertView.findViewById(R.id.tv_winetype);
            viewHloder.wineprice = convertView.findViewById(R.id.tv_wineprice);
            convertView.setTag(viewHloder);
        }
        viewHloder = (ViewHolder) convertView.getTag();

        GlideUtils.showPic(context,casual.get(position).getPicUrl(),viewHloder.winepic);
        // Name and remark pass through toString before display, and the remark fills the view held
        // as winetype.
        viewHloder.winename.setText(casual.get(position).getProductName().toString());
        viewHloder.winetype.setText(casual.get(position).getRemark().toString());
        // Unit price becomes text by string concatenation, with no currency sign or number
        // formatting.
        viewHloder.wineprice.setText(""+casual.get(position).getUnitPrice());

        return convertView;
    }

    public class ViewHolder {

        ImageView winepic;
        TextView winename;
        TextView winetype;
        TextView wineprice;
    }

}
