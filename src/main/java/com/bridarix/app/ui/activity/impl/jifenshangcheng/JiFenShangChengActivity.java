/*
 * Shows the user's balance on a titled screen. onCreate binds the views, then qingqiu posts the
 * stored token to StaticClass.url_jifenshangcheng with OkHttp and waits for the reply on a
 * background thread. The reply is read as text and turned into a JiFenShangCheng with Gson. Its
 * status decides whether tvMyMoney gets the amount or LoginActivity is opened. Each UI change is
 * posted with runOnUiThread, and a progress dialog from Alert covers the request until
 * progresssDialogHide dismisses it.
 */
package com.bridarix.app.ui.activity.impl.jifenshangcheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bridarix.app.R;
import com.bridarix.app.bean.jifenshangcheng.JiFenShangCheng;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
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

public class JiFenShangChengActivity extends BaseActivity {
  /**
   * Bound in initUi and written only from the success branch of the request callback.
   */
  private   TextView tvMyMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_shang_cheng);
        // initUi runs first so that tvMyMoney is bound before the request that fills it is sent.
        initUi();
        qingqiu();
    }

    private void initUi() {
        View title = findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        tv_title.setText("积分商城");
        TextView tv_title1 = (TextView) title.findViewById(R.id.tv_title1);
        // INVISIBLE hides the second title text but keeps its space in the layout.
        tv_title1.setVisibility(View.INVISIBLE);
        tvMyMoney = (TextView) findViewById(R.id.tvMyMoney);

        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void qingqiu() {
        //获得积分商城请求
        Alert.customDialog(JiFenShangChengActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        SpUtils instance = SpUtils.getInstance(this);

        // A missing token is sent as an empty string rather than left out of the form.
        String token = instance.getString("token", "");
        builder.add("token", token);
        Request request = new Request.Builder()
                .url(StaticClass.url_jifenshangcheng)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and both callbacks run off the UI thread, which is why every
        // view change and toast below goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa", "积分商城失败");
                progresssDialogHide();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                // An empty body skips all parsing and reaches only the dialog dismissal at the
                // end.
                if (json.length() != 0) {
                    // A body starting with "<ht" is taken as an HTML page rather than JSON, and
                    // only gets the toast in the else branch.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        // Dismissing here, before parsing, keeps the dialog from staying up when a
                        // parse failure returns early below.
                        progresssDialogHide();
                        Log.i("aaaa", "积分商城" + json);
                        final JiFenShangCheng jiFenShangCheng;
                        try {
                            jiFenShangCheng = gson.fromJson(json, JiFenShangCheng.class);
                        } catch (JsonSyntaxException e) {
                            // A reply that is not JSON (plain text) is taken like an HTML page.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JiFenShangChengActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }

                        // Status "1000" shows the balance and "1002" opens login. Any other status,
                        // or none, leaves the view unchanged.
                        if ("1000".equals(jiFenShangCheng.getStatus())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The amount gets a currency sign and a fixed ".00" suffix, so
                                    // data 250 shows as ￥250.00.
                                    tvMyMoney.setText("￥" + jiFenShangCheng.getData() + ".00");
                                }
                            });

                        } else if ("1002".equals(jiFenShangCheng.getStatus())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(JiFenShangChengActivity.this, LoginActivity.class);
                                    // LoginActivity is started for a result with request code 100.
                                    startActivityForResult(intent_login, 100);
                                }
                            });
                        }


                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(JiFenShangChengActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
                // Runs for an empty body, an HTML reply and a parsed reply alike; the
                // parse-failure path returns before it.
                progresssDialogHide();
            }
        });
    }

    /**
     * Left empty; this screen sets its layout in onCreate instead.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    /**
     * Left empty, as this screen posts no messages of its own.
     */
    @Override
    protected void handler(Message msg) {

    }

    /**
     * Dismisses the shared dialog that Alert.customDialog put up, and does nothing when
     * Alert.dialog is null.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
