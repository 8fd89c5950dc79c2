/*
 * Lists coupons a user can claim and lets each row claim its coupon from the server. getView shows
 * the coupon's name, minimum spend, expiry date and remaining count, and wires the claim view to
 * lingqu with that row's couponId. lingqu shows an uncancelable loading dialog and posts the saved
 * token and couponId with OkHttp. Its background callback hides the dialog, parses the reply with
 * Gson and updates the UI through the activity's runOnUiThread, so the context must be a
 * LingQuYouHuiJuanActivity.
 */
package com.bridarix.app.adapter.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.lingyouhuijuan.LingYouHuiJUan;
import com.bridarix.app.ui.activity.impl.main.home.LingQuYouHuiJuanActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.xuanfu.DateUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class LingYouHuiJuan_Adapter extends BaseAdapter {
    private Context context;
    List<LingYouHuiJUan.DataBean> list;
    /**
     * Reused by every getView call; it refers to the holder of the row bound last.
     */
    private Youhua holder;

    public LingYouHuiJuan_Adapter(Context context, List<LingYouHuiJUan.DataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){

            convertView = View.inflate(context, R.layout.item_lingyouhuijuan, null);
            holder = new Youhua();

            holder.title= (TextView) convertView.findViewById(R.id.hongbao_title);
            holder.fanwei= (TextView) convertView.findViewById(R.id.hongbao_fanwei);
            holder.shijian= (TextView) convertView.findViewById(R.id.hongbao_shijian);
            holder.lingqu= (TextView) convertView.findViewById(R.id.hongbao_lingqu);
            holder.shuliang= (TextView) convertView.findViewById(R.id.hongbao_shuliang);
            convertView.setTag(holder);
        }

            // The tag is read after the if in every case, so new and recycled rows go through the
            // same binding steps.
            holder= (Youhua) convertView.getTag();
            String times=DateUtils.shijianchuo(list.get(position).getCouponEffdate());
            holder.fanwei.setText("使用范围:满"+list.get(position).getLimitmoney()+"元使用");
            holder.title.setText(list.get(position).getCouponName());
            holder.shijian.setText("有效期至:"+times);
            holder.shuliang.setText("剩余"+list.get(position).getRestNum()+"张");
            // A fresh listener replaces the old one on each bind and captures this call's
            // position, so a recycled row claims the coupon it now shows.
            holder.lingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is passed on so that its own text can change to claimed.
                    lingqu(list.get(position).getCouponId(),(TextView)v);
                }
            });

        return convertView;
    }
    public class Youhua{
        TextView title;
        TextView fanwei;
        TextView shijian;
        TextView shuliang;
        TextView lingqu;
    }
    /**
     * Claims one coupon. The loading dialog is shown first; it is hidden in onFailure, and in
     * onResponse once the body has been read.
     */
    private void lingqu(int couponId, final TextView lingqu) {
        Alert.customDialogUncancelable(context, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The token is read from SpUtils under the key token, with an empty string when none is
        // stored.
        builder.add("token", SpUtils.getInstance(context).getString("token", ""));
        builder.add("couponId", couponId+"");
        Request request = new Request.Builder()
                .url(StaticClass.url_shiyongwodeyouhuijuan)
                .post(builder.build())
                .build();
        // OkHttp runs both callbacks on a background thread, so toasts and the text change are
        // posted with runOnUiThread. The cast to LingQuYouHuiJuanActivity throws
        // ClassCastException if the adapter was built with any other context.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaaa", "收藏列表返回");
                progresssDialogHide();
                ((LingQuYouHuiJuanActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa", "使用优惠券" + json);
                progresssDialogHide();

                // An empty body ends the call with the dialog hidden, no toast and the row
                // unchanged.
                if (json.length() != 0) {
                    // A body starting with "<ht" is taken as an HTML page rather than JSON, so it
                    // is not handed to Gson and a toast is shown instead.
                    if (!json.startsWith("<ht")) {
                        Gson gson =new Gson();
                        // The reply is parsed into the same LingYouHuiJUan bean as the list, and
                        // only its status is read.
                        LingYouHuiJUan lingYouHuiJUan=gson.fromJson(json,LingYouHuiJUan.class);
                        // Only status "1000" marks the row as claimed; another status (already
                        // claimed, none left) leaves the row as it was.
                        if (lingYouHuiJUan.getStatus().equals("1000")){
                            ((LingQuYouHuiJuanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lingqu.setText("已领取");

                                }
                            });
                        } else {
                            ((LingQuYouHuiJuanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        ((LingQuYouHuiJuanActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }


            }
        });
    }
    /**
     * Dismisses the static Alert.dialog, whichever dialog Alert last stored; the null check covers
     * the case where none has been created.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
