/*
 * Shows all reviews for the product whose id arrives as the "id" intent extra. onCreate wires the
 * views, then qingqiu posts that id to the review-list URL with OkHttp. The callback parses the
 * reply with Gson twice: first as Ret to read the status, then on "1000" as PingLunLieBiao to fill
 * the review count, star score, rating bar and list. The publish button opens
 * FaBiao_PingLunActivity with the same id for a result, and result code 1 runs qingqiu again so
 * the list refreshes. A loading dialog is shown through Alert.customDialog and closed through the
 * static Alert.dialog.
 */
package com.bridarix.app.ui.activity.impl.laijiu.pinglun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.laijiu.ShangPin_PingJia_Adapter;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.bean.xiangqing.PingLunLieBiao;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ChaKanGengDuo extends BaseActivity implements View.OnClickListener{
    private Gson g;
    private Ret ret;
    private TextView gengduo_pingjia_shuliang,gengduo_pingjia_xing;
    private ListView lv;
    private String id;
    private RatingBar ratingxing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_kan_geng_duo);
        // The id must be read before qingqiu, since it is the only form field sent.
        id=getIntent().getStringExtra("id");
        // Views are looked up before the request starts so the callback finds the fields set.
        initUi();
        qingqiu();
    }

    private void initUi() {
        findViewById(R.id.shop_back).setOnClickListener(this);
        findViewById(R.id.gengduo_pingjia_fabiao).setOnClickListener(this);
        gengduo_pingjia_shuliang=(TextView)findViewById(R.id.gengduo_pingjia_shuliang);
        lv=(ListView)findViewById(R.id.gengduo_pingjia_lv);
        gengduo_pingjia_xing=(TextView)findViewById(R.id.gengduo_pingjia_xing);
        ratingxing=(RatingBar)findViewById(R.id.ratingxing);
    }

    private void qingqiu() {
        // Shown before the request; the failure and response paths both hide it through
        // progresssDialogHide.
        Alert.customDialog(this,"正在加载网络");
        OkHttpClient mOkHttpClient =new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("productId",id);
        Request request = new Request.Builder()
                .url(StaticClass.url_huoqu_shangpin_pinglun).post(builder.build())
                .build();
        // enqueue returns at once and the callbacks run off the main thread, so all view and toast
        // work is posted with runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(ChaKanGengDuo.this, "获取评论信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read into one string, and both Gson parses below reuse it.
                final String json = response.body().string();
                Log.i("aaaaaaa", "评论列表"+json);
                progresssDialogHide();
                // An empty body ends here with no message; the dialog has already been hidden.
                if (json.length()==0){
                    return;
                }
                // A body that starts with "<ht" is taken as an HTML page rather than JSON, and
                // only a toast is shown.
                if (!json.substring(0,3).equals("<ht")) {
                    g = new Gson();
                    // Ret is parsed only to read the status before committing to the full
                    // PingLunLieBiao type.
                    ret = g.fromJson(json, Ret.class);
                    if (ret.getStatus().equals("1000")) {
                        final PingLunLieBiao pingLunLieBiao = g.fromJson(json, PingLunLieBiao.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ratingxing.setVisibility(View.VISIBLE);
                                // The count comes from the list size, e.g. 12 entries give the
                                // number 12 inside the parentheses.
                                gengduo_pingjia_shuliang.setText("商品评价("+pingLunLieBiao.getData().getList().size()+")");
                                // The star value is shown with ".0" appended, e.g. 4 becomes
                                // "4.0", and the same value drives the rating bar.
                                gengduo_pingjia_xing.setText(pingLunLieBiao.getData().getStar()+".0");
                                ratingxing.setRating(pingLunLieBiao.getData().getStar());
                                // Each load builds a new adapter, replacing whatever the list
                                // showed before.
                                BaseAdapter adapter=new ShangPin_PingJia_Adapter(ChaKanGengDuo.this,pingLunLieBiao.getData().getList());
                                lv.setAdapter(adapter);
                            }
                        });
                    }
                    if (ret.getStatus().equals("1001")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChaKanGengDuo.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    /**
     * Closes the static Alert.dialog if one exists, so it can be called whether or not a dialog is
     * currently showing.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shop_back:
                finish();
                break;
            case R.id.gengduo_pingjia_fabiao:
                Intent intent_fabiao=new Intent(ChaKanGengDuo.this,FaBiao_PingLunActivity.class);
                intent_fabiao.putExtra("id",id);
                // Request code 1; onActivityResult below checks only the result code.
                startActivityForResult(intent_fabiao,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FaBiao_PingLunActivity sets result 1 after a successful submit; leaving it by back press
        // gives a different code and no reload.
        if (resultCode==1){
            qingqiu();
        }
    }

    /**
     * Left empty; layout setup happens in onCreate instead.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

}
