/*
 * Shows delivery tracking for one order, whose id comes from the "orderids" intent extra. onCreate
 * binds the views and then posts the token and out_order_id to StaticClass.url_chakanwuliu behind
 * an uncancelable loading dialog. The reply is parsed first as Ret to check its status; on "1000"
 * it is parsed again as ChaKanWuLiu, which fills the text views and the step list. Every other
 * outcome hides the scroll view and shows the empty view through yinchang. The parsed chakanwuliu
 * is also read by the dial dialog.
 */
package com.bridarix.app.ui.activity.impl.dingdan.wuliu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.ChaKanWuLiuAdapter;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.bean.dingdan.ChaKanWuLiu;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ChaKanWuLiuActivity extends BaseActivity implements View.OnClickListener {

    private TextView zhuangtai;
    private TextView bianhao;
    private TextView paidiyuan_name;
    private String orderids;
    private ListViewForScrollView lv;
    private RelativeLayout wuliu_wu;
    private ScrollView wuliu_scrollview;

    /**
     * This BaseActivity hook is left empty, because onCreate sets the layout itself.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_kan_wu_liu);
        // Read before wuliu_request, which sends this value as out_order_id.
        orderids = getIntent().getStringExtra("orderids");
        initUi();
        wuliu_request();
    }

    private void initUi() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.chakanwuliu_back);
        ImageView wuliu_im = (ImageView) findViewById(R.id.wuliu_im);
        ImageView tou_im = (ImageView) findViewById(R.id.wuliu_tou_im);
        zhuangtai = (TextView) findViewById(R.id.wuliu_zhuangtai);
        TextView laiyuan = (TextView) findViewById(R.id.wuliu_laiyuan);
        bianhao = (TextView) findViewById(R.id.wuliu_bianhao);
        TextView guanfang_dianhua = (TextView) findViewById(R.id.wuliu_guanfnagdianhua);
        paidiyuan_name = (TextView) findViewById(R.id.wuliu_paidiyuan_name);
        RelativeLayout dianhua_re = (RelativeLayout) findViewById(R.id.wuliu_dianhua_re);
        wuliu_scrollview = (ScrollView) findViewById(R.id.wuliu_scrollview);
        wuliu_wu = (RelativeLayout) findViewById(R.id.wuliu_wu);
        lv = (ListViewForScrollView) findViewById(R.id.wuliu_lv);

        //点击事件
        dianhua_re.setOnClickListener(this);
        layout.setOnClickListener(this);
    }
    /**
     * Assigned only when the reply status is "1000"; the dial dialog reads the delivery phone from
     * it.
     */
    private ChaKanWuLiu chakanwuliu;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wuliu_dianhua_re:
                dianhua_dig();
                break;
            case R.id.chakanwuliu_back:
                finish();
                break;
        }
    }

    private void dianhua_dig() {
        AlertDialog.Builder builder =new AlertDialog.Builder(ChaKanWuLiuActivity.this);
        builder.setMessage("确认要联系派送员吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + chakanwuliu.getData().getDelivery_phone()));
                startActivity(phoneIntent);
                dialog.dismiss();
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

    private void wuliu_request() {
        Alert.customDialogUncancelable(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        String token = SpUtils.getInstance(this).getString("token", "");
        builder.add("token", token);
        builder.add("out_order_id", orderids);
        final Request request = new Request.Builder()
                .url(StaticClass.url_chakanwuliu)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The loading dialog is dismissed first on both outcomes, so it never stays over
                // the screen.
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChaKanWuLiuActivity.this,"查看物流请求失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //获取整个json数据
                String json = response.body().string();
                progresssDialogHide();
                Log.i("aaaaaaa","查看物流请求"+json);
                if (json.length()!=0){
                    //返回HTML页面时视为服务端出错
                    String chaijian = json.substring(0, 3);
                    if (chaijian.equals("<ht")){
                        yinchang();
                    }else {
                        Gson gson = new Gson();
                        // Ret is parsed only to read the status; the body is parsed again as
                        // ChaKanWuLiu only on success.
                        Ret ret = gson.fromJson(json, Ret.class);

                        if (ret.getStatus().equals("1000")){
                            chakanwuliu = gson.fromJson(json, ChaKanWuLiu.class);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bianhao.setText("运单编号:" + chakanwuliu.getData().getBaiduOrderId());
                                    paidiyuan_name.setText(chakanwuliu.getData().getDelivery_name());
                                    // The status label depends only on how many tracking steps
                                    // there are: exactly 3 shows the first label, and any other
                                    // count, such as 2, shows the second.
                                    if (chakanwuliu.getData().getContext().size() == 3) {
                                        zhuangtai.setText("已签收");
                                    } else {
                                        zhuangtai.setText("正在派送");
                                    }

                                    wuliu_scrollview.setVisibility(View.VISIBLE);
                                    wuliu_wu.setVisibility(View.GONE);

                                    // A new adapter is built for each successful reply;
                                    // ListViewForScrollView lets the step list sit inside the
                                    // ScrollView.
                                    BaseAdapter adapter = new ChaKanWuLiuAdapter(ChaKanWuLiuActivity.this, chakanwuliu.getData().getContext());
                                    lv.setAdapter(adapter);
                                }
                            });

                         }else if (ret.getStatus().equals("1002")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(ChaKanWuLiuActivity.this, LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                    // Before the login screen opens, the content is hidden and the
                                    // empty view is shown.
                                    yinchang();
                                }
                            });
                        }else {
                            yinchang();
                         }
                    }
                }else {
                    yinchang();
                }
            }
        });
    }

    /**
     * Posts to the UI thread itself, so it can be called directly from the network callback or
     * from inside a UI runnable.
     */
    private void yinchang() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wuliu_scrollview.setVisibility(View.GONE);
                wuliu_wu.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Dismisses the shared static Alert.dialog if one is set; it is called from the OkHttp
     * callback thread.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }

    }

    /**
     * No messages are handled here.
     */
    @Override
    protected void handler(Message msg) {

    }
}
