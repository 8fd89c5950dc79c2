/*
 * Binds a list of saved delivery addresses to list rows, one row per element. Each inflated row
 * keeps a holder as its tag, so its three TextViews are looked up only once. The name is shown as
 * it is; the phone and address get fixed Chinese labels in front.
 */
package com.bridarix.app.adapter.address;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.dizhi.DiZhi_ZhanShi;

import java.util.List;

/**
 * The rows of AllAddressActivity: name, phone and address of each saved address.
 */
public class AddAddressAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and not copied. The count and the rows follow whatever
     * it holds when the list view asks, so it must not be null.
     */
    List<DiZhi_ZhanShi.DataBean> list;
    Context context;

    public AddAddressAdapter(Context context, List<DiZhi_ZhanShi.DataBean> list) {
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
        // The position doubles as the id, so ids shift whenever elements are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A freshly inflated row gets a new holder stored as its tag. A recycled row reads that
        // tag back, which works only because every row handed out here was inflated with a holder
        // attached.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_address, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTelePhone = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String concatenation turns a null phone or address into the text "null", e.g. "电话:null".
        holder.tvName.setText(list.get(position).getName());
        holder.tvTelePhone.setText("电话:" + list.get(position).getPhone());
        holder.tvAddress.setText("地址:" + list.get(position).getAddess());
        return convertView;
    }

    /**
     * Caches the three TextViews of one row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvName;
        TextView tvTelePhone;
        TextView tvAddress;
    }
}
