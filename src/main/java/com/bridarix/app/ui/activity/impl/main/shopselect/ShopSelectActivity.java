/*
 * Shows a list of shops fetched from the server and opens a detail screen for the tapped one.
 * initView wires the back button and calls fillData, which shows a loading dialog and posts an
 * empty form to the shop-select URL through OkHttp. The response is parsed with Gson on OkHttp's
 * background thread into listShopJson. showData then sends message 1 to myHandler, so the adapter
 * and row listener are set on the main thread. Tapping a row passes the whole list and the tapped
 * position, as a string, to ShopSelectDetailActivity.
 */
package com.bridarix.app.ui.activity.impl.main.shopselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.R;
import com.bridarix.app.adapter.Shop.ShopAdapter;
import com.bridarix.app.bean.ShopJson;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ShopSelectActivity extends BaseActivity {

    private ListView lvShops;
    private ShopAdapter adapter ;

    /**
     * Written by the network callback thread and read later by myHandler and the row click
     * listener; stays null until a response with status "1000" arrives.
     */
    private List<ShopJson.DataBean> listShopJson=null;//解析后的数据bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_select);
        // initView must run after setContentView, since it looks up views from that layout.
        initView();
        }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

    private void initView(){
        lvShops= (ListView) findViewById(R.id.lvShops);
        RelativeLayout back= (RelativeLayout) findViewById(R.id.shop_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fillData();
    }

    private void fillData(){
        //Http连接
        Alert.customDialog(ShopSelectActivity.this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The form builder gets no fields, so the POST carries an empty form body.
        final Request request = new Request.Builder().url(StaticClass.url_shopselect).post(builder.build()).build();

        // enqueue returns at once and both callback methods run on an OkHttp worker thread, which
        // is why UI work below goes through runOnUiThread or myHandler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, final IOException e) {

                Log.d("failure", "" + e.getMessage());
                progresssDialogHide();
                //联网失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShopSelectActivity.this,"获取商铺信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {

                    // string() reads the whole body; an empty body skips every branch and only
                    // hides the dialog at the end.
                    String json = response.body().string();
                    if (json.length() != 0) {
                        // A body starting with "<ht" is taken as an HTML page rather than JSON,
                        // and only a toast is shown.
                        if (!json.startsWith("<ht"))//处理异常
                        {
                            Gson gson = new Gson();//Gson创建
                            Type type = new TypeToken<ShopJson>() {
                            }.getType();//指定泛型类型
                            Log.i("aaaaa", "店铺信息" + json);
                            ShopJson jsonBean = gson.fromJson(json, type);

                            // Only the status string "1000" fills the list; any other status leads
                            // to the failure toast.
                            if (jsonBean.getStatus().equals("1000")) {
                                listShopJson = jsonBean.getData();
                                showData();
                            }
                            else {
                                //访问失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShopSelectActivity.this, "获取商铺信息失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            progresssDialogHide();
                        } else {
                            //异常
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ShopSelectActivity.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                progresssDialogHide();
                }

        });
    }

    private void showData(){
        // Hands off to the main thread, since this is called from the OkHttp callback thread and
        // views may only be touched there.
        myHandler.sendEmptyMessage(1);
    }

    /**
     * Created while the activity object is built on the main thread, so it is bound to that
     * thread's looper and handleMessage runs there.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://刷新页面
                    adapter = new ShopAdapter(ShopSelectActivity.this,listShopJson);
                    lvShops.setAdapter(adapter);
                    lvShops.setOnItemClickListener(new AdapterView.OnItemClickListener() {//设置监听事件
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            Intent intent =new Intent(ShopSelectActivity.this,ShopSelectDetailActivity.class);
                            // The whole list is sent, not only the tapped item; the detail screen
                            // picks the item back out with the position, sent as a decimal string
                            // such as "2" and parsed there.
                            intent.putExtra("shopdetail", (Serializable) listShopJson);
                            intent.putExtra("shoppostion", ""+position);
                            startActivity(intent);
                        }
                    });

                    break;
            }
            super.handleMessage(msg);
        }
    };

    //进度条隐藏
    public void progresssDialogHide()
    {
        // Dismisses whichever dialog the shared static Alert.dialog holds; the null check covers
        // the case where none exists.
        if(Alert.dialog!=null)
        {
            Alert.dialog.dismiss();
        }
    }
}
