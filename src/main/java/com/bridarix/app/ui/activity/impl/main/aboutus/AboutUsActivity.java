package com.bridarix.app.ui.activity.impl.main.aboutus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.guanyu.GuanYu;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.banbenhao.BanBenHao;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class AboutUsActivity extends BaseActivity {

    private TextView te;
    private TextView weixin;
    private TextView number;
    private TextView xukezheng;
    private TextView jiushu;
    private LinearLayout weixin_lin;
    /**
     * Login token read once in onCreate from SpUtils, empty string when none is stored; it is the
     * only form field sent.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        SpUtils instance=SpUtils.getInstance(this);
        token = instance.getString("token", "");
        initUi();
        // Runs after initUi because the response handlers write straight into the views that
        // initUi looks up.
        qingqiu();
    }

    /**
     * Fires one asynchronous POST and returns at once; the reply arrives later in the callback
     * below, off the main thread, which is why each branch wraps its screen work in runOnUiThread.
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        Request request = new Request.Builder().url(StaticClass.url_guanyu).post(builder.build()).build();
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read fully into a string so it can be checked for HTML before Gson
                // sees it.
                String json = response.body().string();
                if (json.length() != 0) {
                    // Replies whose first three characters are "<ht" are taken as an HTML page
                    // rather than JSON and only raise a short toast.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Log.i("aaaaaaa", "关于"+json);
                        Gson gson=new Gson();
                        final GuanYu guanYu=gson.fromJson(json, GuanYu.class);
                        // Only status 1000 fills the screen; a reply with status 1002 skips this
                        // branch and goes to login, and any other status changes nothing.
                        if (guanYu.getStatus().equals("1000")){
                            AboutUsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    te.setText(guanYu.getData().getDescribeUs());
                                    // The wechat row is made visible only here, once a 1000 reply
                                    // has arrived.
                                    weixin_lin.setVisibility(View.VISIBLE);
                                    weixin.setText("微信:"+guanYu.getData().getWechat());
                                    jiushu.setText("Copyright © 2016 shopapp.example All Rights Reserved");
                                    number.setText(guanYu.getData().getIcp());
                                }
                            });
                        }else if (guanYu.getStatus().equals("1002")){
                            AboutUsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login=new Intent(AboutUsActivity.this, LoginActivity.class);
                                    // Started with request code 100 so a returning result can be
                                    // matched to this login launch.
                                    startActivityForResult(intent_login,100);
                                }
                            });
                        }
                    } else {
                        AboutUsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AboutUsActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Binds the shared title bar (title text set, right-hand title hidden, back area finishing the
     * activity) and looks up the fields the reply fills; the version label is set here from
     * BanBenHao, independent of the network.
     */
    private void initUi() {
        View title=findViewById(R.id.title);
        TextView tv_title= (TextView) title.findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        TextView tv_title1= (TextView) title.findViewById(R.id.tv_title1);
        tv_title1.setVisibility(View.INVISIBLE);
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        te= (TextView) findViewById(R.id.guanyu_te);
        weixin_lin= (LinearLayout) findViewById(R.id.weixin_lin);
        weixin= (TextView) findViewById(R.id.weixin);
        number= (TextView) findViewById(R.id.number);
        xukezheng= (TextView) findViewById(R.id.xukezheng);
        jiushu= (TextView) findViewById(R.id.jiushu);
        TextView about_banben= (TextView) findViewById(R.id.about_banben);
        String appVersionName= BanBenHao.getAppVersionName(this);
        about_banben.setText("当前版本 "+appVersionName);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }
}
