/*
 * Shows a list of orders as ListView rows and wires each row's buttons according to the order's
 * numeric status. getView picks one of three button panels by status, fills a nested list with the
 * order's items, and sets handlers that open the payment, logistics or detail screens or show
 * confirmation dialogs. Confirmed actions send form POSTs through OkHttp carrying the stored token
 * and the order's outOrderId. Their callbacks run off the UI thread and go back through the
 * hosting DingDanActivity before touching views or the list. After a refund the fragment reloads,
 * while cancel and receipt confirmation edit the shared list in place and call
 * notifyDataSetChanged.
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
import com.bridarix.app.bean.dingdan.ChaKanWuLiu;
import com.bridarix.app.bean.dingdan.QuXiaoDingDan;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.bean.dingdan.QueRenShouHuoInfo;
import com.bridarix.app.bean.dingdan.TuiKuanInfo;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.dingdan.fragment.QuanBuDingDanFragment;
import com.bridarix.app.ui.activity.impl.dingdan.wuliu.ChaKanWuLiuActivity;
import com.bridarix.app.ui.activity.impl.dingdan.xiangqing.WeiFuKuanActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.zhifu.ZhifuActivity;
import com.bridarix.app.util.Alert;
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

/**
 * Each position is one order bean, and item ids are plain positions, so an id names a different
 * order once an entry is removed.
 */
public class DingDan_QuanBu_Adapte extends BaseAdapter {
    Context context;
    /**
     * The caller's list itself, not a copy: quxiao_dingdan removes entries from it and
     * shouhuo_request changes an entry's status, so the caller sees both changes.
     */
    List<QuanBuDingDan.DataBean> list;
    /**
     * Used only after a successful refund, to call qingqiu() so the fragment reloads; it is
     * dereferenced there without a null check.
     */
    QuanBuDingDanFragment quanBuDingDanFragment;
    /**
     * Holds the last refund reason picked in the popup; tuikuan_request takes the reason as a
     * parameter of the same name, so it reads the argument, not this field.
     */
    private String tuikuanliyou = "";
    //底部弹出popup
    private BottomView bottomView;


