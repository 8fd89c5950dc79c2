/*
 * Shows the user's coupons that can still be used. initContentView sets up the title bar, finds
 * the list and the tip panel, then calls fillData. fillData posts the saved token to
 * url_youhuijuan with OkHttp. The reply arrives off the UI thread, so every view change is posted
 * back with runOnUiThread. Status "1002" opens LoginActivity for result 100. Otherwise the coupons
 * with status 0 are listed, and an empty result or a failed request shows rlTip instead. The
 * loading dialog from Alert.customDialog is closed on failure, or once the reply body has been
 * read.
 */
package com.bridarix.app.ui.activity.impl.main.youhuijuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.youhuijuan.YouHuiJuan_WeiShiYongAdapter1;
import com.bridarix.app.bean.YouhuijuanJson;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券: the user's coupons that can still be used (status 0), from url_youhuijuan.
 */
public class YouHuiJuanActivity extends BaseActivity {
    private ListView lv;
    private RelativeLayout rlTip;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xuan_you_hui_juan);
        View title = findViewById(R.id.title);
        ((TextView) title.findViewById(R.id.tv_title)).setText("我的优惠券");
        title.findViewById(R.id.tv_title1).setVisibility(View.INVISIBLE);
        title.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.youhuijuan_weishiyong_lv);
        rlTip = (RelativeLayout) findViewById(R.id.rlTip);
        // fillData must run after lv and rlTip are found, because its callbacks change both.
        fillData();
    }

    @Override
    protected void handler(Message msg) {

    }

    private void fillData() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // With no saved token, an empty string is sent.
        builder.add("token", SpUtils.getInstance(this).getString("token", ""));
        Request request = new Request.Builder().url(StaticClass.url_youhuijuan).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure shows the same tip panel as an empty coupon list.
                        rlTip.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "我的优惠券" + json);
                progresssDialogHide();
                // An empty body changes neither the list nor the tip, so the screen stays as it
                // was.
                if (json.length() == 0) {
                    return;
                }
                // A body starting with "<ht" is an HTML page, not JSON, so it is reported with a
                // toast and not handed to Gson.
                if (json.substring(0, 3).equals("<ht")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(YouHuiJuanActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                final YouhuijuanJson yhj = new Gson().fromJson(json, YouhuijuanJson.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On "1002" the login screen is opened and the coupon list is left as it
                        // was.
                        if (yhj.getStatus().equals("1002")) {
                            Intent intent_login = new Intent(YouHuiJuanActivity.this, LoginActivity.class);
                            startActivityForResult(intent_login, 100);
                            return;
                        }
                        // Any status other than "1000", or missing data, leaves this list empty
                        // and so shows the tip. A reply with coupons of status 0, 1 and 0 lists
                        // two of them.
                        List<YouhuijuanJson.DataBean> list = new ArrayList<>();
                        if (yhj.getStatus().equals("1000") && yhj.getData() != null) {
                            for (YouhuijuanJson.DataBean bean : yhj.getData()) {
                                if (bean.getStatus() == 0) {
                                    list.add(bean);
                                }
                            }
                        }
                        // The two branches always switch lv and rlTip in opposite directions, so
                        // only one of them is visible.
                        if (list.size() > 0) {
                            rlTip.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                            lv.setAdapter(new YouHuiJuan_WeiShiYongAdapter1(YouHuiJuanActivity.this, list));
                        } else {
                            lv.setVisibility(View.GONE);
                            rlTip.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Alert.dialog is one static field shared by all screens, so this closes whichever loading
     * dialog was opened last.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
