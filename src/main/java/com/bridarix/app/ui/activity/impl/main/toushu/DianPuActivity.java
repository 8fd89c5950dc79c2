/*
 * Lets the user file a complaint made of a reason picked from a popup list plus free text, and
 * posts it as a form to StaticClass.url_toushu with OkHttp. A thank-you dialog follows when the
 * server answers with status 1000. onClick routes the tapped controls, the popup writes the chosen
 * reason into yuanyin and yuanyinIndex, and tijiao reads yuanyin and the edit text when sending. A
 * second dialog offers to open the phone dialer. The layout is set in onCreate rather than
 * initContentView, and initUi must run after it because it looks up views.
 */
package com.bridarix.app.ui.activity.impl.main.toushu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.paixu.PaiXuAdapter;
import com.bridarix.app.adapter.toushu.ToushuAdapter;
import com.bridarix.app.bean.Ret;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;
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
import java.util.ArrayList;
import java.util.List;

public class DianPuActivity extends BaseActivity implements View.OnClickListener {
    private TextView dianpu_toushu_chongxin;
    private TextView dianpu_toushu_tijiao;
    private EditText dianpu_toushu_ed;
    private RelativeLayout dianpu_toushu_yuanyin_re;
    /**
     * Sent as the complaint type. It starts as the first popup entry, so a submission made without
     * opening the popup still carries a reason.
     */
    private String yuanyin = "产品问题";
    private TextView yuanyin_te;
    /**
     * Position of the last reason picked in the popup, or -1 when none has been picked; it is
     * handed to the adapter the next time the popup opens.
     */
    int yuanyinIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_pu);

        getIntent().getStringExtra("value");

        initUi();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

    private void initUi() {
        LinearLayout dianpu_toushu_dianhua_re = (LinearLayout) findViewById(R.id.dianpu_toushu_dianhua_re);
        dianpu_toushu_ed = (EditText) findViewById(R.id.dianpu_toushu_ed);
        yuanyin_te = (TextView) findViewById(R.id.dianpu_toushu_yuanyin_te);
        dianpu_toushu_yuanyin_re = (RelativeLayout) findViewById(R.id.dianpu_toushu_yuanyin_re);
        dianpu_toushu_yuanyin_re.setOnClickListener(this);
        dianpu_toushu_chongxin = (TextView) findViewById(R.id.dianpu_toushu_chongxin);
        dianpu_toushu_tijiao = (TextView) findViewById(R.id.dianpu_toushu_tijiao);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.toushu_back);
        back.setOnClickListener(this);
        dianpu_toushu_dianhua_re.setOnClickListener(this);
        dianpu_toushu_chongxin.setOnClickListener(this);
        dianpu_toushu_tijiao.setOnClickListener(this);

        ArrayList<String> data_list = new ArrayList<String>();
        data_list.add("产品问题");
        data_list.add("服务问题");
        data_list.add("配送问题");
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five clickable views; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.toushu_back:
                finish();
                break;
