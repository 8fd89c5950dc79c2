/*
 * Lets the user file a personal complaint, made of a reason chosen from a radio group plus free
 * text, and posts it as a form to StaticClass.url_toushu with OkHttp. The radio listener keeps
 * yuanyin in step with the checked button, and tijiao reads it and the edit text. The response
 * callback then shows either a thank-you dialog that closes the screen or a failure toast. The
 * layout is set in onCreate before initUi looks up views.
 */
package com.bridarix.app.ui.activity.impl.main.toushu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class GeRenTouShuActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed;
    /**
     * Sent as the form's title field. It keeps this value until the radio listener first fires.
     */
    private String yuanyin = "广告";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ge_ren_tou_shu);
        initUi();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

    private void initUi() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.toushu_geren_back);

        RadioButton radioButton = (RadioButton) findViewById(R.id.toushu_guanggao_ra);
        // The default button is checked before the listener is attached, so this does not fire the
        // listener and yuanyin keeps its initial value.
        radioButton.setChecked(true);

        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        ed = (EditText) findViewById(R.id.toushu_geren_ed);
        TextView tijiao = (TextView) findViewById(R.id.toushu_geren_tijiao);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reason sent is the checked button's visible text, so changing a button label
                // in the layout changes what the server receives.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                yuanyin = rb.getText().toString();
            }
        });
        back.setOnClickListener(this);
        tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toushu_geren_back:
                finish();
                break;
            case R.id.toushu_geren_tijiao:
                tijiao();
                break;
        }
    }

    /**
     * Follows the same flow as DianPuActivity but with different form keys: the reason goes under
     * title and the stored token under client. An empty edit text stops with a toast before any
     * request is made.
     */
    private void tijiao() {

        if (ed.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
        } else {

            Alert.customDialog(this, "正在加载网络");

            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("title", yuanyin);
            builder.add("informContext", ed.getText().toString());
            builder.add("client", SpUtils.getInstance(this).getString("token",""));

            Request request = new Request.Builder()
                    .url(StaticClass.url_toushu)
                    .post(builder.build())
                    .build();
            // Callbacks arrive on an OkHttp worker thread, hence the runOnUiThread wrapping around
            // every toast and dialog.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("failure", "请求失败");
                    progresssDialogHide();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GeRenTouShuActivity.this, "投诉提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body can only be read once. Only status "1000" means the complaint was
                    // taken; any other reply (an HTML page or an empty body included) shows that it
                    // failed.
                    final String json = response.body().string();
                    Log.i("aaaaa", "投诉返回" + json);
                    progresssDialogHide();
                    // The "<ht" prefix check keeps an HTML reply away from Gson. ret is left null
                    // and the failure toast is shown.
                    final Ret ret = json.startsWith("<ht") ? null : new Gson().fromJson(json, Ret.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ret != null && "1000".equals(ret.getStatus())) {
                                tijiao_dig();
                            } else {
                                Toast.makeText(GeRenTouShuActivity.this, "投诉提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * The only exit on success: its button dismisses the dialog and finishes the activity.
     */
    private void tijiao_dig() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("感谢您的支持，我们会对您的投诉做出处理");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * Dismisses the shared dialog in Alert.dialog if one exists. It is called from both callbacks,
     * so the dialog is closed whether the request fails or returns.
     */
    public void progresssDialogHide() {
        if(Alert.dialog!=null)
            Alert.dialog.dismiss();
    }
}
