/*
 * Lets the user write a review and pick a star score for the product whose id arrives as the "id"
 * extra. On submit it posts token, productId, content and star to the review-add URL. The token
 * comes from SpUtils and defaults to "" when absent. The score is kept in fen as a string: it
 * starts at "5" and the rating listener updates it to a whole number. When the reply has status
 * "1000", the screen sets result 1 and finishes, which ChaKanGengDuo uses to reload its list.
 */
package com.bridarix.app.ui.activity.impl.laijiu.pinglun;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class FaBiao_PingLunActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    private EditText ed;
    private RatingBar foodRatingBar;
    /**
     * Sent as is if the user never touches the rating bar.
     */
    private String fen="5";
    private TextView pinglun_fabu_fen_te;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_biao__ping_lun);
        id = getIntent().getStringExtra("id");
        initUi();
    }

    private void initUi() {
        findViewById(R.id.shop_back).setOnClickListener(this);
        findViewById(R.id.pinglun_fabu_tijiao).setOnClickListener(this);
        ed = (EditText) findViewById(R.id.pinglun_fabu_ed);
        foodRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        pinglun_fabu_fen_te = (TextView) findViewById(R.id.pinglun_fabu_fen_te);
        foodRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops the fraction, e.g. a rating of 3.5 gives 3 for both the label and
                // fen.
                int xing = (int) rating;
                pinglun_fabu_fen_te.setText(xing+"分");
                fen=xing+"";
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_back:
                finish();
                break;
            case R.id.pinglun_fabu_tijiao:
                // Only zero-length text stops the submit; a toast asks for content and no request
                // is sent.
                if (ed.getText().length() == 0) {
                    Toast.makeText(FaBiao_PingLunActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    tijiao_qingqiu();
                }
                break;

        }
    }

    private void tijiao_qingqiu() {
        // Shown before the request and hidden in both callbacks through progresssDialogHide.
        Alert.customDialog(this, "正在加载网络");
        SpUtils instance = SpUtils.getInstance(FaBiao_PingLunActivity.this);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Read from SpUtils under "token", falling back to "" when none is stored.
        builder.add("token", instance.getString("token", ""));
        builder.add("productId", id);
        builder.add("content", ed.getText().toString());
        // Holds whatever the rating listener last wrote, or the initial "5".
        builder.add("star", fen);
        Request request = new Request.Builder()
                .url(StaticClass.url_zhengjia_shangpin_pinglun).post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(FaBiao_PingLunActivity.this, "提交评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa", "提交评论" + json);
                progresssDialogHide();
                // An empty body ends here with no message; the dialog has already been hidden.
                if (json.length() == 0) {
                    return;
                }
                // A body starting with "<ht" is taken as an HTML page and is not parsed.
                if (!json.substring(0, 3).equals("<ht")) {
                    Gson g = new Gson();
                    // Only the status is read from the reply.
                    Ret ret = g.fromJson(json, Ret.class);
                    if (ret.getStatus().equals("1000")) {
                        // The result is set before finish so the calling screen sees code 1 and
                        // reloads. Other statuses leave this screen open with the typed text.
                        setResult(1);
                        finish();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Closes the static Alert.dialog if one exists.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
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