//            拨打电话
            case R.id.dianpu_toushu_dianhua_re:
                dianhua_dig();
                break;
            case R.id.dianpu_toushu_yuanyin_re:
                toushu_paopao();
                break;
            case R.id.dianpu_toushu_chongxin:
                // Reset clears only the text; the chosen reason and its index are kept.
                dianpu_toushu_ed.setText("");
                break;
            case R.id.dianpu_toushu_tijiao:
                tijiao();
                break;
        }
    }

    private void toushu_paopao() {
        View inflate = getLayoutInflater().inflate(R.layout.paopao_toushu_dianpu, null);
        ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);

        // The entries are rebuilt on every opening in the same order, so a position stored from
        // one opening names the same entry in the next.
        final List<LaiJiu_GuoJiaFenLei.DataBean> list_paopao = new ArrayList<LaiJiu_GuoJiaFenLei.DataBean>();
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("产品问题", 0, 1));
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("服务问题", 1, 1));
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("配送问题", 2, 1));
        // A stored index of 0 is turned into -1 before the adapter gets it, and the field keeps -1
        // afterwards. For example, picking the first entry stores 0, and the next opening passes
        // -1, the same as when nothing was picked. Indexes 1 and 2 pass through unchanged.
        if(yuanyinIndex==0)
            yuanyinIndex=-1;
        PaiXuAdapter zhonghe_adapter = new ToushuAdapter(this, list_paopao, yuanyinIndex);
        paopao_zhonghe_lv.setAdapter(zhonghe_adapter);
        // 获取窗口管理器
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 创建一个popupWindow
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置这个窗口的位置
        popupWindow_she(popupWindow);

        // A pick updates the label, the reason sent by tijiao and the stored index together, then
        // closes the popup; closing it by touching outside changes none of them.
        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yuanyinIndex = position;
                yuanyin_te.setText(list_paopao.get(position).getName());
                yuanyin = list_paopao.get(position).getName();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Call only after the popup has its content; it shows the popup at once below the reason row,
     * at full display width and content height.
     */
    private void popupWindow_she(PopupWindow popupWindow) {

        // 让这个窗口能获取焦点
        popupWindow.setFocusable(true);

        // 这样这个窗口以外的区域才会被看成是窗口以外快，
        // 否则会被看成是这个窗口的内部。
        popupWindow.setOutsideTouchable(true);
        // On older Android versions a PopupWindow with no background does not dismiss on outside
        // touches or the back key, even when focusable and outside-touchable, so one is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 把这个窗口显示出来
        popupWindow.showAsDropDown(dianpu_toushu_yuanyin_re);
    }

    /**
     * Empty text stops with a toast before any request. Otherwise a loading dialog is shown and
     * the form is posted asynchronously. The token is read from SpUtils under "token", and an
     * empty string is sent when none is stored.
     */
    private void tijiao() {

        if (dianpu_toushu_ed.getText().length() == 0) {
            Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
        } else {
            Alert.customDialog(this, "正在加载网络");

            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("types", yuanyin);
            builder.add("informContext", dianpu_toushu_ed.getText().toString());
            builder.add("token", SpUtils.getInstance(this).getString("token",""));

            Request request = new Request.Builder()
                    .url(StaticClass.url_toushu)
                    .post(builder.build())
                    .build();
            // OkHttp runs these callbacks on a worker thread, so the toasts and dialogs are posted
            // through runOnUiThread.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.d("failure", "请求失败");
                    progresssDialogHide();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DianPuActivity.this, "投诉提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body can be read only once, so it is kept in json and used for both the
                    // log and the parse.
                    final String json = response.body().string();
                    Log.i("aaaaa", "投诉返回" + json);
                    progresssDialogHide();
                    // Only status "1000" means the complaint was taken; any other reply (an HTML
                    // page or an empty body included) shows that it failed.
                    final Ret ret = json.startsWith("<ht") ? null : new Gson().fromJson(json, Ret.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ret != null && "1000".equals(ret.getStatus())) {
                                tijiao_dig();
                            } else {
                                Toast.makeText(DianPuActivity.this, "投诉提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shown only after a successful submission; its button dismisses the dialog and finishes the
     * activity.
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
     * Dismisses the shared dialog held in Alert.dialog, if there is one. Both network callbacks
     * call it, so the dialog is closed whether the request fails or returns.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null)
            Alert.dialog.dismiss();
    }

    /**
     * Kept as a field so the button listeners can dismiss the dialog. It is assigned when the
     * dialog is shown, before either button can be tapped.
     */
    AlertDialog phone_dig;

    /**
     * Builds a confirmation dialog from a custom layout with cancel and confirm buttons. Only
     * confirm starts the dialer.
     */
    public void dianhua_dig() {

        LayoutInflater inflater = getLayoutInflater();
//      解析布局
        View layout = inflater.inflate(R.layout.dig_dianpu_phone,
                (ViewGroup) findViewById(R.id.dialog));

        TextView dig_dianpu_phone_te = (TextView) layout.findViewById(R.id.dig_dianpu_phone_te);
        layout.findViewById(R.id.dig_dianpu_phone_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_dig.dismiss();
            }
        });
        layout.findViewById(R.id.dig_dianpu_phone_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_dig.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
//      启动
                startActivity(phoneIntent);
            }
        });
        dig_dianpu_phone_te.setText("确认呼叫400-000-0000吗？");

        AlertDialog.Builder phone_builder = new AlertDialog.Builder(this);

        phone_builder.setView(layout);
        phone_dig = phone_builder.show();
    }
}
