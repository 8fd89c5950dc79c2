/*
 * Shows the details of one order and lets the user act on it according to the order state passed
 * in by the caller. onCreate reads the stored token and the "outOrderId" and "dingdan" extras,
 * binds views in initUi, then request posts to the detail endpoint. Its OkHttp callback runs off
 * the UI thread, parses the reply with Gson into weiFuKuanInfo, and hands view updates to
 * runOnUiThread, including which of three button rows is shown. onClick sends taps to payment,
 * cancel, ship reminder, refund, confirm receipt and logistics. The cancel, refund and receipt
 * paths each post to their own endpoint and, on status "1000", finish with a different result
 * code.
 */
package com.bridarix.app.ui.activity.impl.dingdan.xiangqing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.dingdan.WeiFuDetailShopAdapter;
import com.bridarix.app.bean.dingdan.QuXiaoDingDan;
import com.bridarix.app.bean.dingdan.QueRenShouHuoInfo;
import com.bridarix.app.bean.dingdan.TuiKuanInfo;
import com.bridarix.app.bean.dingdan.WeiFuKuanInfo;
import com.bridarix.app.ui.activity.impl.dingdan.wuliu.ChaKanWuLiuActivity;
import com.bridarix.app.ui.activity.impl.main.zhifu.ZhifuActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.donghua.AtyContainer;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tandong.bottomview.view.BottomView;

import java.io.IOException;
import java.util.List;

public class WeiFuKuanActivity extends Activity implements View.OnClickListener {


    // 确认收货
    private TextView querenshouhuo;
    // 查看物流
    private TextView chakanwuliu;
    /**
     * Row shown only when the "dingdan" extra is "1"; initUi names it the go-to-payment row.
     */
    private RelativeLayout rlweifukuan;
    // rl待发货
    private RelativeLayout rldaifahuo;
    // rl待收货
    private RelativeLayout rldaishouhuo;
    // 返回
    private RelativeLayout rlback;

    //订单详情item
    private ListViewForScrollView lvfsldetailshop;

    //地址相关信息
    private TextView xiadanshijian;
    /**
     * Filled from the address object in the detail reply, or cleared when that object is null.
     */
    private TextView xiadanren;
    private TextView xiadanphone;
    private TextView xiadandizhi;

    //商品价格信息
    private TextView xiadanprice;
    /**
     * Shows the coupon amount with a leading "-￥", falling back to "-￥0".
     */
    private TextView xiadanyouhui;

    //取消付款
    private TextView quxiaofukuan;
    //确认付款
    private TextView querenfukuan;
    //提醒发货
    private TextView tixingfahuo;

    // 申请退款
    private TextView tuikuan;



    //判断订单状态
    private String dingdantai;
    /**
     * Used only in onCreate to read the extras; onClick declares its own local of the same name
     * for the payment screen.
     */
    private Intent intent;
    /**
     * Sent as the "outOrderId" form field in every request this screen makes, and passed on to the
     * payment and logistics screens.
     */
    private String outOrderId;

    //数据
    private String token;
    /**
     * Written on the OkHttp callback thread and read on the UI thread, both when filling the views
     * and when the pay button reads the total fee.
     */
    private WeiFuKuanInfo weiFuKuanInfo;
    //商品
    private List<WeiFuKuanInfo.DataBean.OrderProductBean> orderProduct;
    //退款
    private BottomView bottomView;
    //退款理由
    private String tuikuanliyou;


