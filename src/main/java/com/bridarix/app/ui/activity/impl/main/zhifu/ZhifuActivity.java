/*
 * Pays one order. The order id comes from the "dingdan_id" extra and the shown total from
 * "zongjia". Tapping zhifu_queren runs zhifu, which posts the saved token and the order id (as
 * outOrderId) to url_zhifu. The OkHttp callbacks run off the UI thread, so messages go through
 * toast and the closing of screens is posted with runOnUiThread. On status "1000" every activity
 * held by AtyContainer is finished, then this one.
 */
package com.bridarix.app.ui.activity.impl.main.zhifu;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.donghua.AtyContainer;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 支付: shows the order number and total and pays the order through url_zhifu. A paid order
 * closes the purchase screens collected in AtyContainer and this screen.
 */
public class ZhifuActivity extends BaseActivity {
    private String dingdan_id;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhifu);
        // Kept in a field because zhifu sends it later as outOrderId.
        dingdan_id = getIntent().getStringExtra("dingdan_id");
        View title = findViewById(R.id.title);
        ((TextView) title.findViewById(R.id.tv_title)).setText("支付");
        title.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.zhifu_dingdan_te)).setText(dingdan_id);
        ((TextView) findViewById(R.id.zhifu_zongjia_te)).setText("￥" + getIntent().getStringExtra("zongjia"));
        findViewById(R.id.zhifu_queren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhifu();
            }
        });
    }

    private void zhifu() {
        // customDialog makes a cancelable dialog, so back can close it while the payment request
        // still runs.
        Alert.customDialog(this, "正在支付");
        Request request = new Request.Builder().url(StaticClass.url_zhifu).post(new FormEncodingBuilder()
                .add("token", SpUtils.getInstance(this).getString("token", ""))
                .add("outOrderId", dingdan_id).build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (Alert.dialog != null) Alert.dialog.dismiss();
                toast("支付失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (Alert.dialog != null) Alert.dialog.dismiss();
                String json = response.body().string();
                // The length check keeps substring(0, 3) from throwing on replies shorter than
                // three characters. Such replies, and HTML pages starting with "<ht", are reported
                // without parsing.
                if (json.length() < 3 || json.substring(0, 3).equals("<ht")) {
                    toast("数据偷懒了");
                    return;
                }
                final Ret ret = new Gson().fromJson(json, Ret.class);
                // The server's msg is shown whether or not the payment succeeded.
                toast(ret.getMsg());
                if (ret.getStatus().equals("1000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AtyContainer.getInstance().finishAllActivity();
                            // Calling finish() here closes this screen whether or not AtyContainer
                            // holds it.
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread so the OkHttp callbacks can call it directly.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZhifuActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void handler(Message msg) {
    }
}
