/*
 * Lists shops as rows showing name, phone and address, and lets the user call a shop after
 * confirming in a dialog. getView binds each row and attaches a fresh ViewOnClick carrying that
 * row's position to its phone area. When tapped, ViewOnClick builds a custom dialog whose cancel
 * and confirm buttons both dismiss it through the dialog it stored. Confirm also opens the dialer
 * with the shop's number, looked up again by the stored index when the button is pressed.
 */
package com.bridarix.app.adapter.Shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.bean.ShopJson;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<ShopJson.DataBean> listShopJson;
    public ShopAdapter(Context context, List<ShopJson.DataBean> listShopJson){
        this.context = context;
        this.listShopJson = listShopJson;
        mInflater  = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return listShopJson.size();
    }

    @Override
    public Object getItem(int position) {
        return listShopJson.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Filled either by inflating a new row or from the tag of a recycled one, so the setText
        // calls below always hit the current row's views.
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null root, so the row keeps no layout params from the list until the
            // ListView adds it.
            convertView = mInflater.inflate(R.layout.item_shopselect, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTelePhone = (TextView) convertView.findViewById(R.id.tvTelephone);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(listShopJson.get(position).getShopName());
        holder.tvTelePhone.setText("电话:" + listShopJson.get(position).getShopPhone());
        holder.tvAddress.setText("地址:"+listShopJson.get(position).getShopAddess().toString());
        // Looked up on every bind instead of being kept in the holder. A new listener replaces the
        // old one each time, so a recycled row dials the shop at its current position and not the
        // one it first showed.
        LinearLayout llTel = (LinearLayout)convertView.findViewById(R.id.llTel);
        llTel.setOnClickListener(new ViewOnClick(position));
        return convertView;
    }
    static class ViewHolder {
        TextView tvName;
        TextView tvTelePhone;
        TextView tvAddress;
        ImageView ivPic;
    }
    /**
     * Holds a row index so the click can read that shop's phone from listShopJson when it fires,
     * and not when the listener is made.
     */
    class ViewOnClick implements View.OnClickListener {
        /**
         * Set only when show() returns; the button listeners read it later, on a click, by which
         * time the dialog exists.
         */
        private AlertDialog phone_dig;
        int index;

        public ViewOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The adapter's context must be an Activity (ShopSelectActivity or NearShopActivity).
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // The layout is inflated with the activity view R.id.dialog as its parent.
            View layout = inflater.inflate(R.layout.dig_dianpu_phone,
                    (ViewGroup) ((Activity)context).findViewById(R.id.dialog));
            TextView dig_dianpu_phone_te = (TextView) layout.findViewById(R.id.dig_dianpu_phone_te);
            layout.findViewById(R.id.dig_dianpu_phone_quxiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phone_dig.dismiss();
                }
            });
            layout.findViewById(R.id.dig_dianpu_phone_queding).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phone_dig.dismiss();
                    Intent phoneIntent = new Intent(
                            Intent.ACTION_DIAL, Uri
                            .parse("tel:" + listShopJson.get(index).getShopPhone()));
                    context.startActivity(phoneIntent);
                }
            });
            // The prompt shows the same number that the confirm button passes to the dialer.
            dig_dianpu_phone_te.setText("确认呼叫"
                    + listShopJson.get(index).getShopPhone() + "吗？");
            AlertDialog.Builder phone_builder = new AlertDialog.Builder(context);
            phone_builder.setView(layout);
            // show() both builds and displays the dialog, and returns the instance the two buttons
            // dismiss.
            phone_dig =phone_builder.show();
        }
    }
}