    /**
     * The order of steps matters: token and extras must be read before request uses them, and
     * initUi must bind the views before any callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdan_detail);
        // Registers this activity in the shared AtyContainer list.
        AtyContainer.getInstance().addActivity(this);
        // An empty string is used when no token has been saved, and it is still sent as the
        // "token" field.
        token = SpUtils.getInstance(this).getString("token", "");
        intent = getIntent();
        outOrderId = intent.getStringExtra("outOrderId");
        // Holds the state code compared against fixed strings in the detail callback to pick which
        // button row to show.
        dingdantai = intent.getStringExtra("dingdan");
        Log.i("aaaaaa====", "orderid====" + outOrderId + "====" + dingdantai);
        initUi();
        request();
    }

    /**
     * Shows the loading dialog, then posts token and outOrderId as a form; the reply is handled
     * asynchronously, so this returns before any data arrives.
     */
    private void request() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        builder.add("outOrderId", outOrderId);
        Request request = new Request.Builder()
                .url(StaticClass.url_dingdan_xiangqing)
                .post(builder.build())
                .build();
        // enqueue runs the callback on an OkHttp worker thread, which is why every view change
        // below is wrapped in runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progresssDialogHide();
                Log.i("aaaaaaaa", "详情请求接口失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the whole body into one string, which is then used for the emptiness
                // check, the markup check and Gson parsing.
                String json = response.body().string();
                progresssDialogHide();
                Log.i("aaaaaaa", "订单详情请求接口" + json);
                // An empty body shows nothing; only the dialog hides already done above and at the
                // end apply.
                if (json.length() == 0) { // 如果请求网络没有数据
                } else {
                    // A body starting with "<ht" is taken as an HTML page rather than JSON, so it
                    // is not parsed and only a toast is shown.
                    if (json.substring(0, 3).equals("<ht")) { // 返回数据为乱码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WeiFuKuanActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        //Gson对象
                        Gson gson = new Gson();
                        // Kept in the field, not a local, so the pay button can later read the
                        // order total from it.
                        weiFuKuanInfo = gson.fromJson(json, WeiFuKuanInfo.class);
                        // Only status "1000" updates the screen; any other status leaves the views
                        // as initUi left them.
                        if (weiFuKuanInfo.getStatus().equals("1000")) {

                            if (weiFuKuanInfo.getData() != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The "kk" pattern gives hours 01 to 24, so a time of half
                                        // past midnight shows as "24:30:00" rather than
                                        // "00:30:00".
                                        CharSequence times = DateFormat.format("yyyy-MM-dd kk:mm:ss", weiFuKuanInfo.getData().getOrder().getCreateTime());
                                        // Concatenating with "" turns the CharSequence, or any
                                        // number or null, into text for setText.
                                        xiadanshijian.setText("" + times);
                                        //判断地址是否为空
                                        if (weiFuKuanInfo.getData().getAddess() == null) {
                                            xiadanren.setText("");
                                            xiadanphone.setText("");
                                            xiadandizhi.setText("");
                                        }else {
                                            xiadanren.setText("" + weiFuKuanInfo.getData().getAddess().getName());
                                            xiadanphone.setText("" + weiFuKuanInfo.getData().getAddess().getPhone());
                                            xiadandizhi.setText("" + weiFuKuanInfo.getData().getAddess().getAddess());
                                        }
                                        // The total is shown as given, with no currency sign,
                                        // while the coupon line below adds "-￥".
                                        xiadanprice.setText("" + weiFuKuanInfo.getData().getOrder().getTotalFee());
                                        //判断是否优惠
                                        if (weiFuKuanInfo.getData().getOrder().getCouponPrice() == null) {
                                            xiadanyouhui.setText("-￥0");
                                        } else {
                                            xiadanyouhui.setText("-￥" + weiFuKuanInfo.getData().getOrder().getCouponPrice());
                                        }
                                        //初始化待付款
                                        if (dingdantai.equals("1")) {
                                            rlweifukuan.setVisibility(View.VISIBLE);
                                            rldaifahuo.setVisibility(View.GONE);
                                            rldaishouhuo.setVisibility(View.GONE);
                                            //初始化待发货
                                        } else if (dingdantai.equals("16")) {
                                            rlweifukuan.setVisibility(View.GONE);
                                            rldaifahuo.setVisibility(View.VISIBLE);
                                            rldaishouhuo.setVisibility(View.GONE);
                                            //判断是否正在退款中
                                            if (weiFuKuanInfo.getData().getOrder().getStatus() == 101) {
                                                tuikuan.setText("退款中");
                                                tuikuan.setEnabled(false);
                                            } else {
                                                // This branch sets the label only; it does not
                                                // change the enabled state.
                                                tuikuan.setText("退款");
                                            }
                                            //初始化待收货
                                        } else if (dingdantai.equals("32")) {
                                            rlweifukuan.setVisibility(View.GONE);
                                            rldaifahuo.setVisibility(View.GONE);
                                            rldaishouhuo.setVisibility(View.VISIBLE);
                                            //初始化已完成
                                        } else if (dingdantai.equals("128")) {
                                            rlweifukuan.setVisibility(View.GONE);
                                            rldaifahuo.setVisibility(View.GONE);
                                            rldaishouhuo.setVisibility(View.VISIBLE);
                                            // For state "128" the confirm-receipt button is
                                            // relabelled and disabled, leaving only the logistics
                                            // action usable in that row.
                                            querenshouhuo.setText("已完成");
                                            querenshouhuo.setEnabled(false);
                                            //初始化退款中
                                        } else if (dingdantai.equals("101")) {
                                            rlweifukuan.setVisibility(View.GONE);
                                            rldaifahuo.setVisibility(View.VISIBLE);
                                            rldaishouhuo.setVisibility(View.GONE);
                                            // State "101" reuses the shipping row but locks the
                                            // refund button, as the server-status check does for
                                            // "16".
                                            tuikuan.setText("退款中");
                                            tuikuan.setEnabled(false);
                                        }else {
                                            rlweifukuan.setVisibility(View.GONE);
                                            rldaifahuo.setVisibility(View.GONE);
                                            rldaishouhuo.setVisibility(View.GONE);
                                        }
                                    }
                                });

                            }
                            // The adapter is set only when there is data and the order has at least
                            // one product. An empty list leaves the list view without an adapter.
                            if (weiFuKuanInfo.getData() != null && weiFuKuanInfo.getData().getOrderProduct().size() != 0) {
                                // Runs as a separate UI task from the views above, but after it,
                                // since both are posted in order to the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stored in the field as well as handed to the adapter.
                                        orderProduct = weiFuKuanInfo.getData().getOrderProduct();
                                        WeiFuDetailShopAdapter adapter = new WeiFuDetailShopAdapter(WeiFuKuanActivity.this, orderProduct);
                                        lvfsldetailshop.setAdapter(adapter);
                                    }
                                });
                            }
                        }
                    }
                }
                // Reached on every path through onResponse, including an empty body, HTML, and a
                // status other than "1000", so the loading dialog is dismissed whichever branch
                // ran.
                progresssDialogHide();
            }
        });
    }

    /**
     * 隐藏progresss
     */
    public void progresssDialogHide() {
        // Dismisses whatever dialog Alert.dialog holds; the null check covers the case where none
        // has been set.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }


    /**
     * Views must be found before the listeners are attached; all seven clickable views share this
     * activity as listener and are told apart by id in onClick.
     */
    private void initUi() {
        rlback = (RelativeLayout) findViewById(R.id.rl_back);
        //订单详情item
        lvfsldetailshop = (ListViewForScrollView) findViewById(R.id.lvfsl_detail_shop);
        //地址相关信息
        xiadanshijian = (TextView) findViewById(R.id.tv_shop_detail_time);
        xiadanren = (TextView) findViewById(R.id.tv_shop_detail_name);
        xiadanphone = (TextView) findViewById(R.id.tv_shop_detail_phone);
        xiadandizhi = (TextView) findViewById(R.id.tv_shop_detail_address);

        //商品价格信息
        xiadanprice = (TextView) findViewById(R.id.tv_price);
        xiadanyouhui = (TextView) findViewById(R.id.tv_youhui);
        //取消付款
        quxiaofukuan = (TextView) findViewById(R.id.tv_shop_detail_quxiao);
        //确认付款
        querenfukuan = (TextView) findViewById(R.id.tv_shop_detail_fukuan);
        //提醒发货
        tixingfahuo = (TextView) findViewById(R.id.tv_shop_detail_fahuo);
        // 申请退款
        tuikuan = (TextView) findViewById(R.id.tv_shop_detail_tuikuan);
        // 确认收货
        querenshouhuo = (TextView) findViewById(R.id.tv_shop_detail_shouhuo);
        // 查看物流
        chakanwuliu = (TextView) findViewById(R.id.tv_shop_detail_wuliu);
        // rl去付款
        rlweifukuan = (RelativeLayout) findViewById(R.id.rl_weifukuan);
        // rl待发货
        rldaifahuo = (RelativeLayout) findViewById(R.id.rl_daifahuo);
        // rl待收货
        rldaishouhuo = (RelativeLayout) findViewById(R.id.rl_daishouhuo);


        rlback.setOnClickListener(this);
        quxiaofukuan.setOnClickListener(this);
        querenfukuan.setOnClickListener(this);
        tixingfahuo.setOnClickListener(this);
        tuikuan.setOnClickListener(this);
        querenshouhuo.setOnClickListener(this);
        chakanwuliu.setOnClickListener(this);
    }

    /**
     * Each case is keyed by the view id set up in initUi; unmatched ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_shop_detail_fukuan:
                // This local shadows the intent field, which still holds the intent this screen
                // was started with.
                Intent intent = new Intent(WeiFuKuanActivity.this, ZhifuActivity.class);
                intent.putExtra("dingdan_id", outOrderId);
                // Reads the total from the loaded detail, so this tap needs the detail request to
                // have succeeded with data first.
                intent.putExtra("zongjia",weiFuKuanInfo.getData().getOrder().getTotalFee());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the payment screen
                // does not return here.
                finish();
                break;
            case R.id.tv_shop_detail_quxiao:
                dialog();
                break;
            case R.id.tv_shop_detail_fahuo:
                tixing_dialog();
                break;
            case R.id.tv_shop_detail_tuikuan:
                // A new bottom sheet is built on every tap and kept in the field so the refund
                // callbacks can dismiss it.
                bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.paopao_tuihuo_xuanzhe);
                bottomView.setAnimation(R.style.BottomToTopAnim);//添加动画，可不添加
                bottomView.showBottomView(true);
                RelativeLayout one = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_one);
                RelativeLayout two = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_two);
                RelativeLayout three = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_three);
                RelativeLayout quxiao = (RelativeLayout) bottomView.getView().findViewById(R.id.rl_tuikuan_quxiao);

                // Each of the three option rows fixes a reason string and sends the refund request
                // at once; there is no separate confirm step.
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved in the field and also passed as the argument, which becomes the
                        // "refunReason" form value.
                        tuikuanliyou = "买多了";
                        tuikuan_request(tuikuanliyou);
                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuikuanliyou = "不想要了";
                        tuikuan_request(tuikuanliyou);
                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tuikuanliyou = "到店铺购买";
                        tuikuan_request(tuikuanliyou);
                    }
                });
                // The cancel row only closes the sheet and sends nothing.
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.dismissBottomView();
                    }
                });
                break;
            case R.id.tv_shop_detail_shouhuo:
                shouhuo_dialog();
                break;
            case R.id.tv_shop_detail_wuliu:
                // The logistics screen receives the order id under the key "orderids", not
                // "outOrderId".
                Intent intentwuliu = new Intent(WeiFuKuanActivity.this, ChaKanWuLiuActivity.class);
                intentwuliu.putExtra("orderids", outOrderId);
                startActivity(intentwuliu);
                break;
            default:
                break;
        }
    }

    /**
     * 确认收货
     */
    protected void shouhuo_dialog() {
        // The confirm button closes the dialog and then sends the receipt request; the cancel
        // button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请点击确认收货");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shouhuo_request();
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
     * 确认收货请求
     */
    private void shouhuo_request() {
        // The uncancelable variant keeps the user from dismissing the loader while the receipt
        // request is pending.
        Alert.customDialogUncancelable(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        builder.add("outOrderId", outOrderId);
        Request request = new Request.Builder()
                .url(StaticClass.url_querenshouhuo)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progresssDialogHide();
                Log.i("aaaaaaa", "查看物流请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                progresssDialogHide();
                Log.i("aaaaaaa", "确认收货请求" + json);
                if (json.length() == 0) { // 如果请求网络没有数据
                } else {
                    // An HTML reply is ignored here without a toast, unlike the detail and refund
                    // requests.
                    if (json.substring(0, 3).equals("<ht")) { // 返回数据为乱码

                    } else {
                        Gson gson = new Gson();
                        final QueRenShouHuoInfo queren = gson.fromJson(json, QueRenShouHuoInfo.class);
                        // 1000确认收货成功
                        if (queren.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    querenshouhuo.setText("已完成");
                                    // Result code 14 is set before finish so the calling activity
                                    // receives it.
                                    setResult(14);
                                    finish();
                                    // The toast shows the server's msg; the +"" turns a null msg
                                    // into the text "null" rather than passing null.
                                    Toast.makeText(WeiFuKuanActivity.this, queren.getMsg() + "", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }


    /**
     * 申请退款接口
     */
    private void tuikuan_request(String tuikuanliyou) {
        // Unlike the other requests, no loading dialog is shown; the bottom sheet stays open until
        // a reply arrives.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        builder.add("outOrderId", outOrderId);
        builder.add("refunReason", tuikuanliyou);
        Request request = new Request.Builder()
                .url(StaticClass.url_tuikuan_request)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed call only logs, so the bottom sheet stays open and the user can pick a
                // reason again.
                Log.i("aaaaaa", "退款请求失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa", "退款请求返回" + json);
                if (json.length() == 0) { // 如果请求网络没有数据
                } else {
                    if (json.substring(0, 3).equals("<ht")) { // 返回数据为乱码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WeiFuKuanActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                                // The sheet is closed after an HTML reply, so the user must reopen
                                // it to retry.
                                bottomView.dismissBottomView();
                            }
                        });
                    } else {
                        Gson gson = new Gson();
                        final TuiKuanInfo tuikuan = gson.fromJson(json, TuiKuanInfo.class);
                        // Success closes the sheet and finishes with result code 13; any other
                        // status shows the server msg and closes the sheet, leaving the screen
                        // open.
                        if (tuikuan.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bottomView.dismissBottomView();
                                    setResult(13);
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WeiFuKuanActivity.this, tuikuan.getMsg(), Toast.LENGTH_LONG).show();
                                    bottomView.dismissBottomView();
                                }
                            });
                        }
                    }
                }
            }
        });
    }


    /**
     * 对话框
     */
    protected void tixing_dialog() {
        // Only shows a local notice; no request is sent to the server for the ship reminder.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("亲，已经提醒小二发货了，请耐心等待");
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
     * The confirm button hands its own DialogInterface to quxiao_dingdan, which dismisses it only
     * after a successful cancel; the cancel button just closes it.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请点击确认取消所购买的商品");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quxiao_dingdan(dialog);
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


    private void quxiao_dingdan(final DialogInterface dialog) {
        // Shown uncancelable while the confirm dialog is still open behind it.
        Alert.customDialogUncancelable(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        builder.add("outOrderId", outOrderId);
        Request request = new Request.Builder()
                .url(StaticClass.url_quxiaodingdan)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure only the loader is hidden; the confirm dialog stays up so the user
                // can confirm again or back out.
                progresssDialogHide();

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                progresssDialogHide();
                Log.i("aaaaaaa", "订单取消请求" + json);
                if (json.length() == 0) { // 如果请求网络没有数据
                } else {
                    // An HTML reply is dropped without a message, leaving the confirm dialog open.
                    if (json.substring(0, 3).equals("<ht")) { // 返回数据为乱码

                    } else {
                        Gson gson = new Gson();
                        QuXiaoDingDan quDingDan = gson.fromJson(json, QuXiaoDingDan.class);
                        // Status "1000" closes the confirm dialog and finishes with result code
                        // 12, with no toast; any other status does nothing visible.
                        if (quDingDan.getStatus().equals("1000")) {
                            dialog.dismiss();
                            setResult(12);
                            finish();

                        }
                    }
                }
            }
        });
    }
}
