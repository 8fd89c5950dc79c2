/*
 * Lists orders awaiting shipment, one row per order. Each row shows a total line, the order's
 * items in a nested list driven by DaiFuKuan_Lv_Adapter, a ship-reminder button and a refund
 * button. A refund click opens a BottomView offering three fixed reasons and a cancel option.
 * Picking a reason posts the token, outOrderId and reason to StaticClass.url_tuikuan_request, and
 * on status "1000" the sheet closes and the owning DaiFaHuoFragment reloads through qingqiu(). The
 * context must be a DingDanActivity, because the callbacks cast it to post to the UI thread and to
 * start activities.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.bean.dingdan.TuiKuanInfo;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.dingdan.fragment.DaiFaHuoFragment;
import com.bridarix.app.ui.activity.impl.dingdan.xiangqing.WeiFuKuanActivity;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tandong.bottomview.view.BottomView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class DingDan_DaiFaHuo_Adapte extends BaseAdapter {

    private ViewHolder holder;
    List<QuanBuDingDan.DataBean> list;
    Context context;
    /**
     * Used here to reload the list after a successful refund request.
     */
    DaiFaHuoFragment daiFaHuoFragment;

    public DingDan_DaiFaHuo_Adapte(Context context, List<QuanBuDingDan.DataBean> list, DaiFaHuoFragment daiFaHuoFragment) {
        super();
        this.daiFaHuoFragment = daiFaHuoFragment;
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
            // Inflation and view lookup happen only for a brand-new row. Recycled rows reuse the
            // holder stored in the tag.
            convertView = View.inflate(context, R.layout.item_dingdan_daifahuo, null);
            holder.heji = (TextView) convertView.findViewById(R.id.item_dingdna_daifahuo_heji);
            holder.tixing = (TextView) convertView.findViewById(R.id.item_dingdna_daifahuo_wuliu);
            holder.tuihuo = (TextView) convertView.findViewById(R.id.item_dingdna_daifahuo_queren);
            holder.lv = (ListViewForScrollView) convertView.findViewById(R.id.dingdan_daifahuo_lv);
            holder.tixing = (TextView) convertView.findViewById(R.id.item_dingdna_daifahuo_tixing);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        DecimalFormat df = new DecimalFormat("0.00");
        // Builds the summary text. For example, num 3 and totalFee 25.5 give "共3件商品
        // 合计:￥25.50(含运费￥0)". Shipping is always printed as 0.
        holder.heji.setText("共" + list.get(position).getNum() + "件商品" + " 合计:￥" + df.format(list.get(position).getTotalFee()) + "(含运费￥0)");
        // getList() must not be null. The nested adapter is attached only when the order has
        // items; otherwise a recycled row drops the previous order's items.
        if (list.get(position).getList().size() != 0) {
            // A fresh nested adapter is built on every bind, wrapping this order's own item list.
            BaseAdapter adapter = new DaiFuKuan_Lv_Adapter(context, list.get(position).getList());
            holder.lv.setAdapter(adapter);
        } else {
            holder.lv.setAdapter(null);
        }
        // Listeners are set again on every bind, so a recycled row never acts on the position it
        // was previously bound to.
        holder.tixing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tixing_dialog();
            }
        });
        //退款
        if (list.get(position).getStatus() == 101) {
            holder.tuihuo.setText("退款中");
        } else {
            holder.tuihuo.setText("退款");
        }
        holder.tuihuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is read again at click time, so it reflects the list as it stands
                // when the user taps.
                if (list.get(position).getStatus() != 101) {
                    // Each click builds a new sheet and overwrites the shared bottomView field.
                    // Any later dismiss acts on the most recently opened sheet.
                    bottomView = new BottomView(context, R.style.BottomViewTheme_Defalut, R.layout.paopao_tuihuo_xuanzhe);
                    bottomView.setAnimation(R.style.BottomToTopAnim);
                    bottomView.showBottomView(true);

                    //初始化popwindow
                    RelativeLayout one = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_one);
                    RelativeLayout two = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_two);
                    RelativeLayout three = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_three);
                    RelativeLayout quxiao = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_quxiao);
                    // Each reason row stores its text in tuikuanliyou and sends the request
                    // straight away. The sheet stays open until a "1000" response closes it.
                    one.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tuikuanliyou = "买多了";
                            tuikuan_request(position, tuikuanliyou);
                        }
                    });
                    two.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tuikuanliyou = "不想要了";
                            tuikuan_request(position, tuikuanliyou);
                        }
                    });
                    three.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            tuikuanliyou = "到店铺购买";
                            tuikuan_request(position, tuikuanliyou);
                        }
                    });
                    quxiao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes the sheet; no request is sent.
                            bottomView.dismissBottomView();
                        }
                    });
                }
            }
        });

        // The click uses the outer position, which is the order, and ignores itemPosition. Tapping
        // any item therefore opens the detail screen for the same order, with "dingdan" set to
        // "16" and request code 116.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                Intent intent = new Intent(context, WeiFuKuanActivity.class);
                intent.putExtra("outOrderId", list.get(position).getOutOrderId());
                intent.putExtra("dingdan", "16");
                ((DingDanActivity) context).startActivityForResult(intent, 116);
            }
        });
        return convertView;
    }

    //退款发送请求
    private void tuikuan_request(int position, String tuikuanliyou) {
        // A new client is built for each request. The form body carries token, outOrderId and
        // refunReason.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The token is read from SpUtils and falls back to "" when none is stored.
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", list.get(position).getOutOrderId());
        builder.add("refunReason", tuikuanliyou);
        Request request = new Request.Builder().url(StaticClass.url_tuikuan_request).post(builder.build()).build();
        // enqueue returns at once and the callback runs off the main thread. That is why every UI
        // change below is posted through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                // An empty body is ignored, with no message and no refresh.
                if (json.length() != 0) {
                    // A body starting with "<ht" is treated as an HTML page rather than JSON, and
                    // the user only sees a toast.
                    if (json.substring(0, 3).equals("<ht")) {
                        ((DingDanActivity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "退款请求返回" + json);
                        Gson gson = new Gson();
                        final TuiKuanInfo tuikuan = gson.fromJson(json, TuiKuanInfo.class);
                        // Status "1000" closes the sheet, reloads the fragment and shows the
                        // server's message. Any other status only shows the message and leaves the
                        // sheet open.
                        if (tuikuan.getStatus().equals("1000")) {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    bottomView.dismissBottomView();
                                    daiFaHuoFragment.qingqiu();
                                    Toast.makeText(context, tuikuan.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, tuikuan.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is only logged; the sheet stays open and the user sees
                // nothing.
                Log.i("aaaaaa", "退款请求失败");
            }
        });
    }

    /**
     * Holds the most recently chosen refund reason. Each reason click sets it just before calling
     * tuikuan_request.
     */
    private String tuikuanliyou = "";
    /**
     * Shows a local confirmation dialog only; no request is sent when the reminder is tapped.
     */
    protected void tixing_dialog() {//提醒发货
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("亲，已经提醒小二发货了，请耐心等待");
        builder.setIcon(R.mipmap.tanhao);
        builder.setTitle("发货提醒");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * A confirmation dialog whose confirm button dismisses it and shows a waiting toast without
     * contacting the server.
     */
    protected void dialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认要申请退款吗？");
        builder.setIcon(R.mipmap.tanhao);
        builder.setTitle("申请退款提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(context, "请耐心等待客服人员与您联系", Toast.LENGTH_SHORT).show();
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
    /**
     * Shared across all rows and reassigned each time a refund sheet is opened.
     */
    private BottomView bottomView;//底部弹窗

    /**
     * Caches a row's views. getView assigns heji, tixing, tuihuo and lv.
     */
    public class ViewHolder {
        ListViewForScrollView lv;

        TextView heji;// 合计
        TextView tuihuo;// 退货
        TextView tixing;// 提醒发货

        TextView name;// 商品名字
        TextView yuanjia;// 原价
        TextView danjia;// 单价
        TextView shuliang;// 数量
        ImageView im;
    }

}
