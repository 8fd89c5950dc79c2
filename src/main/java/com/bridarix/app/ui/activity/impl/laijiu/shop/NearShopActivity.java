/*
 * Lists nearby shops in a ListView after loading them from the shop endpoint. onCreate sets the
 * layout, wires the title bar in initView, then calls request. request shows a loading dialog and
 * posts an empty form on an OkHttp background thread. A response with status "1000" is parsed into
 * ShopJson, and its data is handed to a ShopAdapter on the main thread; other outcomes show a
 * toast. The loading dialog is the static Alert.dialog: request shows it, and the callbacks
 * dismiss it through progresssDialogHide.
 */
package com.bridarix.app.ui.activity.impl.laijiu.shop;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.R;
import com.bridarix.app.adapter.Shop.ShopAdapter;
import com.bridarix.app.bean.ShopJson;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class NearShopActivity extends BaseActivity {

    private RelativeLayout rlback;
    private ListView lvShops;
    /**
     * Replaced on each successful response and shared with the adapter built from it.
     */
    private List<ShopJson.DataBean> data;
    private ShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initView();
        // Runs after initView so lvShops is set before the callback assigns the adapter.
        request();
    }

    /**
     * Left empty: this screen does its setup in onCreate.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    /**
     * No messages are handled here; results come back through runOnUiThread instead.
     */
    @Override
    protected void handler(Message msg) {

    }

    private void request() {
        Alert.customDialog(NearShopActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // No fields are added, so the POST body is an empty form.
        Request request = new Request.Builder()
                .url(StaticClass.url_shopselect)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(NearShopActivity.this, "获取商铺信息失败", Toast.LENGTH_LONG).show();
                    }
                });
                // Hides the loading dialog so a failed request does not leave it on screen.
                progresssDialogHide();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();

                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {

                        Gson gson = new Gson();
                        // The TypeToken gives Gson the full ShopJson type; for this non-generic
                        // class it is the same as ShopJson.class.
                        Type type = new TypeToken<ShopJson>() {
                        }.getType();
                        Log.i("aaaaa", "店铺信息" + json);
                        final ShopJson jsonBean = gson.fromJson(json, type);

                        // Only status "1000" counts as success; any other status leaves the list
                        // unchanged and shows a failure toast.
                        if (jsonBean.getStatus().equals("1000")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // data and the adapter are assigned inside the Runnable, so
                                    // the list is changed only on the main thread.
                                    data = jsonBean.getData();
                                    adapter = new ShopAdapter(NearShopActivity.this, data);
                                    lvShops.setAdapter(adapter);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(NearShopActivity.this, "获取商铺信息失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // Dismisses the dialog for parsed responses. The call after the if block
                        // dismisses it again and also covers empty and HTML bodies, so every
                        // response hides the dialog.
                        progresssDialogHide();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NearShopActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                progresssDialogHide();
            }
        });
    }


    //dismiss the dialog
    public void progresssDialogHide() {
        // The null check lets this run even when no dialog has been created.
        if (Alert.dialog != null)
            Alert.dialog.dismiss();
    }

    private void initView() {
        View view = findViewById(R.id.title);
        rlback = (RelativeLayout) view.findViewById(R.id.rl_back);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("附近店铺");
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        // INVISIBLE hides this second title but keeps its space in the layout.
        tv_title1.setVisibility(View.INVISIBLE);
        lvShops = ((ListView) findViewById(R.id.lvShops));

        // The back area only closes this activity; nothing is passed back.
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
