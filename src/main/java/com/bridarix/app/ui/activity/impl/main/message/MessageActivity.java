/*
 * Shows messages in three tabs, each with its own ListView and no-data text, and loads one tab at
 * a time from StaticClass.url_tuimessage. onCreate binds the views and requests the tab whose code
 * is in types; tapping a tab header resets all tab icons and indicators, highlights the chosen
 * one, stores its code in types and requests again. qingiu posts only the type code, parses the
 * reply with Gson into TuiMessageInfo on an OkHttp thread and posts view changes with
 * runOnUiThread. The shared loading dialog in Alert.dialog is shown per request and dismissed
 * after failure or once the body is read.
 */
package com.bridarix.app.ui.activity.impl.main.message;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * 描述:我的信息
 */

public class MessageActivity extends Activity implements View.OnClickListener {
    /**
     * Back control; it is routed through this activity's onClick like the tab headers.
     */
    private RelativeLayout xiaoxi_back;
    /**
     * The three tab headers take clicks, while each of the three "_yin" layouts is the indicator
     * made visible for the selected tab.
     */
    private LinearLayout ll_huodong,//活动
            ll_xitong,//系统
            ll_huodong_yin,
            ll_xitong_yin,
            ll_shouhou,
            ll_shouhou_yin;
    /**
     * Tab icons, swapped between a selected and an unselected image in onClick and moren_pic.
     */
    private ImageView iv_huodong,
            iv_xitong,
            iv_shouhou;
    /**
     * Per-tab no-data texts, paired by number with lv_message1, lv_message2 and lv_message3.
     */
    private TextView tv_nomessage_data1, tv_nomessage_data2, tv_nomessage_data3;
    private ListView lv_message1, lv_message2, lv_message3;
    /**
     * Replaced with the parsed list on each successful reply that has items; it is not merged with
     * earlier tabs' data.
     */
    private List<TuiMessageInfo.DataBean> data;
    /**
     * A new adapter is created for each successful reply and set on the list of the requested tab.
     */
    private MessageAdapter adapter;

