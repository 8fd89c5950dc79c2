/*
 * Collects a name, a phone and a region, checks in that order that each is non-empty, and posts
 * them with the saved token as a form to url_jiameng through an asynchronous OkHttp call. The
 * region comes from a cascading picker fed by the areas list parsed from a raw resource each time
 * it opens, and the choice is kept in diqu. The reply is parsed as Ret on the network thread and
 * acted on through runOnUiThread: status "1002" opens login, other statuses show msg, and "1000"
 * also closes the screen. A shared Alert dialog shows while the request runs and is dismissed on
 * either outcome.
 */
package com.bridarix.app.ui.activity.impl.main.jiameng;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.R;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe.Area;
import com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe.CascadingMenuPopWindow;
import com.bridarix.app.ui.activity.impl.main.jiameng.dizhi_xuanzhe.CascadingMenuViewOnSelectListener;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 申请加盟: the applicant's name, phone and the region picked with CascadingMenuPopWindow, posted
 * to url_jiameng.
 */
public class JiaMengActivity extends BaseActivity implements View.OnClickListener {
    private EditText jiameng_name_ed, jiameng_phone_ed;
    private TextView jiameng_diqu_te;
    /** The picked region, "" until one is picked. */
    private String diqu = "";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jia_meng);
        // The title bar's views are looked up inside the title view rather than across the whole
        // screen.
        View title = findViewById(R.id.title);
        ((TextView) title.findViewById(R.id.tv_title)).setText("申请加盟");
        // INVISIBLE rather than GONE keeps its space, so the rest of the title bar stays where the
        // layout puts it.
        title.findViewById(R.id.tv_title1).setVisibility(View.INVISIBLE);
        title.findViewById(R.id.rl_back).setOnClickListener(this);
        jiameng_name_ed = (EditText) findViewById(R.id.jiameng_name_ed);
        jiameng_phone_ed = (EditText) findViewById(R.id.jiameng_phone_ed);
        jiameng_diqu_te = (TextView) findViewById(R.id.jiameng_diqu_te);
        findViewById(R.id.jiameng_diqu).setOnClickListener(this);
        findViewById(R.id.jiameng_tijiao).setOnClickListener(this);
    }

    /**
     * Empty: replies come back through OkHttp callbacks and runOnUiThread, not through a Message.
     */
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.jiameng_diqu:
                diqu_paopao();
                break;
            case R.id.jiameng_tijiao:
                // Checks run in field order and stop at the first gap, so one hint shows per tap;
                // text is not trimmed, so spaces alone pass.
                if (jiameng_name_ed.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (jiameng_phone_ed.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                } else if (diqu.length() == 0) {
                    Toast.makeText(this, "请选择加盟地区", Toast.LENGTH_SHORT).show();
                } else {
                    tijiao();
                }
                break;
        }
    }

    /** Opens the region picker over the screen; a picked district (or city) fills the region row. */
    private void diqu_paopao() {
        // The list is parsed anew each time the picker opens, on the UI thread.
        ArrayList<Area> areas = new Gson().fromJson(
                new InputStreamReader(getResources().openRawResource(R.raw.areas)),
                new TypeToken<ArrayList<Area>>() {
                }.getType());
        CascadingMenuPopWindow popWindow = new CascadingMenuPopWindow(this, areas);
        popWindow.setMenuViewOnSelectListener(new CascadingMenuViewOnSelectListener() {
            @Override
            public void getValue(Area menuItem) {
                // The full name is both shown and posted, so the applicant sends exactly the text
                // they see.
                diqu = menuItem.getFullName();
                jiameng_diqu_te.setText(diqu);
            }
        });
        // Focusable with a background, so that back closes the picker.
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The title view only supplies the window token; with NO_GRAVITY and offset 0,0 the picker
        // opens at the window's top-left.
        popWindow.showAtLocation((View) findViewById(R.id.title), Gravity.NO_GRAVITY, 0, 0);
    }

    private void tijiao() {
        // Closed in both callbacks through progresssDialogHide, which reaches it via the shared
        // Alert.dialog field.
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // An empty token is sent when none is stored; a "1002" status in the reply is handled
        // below by opening login.
        builder.add("token", SpUtils.getInstance(this).getString("token", ""));
        builder.add("name", jiameng_name_ed.getText().toString());
        builder.add("phone", jiameng_phone_ed.getText().toString());
        builder.add("area", diqu);
        Request request = new Request.Builder().url(StaticClass.url_jiameng).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                progresssDialogHide();
                // Toasts must be shown from the UI thread, so the message is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JiaMengActivity.this, "申请提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept in json for both branches below.
                final String json = response.body().string();
                Log.i("aaaa", "申请加盟返回" + json);
                progresssDialogHide();
                // An empty body shows nothing and leaves the screen as it is.
                if (json.length() != 0) {
                    // A body starting "<ht" is taken as an HTML page rather than JSON and gets a
                    // generic toast instead of being parsed.
                    if (!json.substring(0, 3).equals("<ht")) {
                        // Parsed off the UI thread; only the finished Ret is handed to
                        // runOnUiThread.
                        final Ret ret = new Gson().fromJson(json, Ret.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Opens login with request code 100 and returns before the toast;
                                // the screen stays open with its entries for another try.
                                if (ret.getStatus().equals("1002")) {
                                    Intent intent_login = new Intent(JiaMengActivity.this, LoginActivity.class);
                                    startActivityForResult(intent_login, 100);
                                    return;
                                }
                                Toast.makeText(JiaMengActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                                // Only "1000" closes the screen; any other status shows msg and
                                // keeps the entries.
                                if (ret.getStatus().equals("1000")) {
                                    finish();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(JiaMengActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    public void progresssDialogHide() {
        // Alert.dialog is a static field, so this closes whatever dialog Alert last opened, and
        // does nothing if there is none.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
