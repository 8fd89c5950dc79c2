/*
 * Lets the user confirm an order for cart items passed in the starting Intent, then submits it
 * and, on success, opens the payment screen with the new order id. initContentView reads the item
 * list and total, binds the views through initUi, and calls qingqiu, which posts the stored token
 * and keeps the returned address list in the shared data field. Results from the address picker
 * (result code 3) and the coupon picker (result code 2) fill fields that tijiaodingdan_qingqiu
 * reads later. Submitting needs data to be non-null, and tijiaodingdan must build json_str before
 * the order request is sent.
 */
package com.bridarix.app.ui.activity.impl.laijiu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.dingdan.QueRenDingDanAdapter;
import com.bridarix.app.bean.dingdan.ShengChengDingDan;
import com.bridarix.app.bean.dizhi.DiZhi_ZhanShi;
import com.bridarix.app.bean.gouwuche.GouwucheZhanShi;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.AllAddressActivity;
import com.bridarix.app.ui.activity.impl.main.zhifu.ZhifuActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.donghua.AtyContainer;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class QueRenDingDanActivity extends BaseActivity {
    private ListViewForScrollView lv;
    private List<GouwucheZhanShi.DataBean> list;
    private TextView heji_te;
    private double zonbgjia;
    private String token, phone;
    /**
     * Address list from the last qingqiu response; its first entry is the default delivery
     * address, and null blocks submission.
     */
    private List<DiZhi_ZhanShi.DataBean> data;
    private TextView adress,shouji,name,time_te,youhuijuan_te;
    /**
     * Chosen coupon id; it stays empty when no coupon is picked, and an empty string is sent as
     * couponId.
     */
    private String youhuijuan_id="";
    /**
     * orderInfo payload, rebuilt by tijiaodingdan on each submit.
     */
    String json_str="";
    /**
     * Filled only from the address picker's result; userdizhi holding "123" makes the order use
     * these values instead of data's first entry.
     */
    private String userdizhi="",useraddres,usernumber,username,useraid,userlat,userlng;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_que_ren_ding_dan);
        AtyContainer.getInstance().addActivity(this);
        Intent intent = getIntent();
        list = (List<GouwucheZhanShi.DataBean>) intent.getSerializableExtra("list");
        String heji = intent.getStringExtra("zongjia");
        // The "zongjia" extra must be a numeric string, because Double.parseDouble throws on null
        // or non-numeric text. The parsed value is the undiscounted base for the total label and
        // for coupon subtraction.
        zonbgjia = Double.parseDouble(heji);
        // initUi runs after the parse because it formats zonbgjia into the total label. qingqiu
        // comes last because it posts the token read just above.
        initUi();
        SpUtils instance = SpUtils.getInstance(this);
        phone = instance.getString("phone", "");
        token = instance.getString("token", "");
        qingqiu();


    }

    private void qingqiu() {
        Alert.customDialog(QueRenDingDanActivity.this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The server works out which addresses to return from the token alone.
        builder.add("token", token);
        final Request request = new Request.Builder()
                .url(StaticClass.url_zhanshi_adress)
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(QueRenDingDanActivity.this, "获取地址信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp calls this on a background thread, so every view change below goes
                // through runOnUiThread.
                String json = response.body().string();
                Log.i("aaaaaaa", "请求地址" + json);
                progresssDialogHide();

                // An empty body is ignored. A body starting with "<ht" is treated as an HTML page
                // and not parsed, so data keeps its earlier value.
                if (json.length()==0){
                }else if (json.substring(0,3).equals("<ht")){
                    QueRenDingDanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progresssDialogHide();
                        }
                    });

                }else {
                    Gson g = new Gson();
                    final DiZhi_ZhanShi diZhi_zhanShi = g.fromJson(json, DiZhi_ZhanShi.class);
                    // Assigned on the network thread, and the submit button checks this field
                    // later.
                    data = diZhi_zhanShi.getData();

                    if (data==null){
                        progresssDialogHide();
                    }else {
                        // With no usable first address, a placeholder goes into the name view.
                        // tijiaodingdan compares the name text with this exact string, so both
                        // literals must stay identical.
                        if (data.size() == 0 || data.get(0).getAddess() == null) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adress.setText("");
                                    if (diZhi_zhanShi.getData() != null && !diZhi_zhanShi.getData().isEmpty()) {
                                        shouji.setText(diZhi_zhanShi.getData().get(0).getPhone());
                                    }
                                    name.setText("暂无收货地址，点击设置");
                                    name.setTextColor(Color.RED);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The first address fills the three views, and the name colour
                                    // is reset to black after any earlier red placeholder.
                                    Log.i("aaaaaaa","===="+"11"+"====="+diZhi_zhanShi.getData().get(0).getAddess());
                                    adress.setText(diZhi_zhanShi.getData().get(0).getAddess());
                                    shouji.setText(diZhi_zhanShi.getData().get(0).getPhone());
                                    name.setText(diZhi_zhanShi.getData().get(0).getName());
                                    name.setTextColor(Color.BLACK);
                                }
                            });
                        }
                    }
                }
            }
        });


    }

    private void initUi() {
        View title = findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        TextView tv_title1 = (TextView) title.findViewById(R.id.tv_title1);
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);

        tv_title.setText("确认订单");
        tv_title1.setVisibility(View.GONE);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        youhuijuan_te = (TextView) findViewById(R.id.querendingdan_youhuijuan_te);
        name = (TextView) findViewById(R.id.querendingdan_activity_name);
        shouji = (TextView) findViewById(R.id.querendingdan_activity_shouji);
        adress = (TextView) findViewById(R.id.querendingdan_activity_adress);
        lv = (ListViewForScrollView) findViewById(R.id.querendingdan_lv);
        heji_te = (TextView) findViewById(R.id.querendingdan_heji);
        time_te = (TextView) findViewById(R.id.tvTime);
        // Two fixed decimals, so a total of 12.5 shows as "￥12.50". The payment screen later reads
        // its total back from this label.
        DecimalFormat df = new DecimalFormat("0.00");
        heji_te.setText("￥"+df.format(zonbgjia));
        Log.i("aaaa","预约的时间"+StaticClass.time);
        // The static StaticClass.time, when set, is shown here as the booked time. It also picks
        // expectTime and orderImmediateDeliver in the order request.
        if (StaticClass.time!=null){
            time_te.setVisibility(View.VISIBLE);
            time_te.setText("您预约的时间是:"+StaticClass.time);
        }

        BaseAdapter adapter = new QueRenDingDanAdapter(QueRenDingDanActivity.this, list);
        lv.setAdapter(adapter);

        TextView btSubmitOrder = (TextView) findViewById(R.id.btSubmitOrder);
        btSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is still null when the address request failed, returned an empty or HTML
                // body, or has not yet answered.
                if (data==null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QueRenDingDanActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    tijiaodingdan();
                }

            }
        });

        LinearLayout llAddressInfo = (LinearLayout) findViewById(R.id.llAddressInfo);
        llAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueRenDingDanActivity.this, AllAddressActivity.class);
                // Request code 1. onActivityResult acts on the returned result code, not on this
                // request code: 1 reloads the addresses and 3 delivers a picked address.
                intent.putExtra("value", "1");
                QueRenDingDanActivity.this.startActivityForResult(intent, 1);
            }
        });

        RelativeLayout rlyouhuijuan = (RelativeLayout) findViewById(R.id.rlyouhuijuan);
        rlyouhuijuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueRenDingDanActivity.this, XuanYouHuiJuanActivity.class);
                // The coupon screen gets the undiscounted total as a string, for example "100.0".
                intent.putExtra("zongjia",""+zonbgjia);
                QueRenDingDanActivity.this.startActivityForResult(intent,2);
            }
        });
    }

    private void tijiaodingdan() {
        // The red placeholder means the server returned no address, so submission stops here.
        if (name.getText().toString().equals("暂无收货地址，点击设置")){
            Toast.makeText(QueRenDingDanActivity.this, "请添加收货地址", Toast.LENGTH_LONG).show();
        }else {
            // Builds the orderInfo JSON array by hand, one object per cart item with both values
            // quoted. For example, items (num 2, productId 7) and (num 1, productId 9) give
            // [{"num":"2","productId":"7"},{"num":"1","productId":"9"}].
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    json_str = "[{\"num\":\"" + list.get(i).getNum() + "\",\"productId\":\"" + list.get(i).getProductId() + "\"}";
                } else {
                    json_str += ",{\"num\":\"" + list.get(i).getNum() + "\",\"productId\":\"" + list.get(i).getProductId() + "\"}";
                }
            }
            json_str += "]";
            Log.i("aaaaa", "生成的json" + json_str);
            tijiaodingdan_qingqiu();
        }
    }

    private void tijiaodingdan_qingqiu() {
        Alert.customDialog(QueRenDingDanActivity.this,"正在加载网络");

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);

        // A picked address (marked by "123" from result code 3) takes priority over the first
        // fetched address.
        if (userdizhi.equals("123")){
            builder.add("phone",""+usernumber);
            builder.add("name",username);
            builder.add("aId",useraid);
            builder.add("addess",useraddres);
            builder.add("addessLongitude",userlng);
            builder.add("addessLatitude",userlat);

            Log.i("aaaaaa","==>>>>=="+usernumber+userlat+userlng+username+useraid+useraddres);

        }else if (data!=null){
            builder.add("phone", "" + data.get(0).getPhone());
            builder.add("name", data.get(0).getName());
            builder.add("aId", "" +data.get(0).getAId());
            builder.add("addess",data.get(0).getAddess());
            // Coordinates are added only when both are present, so the request never carries just
            // one of them.
            if (data.get(0).getAddessLongitude()!=null&&data.get(0).getAddessLatitude()!=null){
                builder.add("addessLongitude", data.get(0).getAddessLongitude());
                builder.add("addessLatitude", data.get(0).getAddessLatitude());
            }
        }else if (data==null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(QueRenDingDanActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                }
            });

        }

        // Box price, delivery price, pay type and shop id are always sent as "0".
        builder.add("boxPrice", "0");
        builder.add("sendPrice", "0");
        builder.add("payType", "0");
        builder.add("shopId", "0");
        builder.add("orderInfo", json_str);
        // With a booked time, that time is sent with orderImmediateDeliver "0". Otherwise a fixed
        // timestamp is sent with orderImmediateDeliver "1".
        if (StaticClass.time!=null){
            builder.add("expectTime", StaticClass.time);
            builder.add("orderImmediateDeliver", "0");
        }else {
            builder.add("expectTime", "2010-10-10 16:48:55");
            builder.add("orderImmediateDeliver", "1");
        }
        if (youhuijuan_id.length()==0){
            builder.add("couponId", "");
        }else {
            Log.i("aaaaa","优惠券id"+youhuijuan_id);
            builder.add("couponId", youhuijuan_id);
        }

        final Request request = new Request.Builder()
                .url(StaticClass.url_shengcheng_dingdan)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", "" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(QueRenDingDanActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Like qingqiu's callback, this runs off the UI thread and posts each toast or
                // navigation to the UI thread.
                String json = response.body().string();
                Log.i("aaaaaaa", "生成订单返回" + json);
                progresssDialogHide();

                if (json.length()==0){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QueRenDingDanActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if (json.substring(0,3).equals("<ht")){
                    QueRenDingDanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QueRenDingDanActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                Gson g = new Gson();
                final ShengChengDingDan shengChengDingDan = g.fromJson(json, ShengChengDingDan.class);
                // Status "1000" opens the payment screen, "1002" opens login with request code
                // 100, and any other status shows the server's msg as a toast.
                if (shengChengDingDan.getStatus().equals("1000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(QueRenDingDanActivity.this, ZhifuActivity.class);
                            intent.putExtra("dingdan_id",shengChengDingDan.getData());
                            // Reads the total from the label rather than zonbgjia, so a coupon
                            // discount is carried over. For example, "￥85.00" becomes "85.00".
                            String zongjia = heji_te.getText().toString().replace("￥", "");
                            Log.i("aaaa","截取总价"+zongjia);
                            intent.putExtra("zongjia",zongjia);
                            startActivity(intent);
                        }
                    });
                } else if (shengChengDingDan.getStatus().equals("1002")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent_login = new Intent(QueRenDingDanActivity.this, LoginActivity.class);
                            QueRenDingDanActivity.this.startActivityForResult(intent_login, 100);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QueRenDingDanActivity.this, shengChengDingDan.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result code is checked in its own if, and each code triggers only its own block.
        // Code 1 refetches the addresses, for example after the address list was changed.
        if (resultCode==1){
            qingqiu();
        }
        if (resultCode==2){
            // The coupon id and its face value come back in the result Intent.
            youhuijuan_id=""+data.getStringExtra("youhuijuan_id");
            String price = data.getStringExtra("price");
            youhuijuan_te.setText(price+"元优惠券");
            Log.i("aaaa","劫而去"+price);
            Log.i("aaaa","劫而去"+youhuijuan_id);
            DecimalFormat df = new DecimalFormat("0.00");
            // The price extra must parse as a double. The discount is always taken from the
            // original zonbgjia, so choosing a second coupon replaces the first one: 100 − 15
            // gives "￥85.00", and a later 20 gives "￥80.00", not 65.
            double chu = Double.parseDouble(price);

            double jian=zonbgjia-chu;
            String heji = df.format(jian);
            heji_te.setText("￥"+heji);
            Log.i("aaaa","劫而去"+heji);

        }   if (resultCode==3){

             // The picked address is stored in the user* fields and shown right away. Its "dizhi"
             // value decides at submission whether these fields are used.
             userdizhi=data.getStringExtra("dizhi");
             username= data.getStringExtra("name");
             usernumber= data.getStringExtra("number");
             useraddres=data.getStringExtra("address");
             useraid=data.getStringExtra("aid");
             userlat=data.getStringExtra("lat");
             userlng=data.getStringExtra("lng");
             name.setText(username);
             shouji.setText(usernumber);
            adress.setText(useraddres);
            Log.i("aaaaaa","==>>>>=="+usernumber+userlat+userlng+username+useraddres+userdizhi+useraid);
        }
    }

    @Override
    protected void handler(Message msg) {
    }


    /**
     * Dismisses the shared static Alert.dialog opened by Alert.customDialog, if one exists. The
     * network callbacks call it both on and off the UI thread.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }

    }
}