    /**
     * Stores the three references as given; a null list would fail at the first getCount call.
     */
    public DingDan_QuanBu_Adapte(Context context, List<QuanBuDingDan.DataBean> list,QuanBuDingDanFragment quanBuDingDanFragment) {
        this.quanBuDingDanFragment = quanBuDingDanFragment;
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

    /**
     * The position doubles as the id, since the order beans are not asked for a stable key.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookups run only for a new row; a recycled convertView
        // already carries its ViewHolder as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_dingdan_quanbu, null);
            holder.rlweifukuan = (RelativeLayout) convertView.findViewById(R.id.rl_weifukuan);
            holder.rldaifa = (RelativeLayout) convertView.findViewById(R.id.rl_daifa);
            holder.rldaishou = (RelativeLayout) convertView.findViewById(R.id.rl_daishou);
            holder.tvfatui = (TextView) convertView.findViewById(R.id.item_dingdna_fahuo_tuikuan);
            holder.tvdaifati = (TextView) convertView.findViewById(R.id.item_dingdna_tixing_fahuo);
            holder.tvshouwu = (TextView) convertView.findViewById(R.id.item_dingdna_daishou_wuliu);
            holder.tvshoukuan = (TextView) convertView.findViewById(R.id.item_dingdna_daishou_queren);
            holder.quxiao = (TextView) convertView.findViewById(R.id.item_dingdna_quxiao_dingdan);
            holder.queren = (TextView) convertView.findViewById(R.id.item_dingdna_weifu_fukuan);
            holder.heji = (TextView) convertView.findViewById(R.id.item_dingdna_quanbu_heji);
            holder.lv = (ListViewForScrollView) convertView.findViewById(R.id.quanbudingdan_lv);
            convertView.setTag(holder);
        }
        // The shared field holder is overwritten on every bind, so after binding it points at the
        // holder of the last row bound, not at any row that was clicked.
        holder = (ViewHolder) convertView.getTag();
        // Formats to exactly two decimals, for example 12.5 becomes 12.50; the pay handler below
        // captures this same formatter for the price it sends.
        final DecimalFormat df = new DecimalFormat("0.00");
        // Produces text like 共3件商品 合计:￥12.50(含运费￥0); the shipping amount is a fixed literal, not
        // read from the order.
        holder.heji.setText("共"+list.get(position).getNum()+"件商品 合计:￥"+df.format
                (list.get(position).getTotalFee())+"(含运费￥0)");
        // A new nested adapter is set only when the order has at least one item; otherwise a
        // recycled row drops the previous order's items.
        if (list.get(position).getList().size()!=0) {
            BaseAdapter adapter = new DaiFuKuan_Lv_Adapter(context, list.get(position)
                    .getList());
            holder.lv.setAdapter(adapter);
        } else {
            holder.lv.setAdapter(null);
        }

        // Each status block sets all three panel visibilities itself, so exactly one panel shows
        // for statuses 1, 16, 101, 32 and 128.
        if (list.get(position).getStatus() == 1) {
            holder.rlweifukuan.setVisibility(View.VISIBLE);
            holder.rldaifa.setVisibility(View.GONE);
            holder.rldaishou.setVisibility(View.GONE);
            // Pay opens ZhifuActivity with the order id under dingdan_id and the total as a
            // formatted string under zongjia, for example "12.50", not as a number.
            holder.queren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ZhifuActivity.class);
                    intent.putExtra("dingdan_id", list.get(position).getOutOrderId());
                    intent.putExtra("zongjia", df.format(list.get(position).getTotalFee()));
                    Log.i("aaaa", "aaaqqq"+list.get(position).getTotalFee());
                    context.startActivity(intent);
                }
            });
            // Cancelling goes through a confirmation dialog first; no request is sent from this
            // click.
            holder.quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quxiao_dialog(position);
                }
            });
        }

        if (list.get(position).getStatus() == 16) {
            holder.rlweifukuan.setVisibility(View.GONE);
            holder.rldaifa.setVisibility(View.VISIBLE);
            holder.rldaishou.setVisibility(View.GONE);
            holder.tvfatui.setText("退款");
            // a recycled row may still be disabled from the "refunding" state
            holder.tvfatui.setEnabled(true);
            holder.tvfatui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked again at click time, because the list entry can change
                    // after the row was bound, for example after a reload.
                    if (list.get(position).getStatus() == 16) {
                        // A new popup is built on every click and stored in the shared field,
                        // replacing the reference to any earlier one.
                        bottomView = new BottomView(
                                context,
                                R.style.BottomViewTheme_Defalut, R.layout
                                .paopao_tuihuo_xuanzhe);

                        bottomView.setAnimation(R.style.BottomToTopAnim);
                        bottomView.showBottomView(true);
                        //popup 控件的点击事件
                        RelativeLayout one = (RelativeLayout) bottomView.getView()
                                .findViewById(R.id.rl_tuikuan_one);
                        RelativeLayout two = (RelativeLayout) bottomView.getView()
                                .findViewById(R.id.rl_tuikuan_two);
                        RelativeLayout three = (RelativeLayout) bottomView.getView()
                                .findViewById(R.id.rl_tuikuan_three);
                        RelativeLayout quxiao = (RelativeLayout) bottomView.getView()
                                .findViewById(R.id.rl_tuikuan_quxiao);
                        // Each of the three options sends the refund request with its own fixed
                        // reason string; the popup stays open until the request succeeds or 取消 is
                        // tapped.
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
                                bottomView.dismissBottomView();
                            }
                        });


                    }
                }
            });
            // The reminder button only shows a local dialog; nothing is sent to the server.
            holder.tvdaifati.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixing_dialog();

                }
            });
        }
        if (list.get(position).getStatus() == 101) {
            holder.rlweifukuan.setVisibility(View.GONE);
            holder.rldaifa.setVisibility(View.VISIBLE);
            holder.rldaishou.setVisibility(View.GONE);
            holder.tvfatui.setText("退款中");
            holder.tvfatui.setEnabled(false);
            // In the 退款中 state the refund button is disabled above, so only the reminder stays
            // active here.
            holder.tvdaifati.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tixing_dialog();
                }
            });
        }
        if (list.get(position).getStatus() == 32) {
            holder.rlweifukuan.setVisibility(View.GONE);
            holder.rldaifa.setVisibility(View.GONE);
            holder.rldaishou.setVisibility(View.VISIBLE);
            holder.tvshoukuan.setText("确认收货");
            // a recycled row may still be disabled from the "completed" state
            holder.tvshoukuan.setEnabled(true);

            // Tapping opens a confirmation dialog; the receipt request is sent only after 确认.
            holder.tvshoukuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouhuo_dialog(position);

                }
            });
        }
        // Status 32 and 128 (finished): 查看物流 opens ChaKanWuLiuActivity with the order id under
        // the key "orderids". No request is sent from here.
        if (list.get(position).getStatus() == 32 || list.get(position).getStatus() == 128) {
            holder.tvshouwu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChaKanWuLiuActivity.class);
                    intent.putExtra("orderids",list.get(position).getOutOrderId());
                    context.startActivity(intent);

                }
            });
        }
        // Runs after the status-32 and logistics blocks, so a finished order keeps the logistics
        // handler and only the receipt button turns into a disabled 已完成 label.
        if (list.get(position).getStatus() == 128) {
            holder.rlweifukuan.setVisibility(View.GONE);
            holder.rldaifa.setVisibility(View.GONE);
            holder.rldaishou.setVisibility(View.VISIBLE);
            holder.tvshoukuan.setText("已完成");
            holder.tvshoukuan.setEnabled(false);
        }
        //lv的子条目点击事件
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // itemPosition (the tapped item) is not used. Any item opens the detail screen for
                // the whole order. Request code 999 goes to the hosting DingDanActivity, so
                // context must be that activity.
                Intent intent = new Intent(context, WeiFuKuanActivity.class);
                intent.putExtra("outOrderId", list.get(position).getOutOrderId());
                // The status is appended to an empty string, so for example 32 is stored as the
                // String extra "32", not as an int.
                intent.putExtra("dingdan",list.get(position).getStatus()+"");
                ((DingDanActivity) context).startActivityForResult(intent, 999);
            }
        });


        return convertView;
    }
    //退款请求
    private void tuikuan_request(final int position, String tuikuanliyou) {
        // Builds a form POST with the stored token (an empty string when none is saved), the id of
        // the order found at this position when the request is built, and the reason under the key
        // refunReason. No loading dialog is shown, and on failure the only effect is a log line.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", list.get(position)
                .getOutOrderId());
        builder.add("refunReason", tuikuanliyou);
        Request request = new Request.Builder()
                .url(StaticClass.url_tuikuan_request)
                .post(builder.build())
                .build();
        // enqueue runs the call on OkHttp's own thread, so every UI change below is posted through
        // runOnUiThread on the hosting DingDanActivity.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaa", "退款请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once as a string; an empty body skips every branch, so the user
                // gets no message.
                final String json = response.body().string();
                if (json.length() != 0) {
                    // A body beginning with <ht is taken as an HTML page rather than JSON, and
                    // only the 数据偷懒了 toast is shown.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Log.i("aaaaaaa", "退款请求返回"+json);
                        Gson gson = new Gson();
                        final TuiKuanInfo tuikuan = gson.fromJson(json, TuiKuanInfo.class);
                        // On "1000" the popup closes, the fragment reloads through qingqiu() and
                        // the server message is shown; any other status shows the message with the
                        // popup still open so another reason can be picked.
                        if (tuikuan.getStatus().equals("1000")) {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bottomView.dismissBottomView();
                                    quanBuDingDanFragment.qingqiu();
                                    Toast.makeText(context, tuikuan.getMsg(), Toast
                                            .LENGTH_LONG).show();
                                }
                            });

                        } else {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, tuikuan.getMsg(), Toast
                                            .LENGTH_LONG).show();
                                }
                            });

                        }


                    } else {
                        ((DingDanActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "数据偷懒了", Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    //提醒发货dialog
    protected void tixing_dialog() {
        // Only tells the user that a reminder was noted, with a single 确认 button; no request is
        // made.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //	  设置对话框标题
        builder.setMessage("亲，已经提醒小二发货了，请耐心等待");
        builder.setTitle("发货提醒");
        //	  添加确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //	  显示dialog
        builder.create().show();
    }

    //取消订单dialog
    protected void quxiao_dialog(final int position) {
        // The order is taken when the dialog opens, so a row removed meanwhile does not shift it.
        final QuanBuDingDan.DataBean order = list.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //	  设置对话框标题
        builder.setMessage("请点击确认取消所购买的商品");
        builder.setTitle("取消购买商品提示");
        //	  添加确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // quxiao_dingdan only enqueues the call and returns, so this dialog closes at once
                // while the loading dialog from Alert stays up until a callback hides it.
                quxiao_dingdan(dialog, order);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //	  显示dialog
        builder.create().show();
    }

    //取消订单请求
    private void quxiao_dingdan(final DialogInterface dialog, final QuanBuDingDan.DataBean order) {
        // Cancels the given order. A loading dialog is shown first and is hidden in both
        // callbacks before anything else is shown.
        Alert.customDialogUncancelable(context, "正在加载网络");
        // Posts the token and the captured order's outOrderId to the cancel URL.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", order.getOutOrderId());
        Request request = new Request.Builder()
                .url(StaticClass.url_quxiaodingdan)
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
                        Toast.makeText(context, "订单取消请求失败", Toast
                                .LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                // The loading dialog is hidden before parsing, so it also goes away when the body
                // is empty, is HTML, or has a status other than "1000" or "1002"; those cases show
                // nothing else.
                progresssDialogHide();
                Log.i("aaaaaaa", "订单取消请求"+json);
                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        QuXiaoDingDan quDingDan = gson.fromJson(json, QuXiaoDingDan.class);
                        if (quDingDan.getStatus().equals("1000")) {
                            // The order itself is removed, on the UI thread with the refresh.
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes by object, so the confirmed order is the one dropped
                                    // even if positions shifted; if it is already gone, remove
                                    // returns false and the list is unchanged.
                                    list.remove(order);
                                    notifyDataSetChanged();
                                }
                            });

                        } else if (quDingDan.getStatus().equals("1002")){
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status "1002" opens LoginActivity for a result with request
                                    // code 100, which the hosting DingDanActivity receives.
                                    Intent intent_login = new Intent(context,
                                                                     LoginActivity
                                                                             .class);
                                    ((DingDanActivity)context).startActivityForResult
                                            (intent_login, 100);
                                }
                            });
                        }

                    }
                }

            }
        });
    }

    //查看物流请求
    private void wuliu_request(final int position) {
        // Shows the loading dialog and posts the token and the order id, looked up by position
        // when the request is built, to the logistics URL.
        Alert.customDialogUncancelable(context, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", list.get(position)
                .getOutOrderId());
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
                        Toast.makeText(context, "查看物流请求失败", Toast
                                .LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                progresssDialogHide();
                Log.i("aaaaaaa", "查看物流请求"+json);
                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        final ChaKanWuLiu chakanwuliu = gson.fromJson(json, ChaKanWuLiu.class);
                        // On "1000" the data field is shown in a toast as text; "1002" opens the
                        // login screen the same way as the cancel request.
                        if (chakanwuliu.getStatus().equals("1000")) {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,chakanwuliu.getData()+"",
                                                   Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                        else if (chakanwuliu.getStatus().equals("1002")) {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(context, LoginActivity
                                            .class);
                                    ((DingDanActivity) context).startActivityForResult
                                            (intent_login, 100);
                                }
                            });
                        }
                    }
                }

            }
        });
    }


    private ViewHolder holder;

    // 取消加载动画
    public void progresssDialogHide() {
        // Hides whatever dialog the static Alert.dialog field refers to at the moment; when that
        // field is null there is nothing to hide and the call does nothing.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();

        }
    }
    /**
     * Caches a row's views so that recycled rows skip the lookups; getView fills the panels,
     * buttons, total text and nested list.
     */
    public class ViewHolder {
        TextView name;
        TextView shuliang;
        RelativeLayout rlweifukuan;
        RelativeLayout rldaifa;
        RelativeLayout rldaishou;
        TextView heji;
        TextView queren;
        TextView tvdaishou;

        TextView tvfatui;
        TextView yuanjia;
        TextView quxiao;
        TextView danjia;
        TextView tvdaifati;
        TextView tvshoukuan;
        ImageView im;
        TextView tvshouwu;
        /**
         * Nested list of the order's items; it is rebound on every getView and its item clicks
         * open the order detail screen.
         */
        ListViewForScrollView lv;
    }

    //确认收货dialog
    protected void shouhuo_dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //	  设置对话框标题
        builder.setMessage("请点击确认收货");
        builder.setTitle("提示");
        //	  添加确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed first, then the request starts and shows its own loading
                // dialog.
                dialog.dismiss();
                // Uses the position captured at bind time, so the request targets whatever order
                // sits at that position when 确认 is tapped.
                shouhuo_request(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //	  显示dialog
        builder.create().show();
    }
    //确认收货请求
    private void shouhuo_request(final int position) {
        // Shows the loading dialog, then posts the token and the order's outOrderId to the receipt
        // confirmation URL.
        Alert.customDialogUncancelable(context, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", list.get(position)
                .getOutOrderId());
        Request request = new Request.Builder()
                .url(StaticClass.url_querenshouhuo)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progresssDialogHide();
                ((DingDanActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "查看物流请求失败", Toast
                                .LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                // The loading dialog is hidden before the body is checked, so an empty, HTML or
                // non-"1000" reply ends with no message.
                progresssDialogHide();
                Log.i("aaaaaaa", "确认收货请求"+json);
                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        final QueRenShouHuoInfo queren = gson.fromJson(json, QueRenShouHuoInfo.class);
                        if (queren.getStatus().equals("1000")) {
                            ((DingDanActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the status is set to 128 locally instead of
                                    // reloading, so the next bind shows the disabled 已完成 label
                                    // with the logistics button still active.
                                    list.get(position).setStatus(128);
                                    notifyDataSetChanged();
                                    Toast.makeText(context,queren.getMsg()+"",
                                                   Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                }

            }
        });
    }
    //退款提示dialog
    protected void tuikuan_dialog() {
        // Asks for confirmation of a refund; 确认 only shows a local toast and sends no request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //	  设置对话框标题
        builder.setMessage("确认要申请退款吗？");
        builder.setIcon(R.mipmap.tanhao);
        builder.setTitle("申请退款提示");
        //	  添加确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(context,"请耐心等待客服人员与您联系",Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //	  显示dialog
        builder.create().show();
    }
}
