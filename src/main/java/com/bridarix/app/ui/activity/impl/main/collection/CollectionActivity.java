/*
 * Loads the signed-in user's saved list once, when the screen opens, and shows it in a ListView or
 * a no-data text. onCreate reads the stored token, binds the views in initUi and then calls
 * qingqiu, which posts the token as a form field and gets the reply on an OkHttp background
 * thread. Each view change from the callbacks is posted back with runOnUiThread. The loading
 * dialog held in the static Alert.dialog is shown before the call and dismissed once the call
 * fails or its body has been read.
 */
package com.bridarix.app.ui.activity.impl.main.collection;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.shouchang.CollectionAdapter;
import com.bridarix.app.bean.collections.CollectionLieBiao;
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
 * 描述:收藏
 */

public class CollectionActivity extends Activity {
    private String token;
    private ListView lv_collection;
    private TextView tv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Falls back to an empty string when no token has been saved, and that value is still
        // posted.
        token = SpUtils.getInstance(this).getString("token", "");
        // Views are bound before the request starts because both callbacks write to lv_collection
        // and tv_nodata.
        initUi();
        qingqiu();
    }

    /**
     * Shows the loading dialog, builds a new client for this one call and posts the token to
     * StaticClass.url_collectionliebiao; enqueue returns at once and the result arrives in the
     * Callback below.
     */
    private void qingqiu() {
        Alert.customDialog(CollectionActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        final Request request = new Request.Builder()
                .url(StaticClass.url_collectionliebiao)
                .post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaaa", "收藏列表返回");
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CollectionActivity.this, "获取收藏列表失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory and can only be called once per
                // response.
                final String json = response.body().string();
                Log.i("aaaaaaa", "收藏列表返回" + json);
                progresssDialogHide();
                // An empty body changes nothing on screen; the dialog has already been dismissed
                // above.
                if (json.length() != 0) {
                    // A body starting with "<ht" is not handed to Gson and only raises a toast.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        final CollectionLieBiao collection = gson.fromJson(json, CollectionLieBiao.class);
                        // Only the status string "1000" counts as success; any other status hides
                        // the list and shows the no-data text.
                        if (collection.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With one or more items the list replaces the no-data text;
                                    // an empty list leaves both views as they were.
                                    if (collection.getData().size() != 0) {
                                        tv_nodata.setVisibility(View.GONE);
                                        lv_collection.setVisibility(View.VISIBLE);
                                        CollectionAdapter adapter = new CollectionAdapter(CollectionActivity.this, collection.getData());
                                        lv_collection.setAdapter(adapter);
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
                                Toast.makeText(CollectionActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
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
        // Alert.dialog is a static field, so the null check covers the case where no dialog has
        // been stored yet.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    private void initUi() {
        lv_collection = (ListView) findViewById(R.id.lv_collection);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        findViewById(R.id.shoucang_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
