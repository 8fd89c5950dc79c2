/*
 * Shows the coupons for the token stored in SpUtils in a list and hands the tapped one back to the
 * calling screen. onCreate sets up the title bar and list, then fillData posts the token to the
 * coupon endpoint with OkHttp and opens a loading dialog held in Alert. The response is parsed
 * with Gson off the UI thread. On the UI thread, the items with status 0 are copied into
 * list_keyong and bound to the adapter. A tap returns that coupon's id and price through setResult
 * and closes the screen, and progresssDialogHide closes the dialog when the request ends.
 */
package com.bridarix.app.ui.activity.impl.laijiu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.R;
import com.bridarix.app.adapter.youhuijuan.YouHuiJuan_WeiShiYongAdapter1;
import com.bridarix.app.bean.YouhuijuanJson;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class XuanYouHuiJuanActivity extends BaseActivity {
    private ListView lv;
    /**
     * Everything the server returned; assigned on the OkHttp callback thread and then read by the
     * UI-thread runnable that filters it.
     */
    private List<YouhuijuanJson.DataBean> list_youhuijuan;
    /**
     * Coupons with status 0, in server order; null until a status "1000" response with data
     * arrives, and the only list ever bound to the ListView.
     */
    private List<YouhuijuanJson.DataBean> list_keyong;
    /**
     * Empty-state panel, made visible whenever no coupon can be listed.
     */
    private RelativeLayout rlTip;
    /**
     * Total price passed in by the caller under the "zongjia" extra.
     */
    private String zongjia;

    /**
     * Left empty because the layout and views are set up directly in onCreate.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuan_you_hui_juan);
        // Null when the caller sends no "zongjia" extra.
        zongjia = getIntent().getStringExtra("zongjia");
        View title=findViewById(R.id.title);
        TextView tv_title=(TextView)title.findViewById(R.id.tv_title);
        tv_title.setText("选择优惠券");
        TextView tv_title1=(TextView)title.findViewById(R.id.tv_title1);
        // INVISIBLE rather than GONE keeps the space of the second title view in the title bar
        // layout.
        tv_title1.setVisibility(View.INVISIBLE);
        RelativeLayout back=(RelativeLayout)title.findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.youhuijuan_weishiyong_lv);
        rlTip=(RelativeLayout)findViewById(R.id.rlTip);
        // Starts the asynchronous load; the list has no adapter until the response is handled, so
        // the click listener below can only fire on rows built from list_keyong.
        fillData();

        // Position i indexes list_keyong, the filtered list the adapter was built from, not the
        // full server list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Id and price are turned into strings by concatenation, so a numeric coupon id 15
                // arrives as "15".
                intent.putExtra("youhuijuan_id", list_keyong.get(i).getCouponId()+"");
                intent.putExtra("price",list_keyong.get(i).getCouponPrice()+"");

                // The caller receives result code 2 with these two extras in its onActivityResult.
                setResult(2, intent);
                finish();
            }
        });
    }

    /**
     * No messages are handled here; the network callbacks post their view changes with
     * runOnUiThread instead.
     */
    @Override
    protected void handler(Message msg) {

    }
    private void fillData() {
        // The dialog is kept in the static Alert.dialog, which progresssDialogHide dismisses on
        // the return paths of both callbacks.
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        SpUtils mSp = SpUtils.getInstance(this);
        // Falls back to an empty string when no token has been stored.
        String token = mSp.getString("token", "");
        builder.add("token", token);
        Request request = new Request.Builder()
                .url(StaticClass.url_youhuijuan)
                .post(builder.build())
                .build();
        Call mCall = mOkHttpClient.newCall(request);
        // enqueue runs the call on an OkHttp worker thread, so both callbacks below run off the UI
        // thread and touch views only through runOnUiThread.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", "" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On network failure the dialog closes and the empty-state tip is shown
                        // with a toast; the list keeps whatever it had.
                        progresssDialogHide();
                        rlTip.setVisibility(View.VISIBLE);
                        Toast.makeText(XuanYouHuiJuanActivity.this, "获取优惠卷失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once; this string is the single copy used below.
                String json = response.body().string();
                if (json.length() == 0)
                {
                    progresssDialogHide();
                    return;
                }else {
                    // The first three characters detect a body starting with "<ht", such as an
                    // HTML page, before Gson sees it.
                    String sub=json.substring(0,3);
                    if(sub.equals("<ht"))
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(XuanYouHuiJuanActivity.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });
                        progresssDialogHide();
                        return;
                    }
                }
                Log.i("aaaaaaa", "优惠卷返回"+json);
                Gson g = new Gson();
                Type type = new TypeToken<YouhuijuanJson>() {
                }.getType();
                YouhuijuanJson yhj;
                // Malformed JSON becomes null instead of escaping the callback, and then falls
                // into the empty-state branch below.
                try {
                    yhj = g.fromJson(json, type);
                } catch (JsonSyntaxException e) {
                    yhj = null;
                }
                // Only status "1000" fills the list; any other status, a missing status or a body
                // that is not JSON shows the empty-state tip.
                if (yhj != null && "1000".equals(yhj.getStatus())) {
                    list_youhuijuan=yhj.getData();
                    // A status "1000" reply with no data array hides the list, shows the tip and
                    // toasts a failure message.
                    if (list_youhuijuan!=null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // list_keyong is rebuilt on the UI thread, the same thread that
                                // handles item clicks, so a click never sees a half-filled list.
                                list_keyong=new ArrayList<>();
                                for (int i=0;i<list_youhuijuan.size();i++)
                                {
                                    // Only status 0 coupons are offered; for statuses [0, 1, 0]
                                    // the first and third are kept.
                                    if (list_youhuijuan.get(i).getStatus()==0)
                                    {
                                        list_keyong.add(list_youhuijuan.get(i));
                                        Log.i("aaaaa","===="+list_youhuijuan.get(i).getStatus());
                                        Log.i("aaaaa","===="+list_youhuijuan.get(i));

                                    }
                                }
                                // The adapter is created only when at least one coupon remains;
                                // otherwise the list is hidden and the tip shown.
                                if (list_keyong.size()>0)
                                {
                                    rlTip.setVisibility(View.GONE);
                                    lv.setVisibility(View.VISIBLE);
                                    BaseAdapter adapter = new YouHuiJuan_WeiShiYongAdapter1(XuanYouHuiJuanActivity.this, list_keyong);
                                    lv.setAdapter(adapter);
                                }else {
                                    lv.setVisibility(View.GONE);
                                    rlTip.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv.setVisibility(View.GONE);
                                rlTip.setVisibility(View.VISIBLE);
                                Toast.makeText(XuanYouHuiJuanActivity.this, "获取优惠卷失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lv.setVisibility(View.GONE);
                            rlTip.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Closes the loading dialog after whichever of the three branches above ran.
                progresssDialogHide();
            }
        });
    }

    /**
     * Does nothing when Alert.dialog is null; otherwise dismisses the shared static dialog,
     * whichever screen opened it.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen; repeat events (repeat count above 0)
        // and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
