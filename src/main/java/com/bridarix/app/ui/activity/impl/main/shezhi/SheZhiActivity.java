/*
 * Builds the settings screen and routes every row's click through one onClick switch: personal
 * info, addresses, clearing caches, logging out, checking for an app update, and checking whether
 * the password may be changed. The update check and the password check each post a form with
 * OkHttp and handle the reply on OkHttp's callback thread, using runOnUiThread for toasts and the
 * update dialog. The saved token is read once in initContentView and reused by the password check.
 * Logout removes the stored token and phone, finishes this screen and the activity held in
 * MainFragment.activity, then starts MainActivity.
 */
package com.bridarix.app.ui.activity.impl.main.shezhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.login.IfUpdatePass;
import com.bridarix.app.bean.shengji.ShengJi;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.AllAddressActivity;
import com.bridarix.app.ui.activity.impl.main.personal.PersonalActivity;
import com.bridarix.app.ui.fragment.MainFragment;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.HuanChun;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.banbenhao.BanBenHao;
import com.bridarix.app.util.shengji.UpdateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 说明：该类是设置页面
 */

public class SheZhiActivity  extends BaseActivity implements View.OnClickListener {
    private LinearLayout qingli_lin;
    private LinearLayout ll_mima;
    private TextView tvquit;
    /**
     * Read from SpUtils in initContentView; it is an empty string when no token is stored.
     */
    private String token;
    /**
     * Only assigned when the password check returns status "1000", holding the Intent for
     * UpdateActivity.
     */
    private Intent intent;
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_she_zhi);
        token = SpUtils.getInstance(this).getString("token", "");
        initUi();
    }

    private void initUi() {
        View title = findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        tv_title.setText("设置");
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        LinearLayout shezhi_geren = (LinearLayout) findViewById(R.id.shezhi_geren);
        tvquit = (TextView) findViewById(R.id.tv_quit_app);
        qingli_lin = (LinearLayout) findViewById(R.id.shezhi_qingli);
        LinearLayout shezhi_shengji = (LinearLayout) findViewById(R.id.shezhi_shengji);
        LinearLayout shezhi_adress = (LinearLayout) findViewById(R.id.shezhi_adress);
        shezhi_adress.setOnClickListener(this);
        shezhi_shengji.setOnClickListener(this);
        ll_mima = (LinearLayout) findViewById(R.id.shezhi_mima);
        ll_mima.setOnClickListener(this);
        tvquit.setOnClickListener(this);
        qingli_lin.setOnClickListener(this);
        shezhi_geren.setOnClickListener(this);
        // The back area uses the same listener as the rows, so onClick has to handle R.id.rl_back
        // too.
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shezhi_geren:
                //个人信息设置的点击事件
                Intent intent = new Intent(SheZhiActivity.this, PersonalActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.shezhi_qingli:
                //清除缓存的点击事件
                dialog();
                break;
            case R.id.tv_quit_app:
                //退出登录的点击事件
                SpUtils instance = SpUtils.getInstance(this);
                // Removing these keys clears the token that initContentView here and
                // UpdateActivity read from SpUtils.
                instance.remove("token");
                instance.remove("phone");
                // MainFragment.activity is a static field set outside this class; it must be
                // non-null here or this call throws a NullPointerException.
                MainFragment.activity.finish();
                finish();
                Intent intent_main = new Intent(SheZhiActivity.this, MainActivity.class);
                startActivity(intent_main);
                break;
            case R.id.shezhi_mima:
                //修改密码的点击事件
                //判断是否设置过密码的请求
                panduan_qingqiu();
                break;
            case R.id.shezhi_shengji:
                //点击进行升级
                shengji();
                break;
            case R.id.shezhi_adress:
                //收货地址设置的点击事件
                Intent intent_address = new Intent(SheZhiActivity.this, AllAddressActivity.class);
                // AllAddressActivity receives "2" under the key "value"; what it does with it is
                // decided in that class.
                intent_address.putExtra("value","2");
                startActivity(intent_address);
                break;

            default:
                break;
        }
    }