    /**
     * Current tab code; onCreate uses the initial value for the first load and onClick overwrites
     * it before each new request.
     */
    private String types = "1";//1是活动 0是系统 2是售后
    /**
     * Last parsed reply, written on the OkHttp thread and read again inside the posted Runnable,
     * so the Runnable sees whatever this field holds when it runs.
     */
    private TuiMessageInfo messageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the first request, since the callbacks write to the lists and
        // no-data texts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        initView();
        //一开始加载 活动的信息
        qingiu(types);
    }

    /**
     * The parameter shadows the field; the callback captures this value, so a reply fills the list
     * for the tab that was requested even if the user has switched tabs since.
     */
    private void qingiu(final String types) {
        Alert.customDialog(MessageActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        // Only the type code is posted; unlike the other request methods no token is added.
        builder.add("type", types);
        final Request request = new Request.Builder()
                .url(StaticClass.url_tuimessage)
                .post(builder.build())
                .build();
//        new call
        Call call = mOkHttpClient.newCall(request);
//        请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MessageActivity.this, "消息请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Consumes the body as a string; it cannot be read a second time.
                final String json = response.body().string();
                progresssDialogHide();
                Log.i("aaaa", "消息请求返回" + json);
                // An empty body leaves every tab unchanged, with the dialog already dismissed.
                if (json.length() != 0) {
                    // Bodies beginning with "<ht" are not parsed and only show a toast.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        messageInfo = gson.fromJson(json, TuiMessageInfo.class);
                        // Only the status "1000" is treated as success; any other status shows a
                        // toast and leaves the lists as they were.
                        if (messageInfo.getStatus().equals("1000")) {
                            // A successful reply with zero items posts nothing, so the tab keeps
                            // whatever list or no-data text it showed before.
                            if (messageInfo.getData().size() != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        data = messageInfo.getData();
                                        adapter = new MessageAdapter(MessageActivity.this, data);
                                        //判断 如果集合的长度等于0，状态改变为空的显示状态
                                        if (data.size() != 0) {
                                            // Routes by the captured code: for example "0" shows
                                            // lv_message2 with the new adapter and hides
                                            // tv_nomessage_data2, while "1" and "2" use the first
                                            // and third pairs.
                                            if (types.equals("1")) {
                                                lv_message1.setVisibility(View.VISIBLE);
                                                tv_nomessage_data1.setVisibility(View.GONE);
                                                lv_message1.setAdapter(adapter);
                                            }
                                            if (types.equals("0")) {
                                                lv_message2.setVisibility(View.VISIBLE);
                                                tv_nomessage_data2.setVisibility(View.GONE);
                                                lv_message2.setAdapter(adapter);
                                            }
                                            if (types.equals("2")) {
                                                lv_message3.setVisibility(View.VISIBLE);
                                                tv_nomessage_data3.setVisibility(View.GONE);
                                                lv_message3.setAdapter(adapter);
                                            }

                                        } else {
                                            if (types.equals("1")) {
                                                lv_message1.setVisibility(View.GONE);
                                                tv_nomessage_data1.setVisibility(View.VISIBLE);
                                            }
                                            if (types.equals("0")) {
                                                lv_message2.setVisibility(View.GONE);
                                                tv_nomessage_data2.setVisibility(View.VISIBLE);
                                            }
                                            if (types.equals("2")) {
                                                lv_message3.setVisibility(View.GONE);
                                                tv_nomessage_data3.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        if (data == null) {
                                            lv_message2.setVisibility(View.VISIBLE);
                                            tv_nomessage_data2.setVisibility(View.GONE);
                                        }
                                    }
                                });


                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MessageActivity.this, "信息修改失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MessageActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    // 把 Dialog 隐藏
    public void progresssDialogHide() {
        // Alert.dialog is a static field; the null check covers the case where no dialog has been
        // stored.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    /**
     * Looks up every view by id and registers this activity as the click listener for the back
     * control and the three tab headers.
     */
    private void initView() {
        xiaoxi_back = (RelativeLayout) findViewById(R.id.xiaoxi_back);
        ll_huodong_yin = (LinearLayout) findViewById(R.id.ll_huodong_yin);
        ll_xitong_yin = (LinearLayout) findViewById(R.id.ll_xitong_yin);
        ll_shouhou_yin = (LinearLayout) findViewById(R.id.ll_shouhou_yin);
        lv_message1 = (ListView) findViewById(R.id.lv_message1);
        lv_message2 = (ListView) findViewById(R.id.lv_message2);
        lv_message3 = (ListView) findViewById(R.id.lv_message3);
        ll_huodong = (LinearLayout) findViewById(R.id.ll_huodong);
        ll_xitong = (LinearLayout) findViewById(R.id.ll_xitong);
        ll_shouhou = (LinearLayout) findViewById(R.id.ll_shouhou);
        iv_huodong = (ImageView) findViewById(R.id.iv_huodong);
        iv_xitong = (ImageView) findViewById(R.id.iv_xitong);
        iv_shouhou = (ImageView) findViewById(R.id.iv_shouhou);
        tv_nomessage_data1 = (TextView) findViewById(R.id.tv_nomessage_data1);
        tv_nomessage_data2 = (TextView) findViewById(R.id.tv_nomessage_data2);
        tv_nomessage_data3 = (TextView) findViewById(R.id.tv_nomessage_data3);


        // One shared listener is used, and onClick tells the sources apart by view id.
        ll_huodong.setOnClickListener(this);
        ll_xitong.setOnClickListener(this);
        ll_shouhou.setOnClickListener(this);
        xiaoxi_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab case follows the same order: reset all icons, hide all indicators, then
        // highlight the chosen tab, store its code and request its data.
        switch (v.getId()) {
            case R.id.xiaoxi_back:
                finish();
                break;
            case R.id.ll_huodong:
                // Resetting comes first so that the highlight set just below is not overwritten by
                // the unselected images.
                moren_pic();
                change_layout();
                ll_huodong_yin.setVisibility(View.VISIBLE);
                iv_huodong.setImageResource(R.mipmap.guanfang1);
                // The field is updated before the request so later code reading types sees the tab
                // now selected.
                types = "1";
                qingiu(types);
                break;

            case R.id.ll_xitong:
                moren_pic();
                change_layout();
                ll_xitong_yin.setVisibility(View.VISIBLE);
                iv_xitong.setImageResource(R.mipmap.xitong1);
                types = "0";
                qingiu(types);
                break;

            case R.id.ll_shouhou:
                moren_pic();
                change_layout();
                ll_shouhou_yin.setVisibility(View.VISIBLE);
                iv_shouhou.setImageResource(R.mipmap.shouhou1);
                types = "2";
                qingiu(types);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three tab indicators so that only the one made visible afterwards remains shown.
     */
    private void change_layout() {
        ll_huodong_yin.setVisibility(View.GONE);
        ll_xitong_yin.setVisibility(View.GONE);
        ll_shouhou_yin.setVisibility(View.GONE);
    }

    /**
     * Puts every tab icon back to its unselected image; callers then set the selected tab's icon.
     */
    private void moren_pic() {
        iv_huodong.setImageResource(R.mipmap.guanfang2);
        iv_xitong.setImageResource(R.mipmap.xitong2);
        iv_shouhou.setImageResource(R.mipmap.shouhou2);
    }
}
