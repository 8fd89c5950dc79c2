/*
 * Loads one list for this screen when it opens, posting the saved token and a fixed uid of "0" to
 * StaticClass.url_wodeyouhuijuan. onCreate binds the views through initUi before qingqiu starts
 * the call, because the callbacks write to them. The reply is read on an OkHttp thread, parsed
 * with Gson into LingYouHuiJUan, and every change to the list or the no-data text is posted back
 * with runOnUiThread. The loading dialog held in Alert.dialog is shown before the request and
 * dismissed after a failure or once the body has been read.
 */
package com.bridarix.app.ui.activity.impl.main.home;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.home.LingYouHuiJuan_Adapter;
import com.bridarix.app.bean.lingyouhuijuan.LingYouHuiJUan;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 描述:优惠劵
 */

public class LingQuYouHuiJuanActivity extends BaseActivity {
    private String token;
    private ListView lv_collection;
    private TextView quanbu_lingqu;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ling_qu_you_hui_juan);
        // An empty string is used when no token has been saved.
        token = SpUtils.getInstance(this).getString("token", "");
        initUi();
        qingqiu();
    }

    /**
     * Builds a new client for each call and enqueues the request, so this method returns before
     * any result is known.
     */
    private void qingqiu() {
        Alert.customDialog(LingQuYouHuiJuanActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        // The uid field is always sent as "0" together with the token.
        builder.add("uid", "0");
        final Request request = new Request.Builder()
                .url(StaticClass.url_wodeyouhuijuan)
                .post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaaa", "优惠劵失败返回");
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LingQuYouHuiJuanActivity.this, "获取优惠券失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the whole body as text; a response body can be consumed only once.
                final String json = response.body().string();
                Log.i("aaaaaaa", "优惠劵" + json);
                progresssDialogHide();
                // An empty body leaves the views untouched, with the dialog already dismissed.
                if (json.length() != 0) {
                    // Bodies beginning with "<ht" skip JSON parsing and only show a toast.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        final LingYouHuiJUan lingYouHuiJUan = gson.fromJson(json, LingYouHuiJUan.class);
                        // Success is the exact status string "1000"; every other status shows the
                        // no-data text.
                        if (lingYouHuiJUan.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful reply with items swaps the no-data text for the
                                    // list and a new LingYouHuiJuan_Adapter; with zero items the
                                    // no-data text is shown instead, so each success path sets
                                    // both views.
                                    if (lingYouHuiJUan.getData().size() != 0) {
                                        tv_nodata.setVisibility(View.GONE);
                                        lv_collection.setVisibility(View.VISIBLE);
                                        // A fresh adapter is built from the parsed data on every
                                        // reply rather than updating an existing one.
                                        BaseAdapter adapter = new LingYouHuiJuan_Adapter(LingQuYouHuiJuanActivity.this, lingYouHuiJUan.getData());
                                        lv_collection.setAdapter(adapter);
                                    } else {
                                        tv_nodata.setVisibility(View.VISIBLE);
                                        lv_collection.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_nodata.setVisibility(View.VISIBLE);
                                    lv_collection.setVisibility(View.GONE);
                                }
                            });

                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LingQuYouHuiJuanActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                                // The dialog was already dismissed before this Runnable was
                                // posted; this call runs it again on the UI thread.
                                progresssDialogHide();
                            }
                        });
                    }
                }
            }
        });
    }

    // 把 Dialog 隐藏
    public void progresssDialogHide() {
        // Alert.dialog is static, so this dismisses whatever dialog it currently holds, if any.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    private void initUi() {
        // The back control uses the id shoucang_back, and the list and empty-text ids match those
        // used in the layout for this screen.
        lv_collection = (ListView) findViewById(R.id.lv_collection);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        quanbu_lingqu = (TextView) findViewById(R.id.quanbu_lingqu);
        // The click listener is attached but its body performs no action.
        quanbu_lingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.shoucang_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This activity does its setup in onCreate, so the BaseActivity hook does nothing here.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }
}