//升级的方法
    private void shengji() {
        // getDeviceId needs the READ_PHONE_STATE permission; the id is logged and then sent with
        // the installed version name.
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        Log.i("aaaa","手机标识"+szImei);
        final String appVersionName = BanBenHao.getAppVersionName(this);
        Log.i("aaaa","版本号"+appVersionName);
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("versionNumber",appVersionName);
        // The device id is sent with a fixed suffix appended to it.
        builder.add("deviceid",szImei+"1225222228232");
        Request request = new Request.Builder().url(StaticClass.url_shengji).post(builder.build()).build();
        // enqueue runs both callbacks on an OkHttp worker thread, which is why every toast and
        // dialog below goes through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaaa","升级123");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SheZhiActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                 // body().string() reads the whole reply into memory, and the body can be read
                 // only once.
                 String json = response.body().string();
                   Log.i("aaaaaaa","升级请求"+json);
                if (json!=""){
                    if (json!=null){
                        if (json.length()!=0){
                            // A reply starting with "<ht" is taken as an HTML page rather than
                            // JSON and is dropped without any message.
                            if (!json.startsWith("<ht")){
                                Gson gson = new Gson();
                                final ShengJi shengJi = gson.fromJson(json,ShengJi.class);
                                final String down_url = shengJi.getData().getDownloadLink();
                               final String versionNumber = shengJi.getData().getVersionNumber();
                                // Equal strings mean no update, e.g. server "1.2" against
                                // installed "1.2" gives the up-to-date toast; any difference, even
                                // a lower server version, passes the download link to
                                // UpdateManager.
                                if (versionNumber.equals(appVersionName)){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SheZhiActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // UpdateManager gets this activity as context, null as
                                            // its second argument and the link from the reply, and
                                            // checkUpdateInfo is called on the UI thread.
                                            UpdateManager mUpdateManager=new UpdateManager(SheZhiActivity.this,null,down_url);
                                            mUpdateManager.checkUpdateInfo();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    //确认清除缓存的dialog
    protected void dialog() {
        // Only the positive button goes on to qingchuhuanchun_dig; the negative button just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认清除缓存吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                qingchuhuanchun_dig();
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
//清理缓存的进度条dialog
    private void qingchuhuanchun_dig(){
        // Files, internal cache and Glide's memory cache are cleared synchronously on the UI
        // thread; Glide requires clearMemory to run on the main thread.
        HuanChun.cleanFiles(this);
        HuanChun.cleanInternalCache(this);
        Glide.get(SheZhiActivity.this).clearMemory();
        // Glide requires clearDiskCache to run off the main thread, so it gets its own thread and
        // may still be running when the dialog below appears.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Glide.get(SheZhiActivity.this).clearDiskCache();
            }
        }.start();

        LayoutInflater inflater = getLayoutInflater();
        // The inflated layout holds the progress bar and text view that the delayed task swaps;
        // both dialog buttons only dismiss the dialog.
        View layout = inflater.inflate(R.layout.dialog_jindutiao,(ViewGroup) findViewById(R.id.dialog));
        final ProgressBar dig_pro = (ProgressBar) layout.findViewById(R.id.dig_pro);
        final TextView dig_pro_te = (TextView) layout.findViewById(R.id.dig_pro_te);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setMessage("正在清理缓存");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        // After a fixed 3000 ms the progress bar is hidden and the text shown, whether or not the
        // disk-cache thread has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dig_pro.setVisibility(View.GONE);
                dig_pro_te.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }
    /**
     * Shows a waiting dialog through Alert, posts the token, and on status "1000" opens
     * UpdateActivity; any other status shows the server's msg. Both callbacks close the waiting
     * dialog through progresssDialogHide before anything else.
     */
    private void panduan_qingqiu() {
      Alert.customDialog(this,"正在请求网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token",token);
        Request request = new Request.Builder().url(StaticClass.url_shifouxiugai).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa","判断是否修改密码请求返回失败");
                SheZhiActivity.this.progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SheZhiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa","判断是否修改密码请求返回"+json);
                SheZhiActivity.this.progresssDialogHide();
                // An empty body ends here with no message; a body starting with "<ht" gets the
                // generic toast instead of being parsed.
                if (json.length()!=0){
                    if (!json.startsWith("<ht")){
                        Gson gson = new Gson();
                        final IfUpdatePass ifUpdatePass = gson.fromJson(json,IfUpdatePass.class);
                        if (ifUpdatePass.getStatus().equals("1000")){
                            //跳转修改密码的页面
                            intent = new Intent(SheZhiActivity.this,UpdateActivity.class);
                            startActivity(intent);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appending "" turns a null msg into the text "null", so
                                    // makeText always receives a string.
                                    Toast.makeText(SheZhiActivity.this, ifUpdatePass.getMsg()+"", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SheZhiActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    //关闭进度条
    public void progresssDialogHide() {
        // Alert.dialog is a static field on Alert; the null check covers the case where no dialog
        // has been created.
        if (Alert.dialog!=null){
            Alert.dialog.dismiss();

        }
    }
}
