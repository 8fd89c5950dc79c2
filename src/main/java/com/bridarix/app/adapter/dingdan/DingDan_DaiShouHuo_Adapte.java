/*
 * Shows "awaiting receipt" orders, each row with a formatted total, a nested list of the order's
 * products, a logistics button and a confirm-receipt button. Tapping confirm opens a dialog whose
 * positive button calls shouhuo_request, which POSTs the saved token and the order's outOrderId
 * through OkHttp. On a "1000" status the callback marks that order with status 128 on the UI
 * thread and refreshes, so the row's button turns to 已完成. The context is cast to DingDanActivity
 * in several places, so the adapter must be built with that activity.
 */
package com.bridarix.app.adapter.dingdan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.bean.dingdan.QueRenShouHuoInfo;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.dingdan.wuliu.ChaKanWuLiuActivity;
import com.bridarix.app.ui.activity.impl.dingdan.xiangqing.WeiFuKuanActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 待收货
 * */

public class DingDan_DaiShouHuo_Adapte extends BaseAdapter {
    /**
     * Shared scratch field reset on each getView call; it is valid only while one row is being
     * bound.
     */
    private ViewHolder holder;
    List<QuanBuDingDan.DataBean> list;
    Context context;

    public DingDan_DaiShouHuo_Adapte(Context context, List<QuanBuDingDan.DataBean> list) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_dingdan_daishouhuo, null);


            holder.heji = (TextView) convertView.findViewById(R.id.item_dingdna_daishouhuo_heji);
            holder.wuliu = (TextView) convertView.findViewById(R.id.item_dingdna_daishouhuo_wuliu);
            holder.shouhuo = (TextView) convertView.findViewById(R.id.item_dingdna_daishouhuo_queren);
            holder.lv = (ListViewForScrollView) convertView.findViewById(R.id.daishouhuo_lv);


            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // "0.00" always prints two decimals, so a total of 59.9 shows as "59.90" and 3 as "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        holder.heji.setText("共" + list.get(position).getNum() + "件商品 合计:￥" + df.format(list.get(position).getTotalFee()) + "(含运费￥0.00)");

        // getList must not be null; an empty list clears the nested adapter so a recycled row does
        // not keep the previous order's products.
        if (list.get(position).getList().size() != 0) {
            BaseAdapter adapter = new DaiFuKuan_Lv_Adapter(context, list.get(position).getList());
            holder.lv.setAdapter(adapter);
        } else {
            holder.lv.setAdapter(null);
        }
        // Listeners are recreated on every bind and capture this call's final position, which
        // replaces the handlers a recycled row carried.
        holder.shouhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(position);
            }
        });
        holder.wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChaKanWuLiuActivity.class);
                // ChaKanWuLiuActivity receives the order id under the key "orderids", not
                // "outOrderId" as the detail screen does.
                intent.putExtra("orderids", list.get(position).getOutOrderId());
                context.startActivity(intent);
            }
        });
        //跳转到详情页面
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // Whichever product is tapped, itemPosition is ignored and the detail screen opens
                // for the whole order at the outer position; the result comes back to
                // DingDanActivity with request code 132.
                Intent intentTiaozhuan = new Intent(context, WeiFuKuanActivity.class);
                intentTiaozhuan.putExtra("outOrderId", list.get(position).getOutOrderId());
                intentTiaozhuan.putExtra("dingdan", "32");
                ((DingDanActivity) context).startActivityForResult(intentTiaozhuan, 132);
            }
        });
        //根据status, 当为128时显示已完成
        if (list.get(position).getStatus() == 128) {
            // Both branches set the text, so a recycled row never keeps 已完成 from a different
            // order.
            holder.shouhuo.setText("已完成");
        }else {
            holder.shouhuo.setText("确认收货");
        }
        return convertView;
    }


    /**
     * Only the positive button goes on to send the request; the negative one just closes the
     * dialog.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请点击确认收货");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shouhuo_request(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void shouhuo_request(final int position) {

        // The uncancelable dialog is reached through Alert.dialog, which progresssDialogHide
        // dismisses in both the failure and response callbacks.
        Alert.customDialogUncancelable(context, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", list.get(position).getOutOrderId());
        Request request = new Request.Builder()
                .url(StaticClass.url_querenshouhuo)
                .post(builder.build())
                .build();

        // enqueue runs the callbacks off the main thread, which is why list changes and toasts are
        // posted through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progresssDialogHide();
                ((DingDanActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "查看物流请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is read in full into a string before
                // anything else.
                String json = response.body().string();
                final QueRenShouHuoInfo queren;
                progresssDialogHide();
                Log.i("aaaaaaa", "确认收货请求" + json);
                // An empty body ends here with no feedback; a body starting with "<ht" is taken as
                // an HTML page and skipped; anything else is parsed as QueRenShouHuoInfo JSON.
                if (json.length() == 0) {
                    return;
                } else if (json.substring(0, 3).equals("<ht")) {

                } else {
                    Gson gson = new Gson();
                    queren = gson.fromJson(json, QueRenShouHuoInfo.class);

                    // Only the status "1000" counts as success; any other status ends the callback
                    // without a message to the user.
                    if (queren.getStatus().equals("1000")) {
                        ((DingDanActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Setting 128 locally and notifying rebinds the row, so the button
                                // reads 已完成 without fetching the list again.
                                list.get(position).setStatus(128);
                                notifyDataSetChanged();
                                Toast.makeText(context, "" + queren.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }


    private void wuliu_request(int position) {

        Alert.customDialogUncancelable(context, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("orderids", "100790"); //测试订单号100790
        Request request = new Request.Builder()
                .url(StaticClass.url_chakanwuliu)
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", e.getMessage());
                progresssDialogHide();
                ((DingDanActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "查看物流请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                progresssDialogHide();
                json = json.replace("\\", "");
                Log.i("aaaaaaa", "查看物流请求" + json);

            }
        });
    }

    /**
     * Dismisses only when Alert has created a dialog; with none shown, this does nothing.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null)
            Alert.dialog.dismiss();
    }

    /**
     * getView fills only heji, wuliu, shouhuo and lv; the other fields stay null.
     */
    public class ViewHolder {
        TextView yuanjia;  //原价
        TextView shouhuo;  //确认收货按钮
        ImageView im;   //商品图片
        TextView danjia;//商品单价
        TextView name;  //商品名帧
        TextView shuliang;//商品数量
        TextView wuliu; //查看物流
        TextView heji;  //合计
        ListViewForScrollView lv; //购物车详情列表
    }
}
