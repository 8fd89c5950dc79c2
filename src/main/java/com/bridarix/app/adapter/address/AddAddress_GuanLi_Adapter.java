/*
 * Shows the user's saved delivery addresses as rows with name, phone, address, a default checkbox,
 * and edit and delete actions. Edit sends the row's bean as a Serializable extra to
 * XiuGaiAdressActivity, started for a result with request code 1. Delete posts the address's aId
 * to the server and, on status "200", calls the activity's qingqiu on the UI thread. The checkbox
 * posts the same aId to the set-default URL and, without waiting for the reply, marks only the
 * tapped row as default and redraws. Several casts require the adapter's context to be a
 * GuanLi_Adress_Activity.
 */
package com.bridarix.app.adapter.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.dizhi.DiZhi_ZhanShi;
import com.bridarix.app.bean.dizhi.ShanChuAdress;
import com.bridarix.app.ui.activity.impl.main.myaddress.GuanLi_Adress_Activity;
import com.bridarix.app.ui.activity.impl.main.myaddress.XiuGaiAdressActivity;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class AddAddress_GuanLi_Adapter extends BaseAdapter {
    List<DiZhi_ZhanShi.DataBean> list;
    Context context;

    public AddAddress_GuanLi_Adapter(Context context, List<DiZhi_ZhanShi.DataBean> list) {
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
        return position;
    }

    /**
     * position is final because the click listeners made here capture it. Each bind replaces the
     * listeners, so a recycled row acts on its current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_guanli_adress, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTelePhone = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ck = (CheckBox) convertView.findViewById(R.id.item_guanli_adress_ck);
            holder.shanchu = (LinearLayout) convertView.findViewById(R.id.item_guanli_adress_shanchu);
            holder.bianji = (LinearLayout) convertView.findViewById(R.id.item_guanli_adress_bianji);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getName());
        holder.tvTelePhone.setText("电话:" + list.get(position).getPhone());
        holder.tvAddress.setText("地址:" + list.get(position).getAddess());
        holder.bianji.setOnClickListener(new View.OnClickListener() {//编辑
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XiuGaiAdressActivity.class);
                Bundle bundle = new Bundle();
                // The bean is put in the Bundle as it is, so DiZhi_ZhanShi.DataBean has to be
                // Serializable for putSerializable to compile.
                DiZhi_ZhanShi.DataBean dataBean=list.get(position);
                bundle.putSerializable("data",dataBean);
                intent.putExtras(bundle);
                ((GuanLi_Adress_Activity)context).startActivityForResult(intent,1);
            }
        });
        holder.shanchu.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View v) {
                shanchu(position);//删除地址
            }
        });
        holder.ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                she_moren(position);//设置默认地址
                Log.i("aaaaaaa","点击");
                // Clears every other row's flag so just one address is default locally; for
                // example, with three rows and position 1 tapped, the flags become 0, 1, 0.
                for(int i=0;i<list.size();i++){
                    if(i==position){
                        Log.i("aaaa","1");
                        list.get(i).setIsdefault(1);
                    }else{
                        Log.i("aaaa","0");
                        list.get(i).setIsdefault(0);
                    }
                }
                // Rebinds all rows, so the block below redraws each checkbox and its label from
                // the new flags.
                notifyDataSetChanged();
            }
        });

        // The checked state and label are set on every bind because a recycled checkbox keeps its
        // old state. setChecked does not fire the OnClickListener above, so this sends no request.
        if (list.get(position).getIsdefault()==1) {
            holder.ck.setChecked(true);
            holder.ck.setText("默认地址");
        } else {
            holder.ck.setChecked(false);
            holder.ck.setText("设为默认");
        }
        return convertView;
    }

    //删除收货地址
    private void shanchu(final int position) {
        Log.i("aaaaaaa", "删除收货地址2323");
        // A new client per call, and enqueue runs the callback on a background thread, which is
        // why all UI work below goes through runOnUiThread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Adding "" turns the id into the string the form field needs.
        builder.add("aId", list.get(position).getAId() + "");
        final Request request = new Request.Builder()
                .url(StaticClass.url_shanchu_shouhuodizhi)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "删除收货地址" + json);
                // An empty body returns with no toast and no refresh.
                if (json.length() != 0) {
                    // A body starting with "<ht" is an HTML page, not JSON, so it skips Gson and
                    // shows the network-error toast.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson g = new Gson();
                        ShanChuAdress shanChuAdress = g.fromJson(json, ShanChuAdress.class);
                        // Status is compared as the string "200". Any other value shows the same
                        // toast as an HTML reply.
                        if (shanChuAdress.getStatus().equals("200")) {
                            ((GuanLi_Adress_Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((GuanLi_Adress_Activity) context).qingqiu();
                                }
                            });
                        } else {
                            ((GuanLi_Adress_Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        ((GuanLi_Adress_Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //设置默认收货地址
    private void she_moren(final int position) {
        // The server reply is only logged and never parsed, so the local default change made in
        // the click handler stands whatever the server returns.
        Log.i("aaaaaaa", "设为默认收货地址2323");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("aId", list.get(position).getAId() + "");
        final Request request = new Request.Builder()
                .url(StaticClass.url_morenshouhuo)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "设为默认收货地址" + json);
            }
        });
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvTelePhone;
        TextView tvAddress;
        LinearLayout bianji;
        LinearLayout shanchu;
        CheckBox ck;
    }
}
