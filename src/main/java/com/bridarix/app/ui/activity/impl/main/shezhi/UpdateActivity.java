/*
 * Lets the user change the password. onCreate reads the saved token and wires the back and submit
 * views, and onClick checks the three fields before sending anything. The checks run in order and
 * stop at the first failure, each with its own toast: old password empty, new password empty,
 * repeat empty, then repeat different from new. Only when all pass does update_qingqiu post the
 * token with the old and new password; status "1000" closes the screen, another status shows the
 * server's msg, and a reply starting with "<ht" shows a generic toast.
 */
package com.bridarix.app.ui.activity.impl.main.shezhi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.login.UpdatePassInfo;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 说明：该类是修改密码
 */

public class UpdateActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rlback;
    private TextView submitpass;
    private EditText oldpass;
    private EditText newpass;
    private EditText newpasstwo;
    /**
     * Read once in onCreate; an empty string when nothing is stored under "token".
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepass);
        token = SpUtils.getInstance(this).getString("token", "");
        initView();
    }

    private void initView() {
        rlback = (RelativeLayout) findViewById(R.id.rl_back);
        submitpass = (TextView) findViewById(R.id.tv_submit_pass);
        oldpass = (EditText) findViewById(R.id.et_old_pass);
        newpass = (EditText) findViewById(R.id.et_new_pass);
        newpasstwo = (EditText) findViewById(R.id.et_new_passtwo);
        submitpass.setOnClickListener(this);
        rlback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit_pass:
                //提交修改密码
                if (oldpass.getText().toString().equals("")) {
                    Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (newpass.getText().toString().equals("")) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (newpasstwo.getText().toString().equals("")) {
                    Toast.makeText(this, "再次输入的新密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The comparison is exact, so "abc" and "abc " count as different and stop the
                // request.
                if (!newpasstwo.getText().toString().equals(newpass.getText().toString())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                //修改密码的请求
                update_qingqiu();
                break;
        }
    }

    private void update_qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        // Only the old and new password are sent; the repeated entry is used solely for the match
        // check above.
        builder.add("oldPassword", oldpass.getText().toString() + "");
        builder.add("newPassword", newpass.getText().toString() + "");
        Request request = new Request.Builder().url(StaticClass.url_mimaxiugai).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is only logged; the user sees no message and the screen stays
                // open.
                Log.i("aaaaa", "获取密码请求返回失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa", "获取密码请求返回" + json);
                if (json.length() != 0) {
                    // The first three characters are compared with "<ht" to tell an HTML page from
                    // a JSON reply.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        final UpdatePassInfo updatePassInfo = gson.fromJson(json, UpdatePassInfo.class);
                        if (updatePassInfo.getStatus().equals("1000")) {
                            // Success shows no toast; the screen closes, called from the OkHttp
                            // callback thread.
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UpdateActivity.this, updatePassInfo.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
}
