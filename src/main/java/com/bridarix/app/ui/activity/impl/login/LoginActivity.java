/*
 * Runs a login screen with two modes: SMS code login and username/password login. It also opens a
 * registration screen and a forgot-password page, and starts third-party sign-in through ShareSDK.
 * All clicks go through one onClick switch, and the puanLogin field decides which form the login
 * button checks and which request it sends. Each request is sent asynchronously with OkHttp, and
 * the callbacks use runOnUiThread to show toasts, store the returned token and finish. The caller
 * gets result code 101 after a successful login and 100 when the user backs out, while the shared
 * time counter gates the code button during a one-second-tick countdown.
 */
package com.bridarix.app.ui.activity.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.login.LoginRet;
import com.bridarix.app.bean.login.YanZhengMaSatus;
import com.bridarix.app.ui.activity.impl.login.sandenglu.LoginApi;
import com.bridarix.app.ui.activity.impl.login.sandenglu.OnLoginListener;
import com.bridarix.app.ui.activity.impl.login.sandenglu.UserInfo;
import com.bridarix.app.ui.activity.impl.main.personal.ChouJiangActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener{
    private LinearLayout qqlogin, weixinlogin, zhifubaologin, weibologin;
    private LinearLayout kuaijie, kuaijieju, putong, putongju;
    private View vkuaijie, vputong;
    private RelativeLayout rlback;
    private EditText shouji_ed, yanzheng_ed;
    private TextView yanzhengma_te;
    private EditText puusername, puuserpass;
    /**
     * Seconds left on the verification-code countdown. 120 means no countdown is running, and any
     * other value makes the code button ignore clicks; the handler puts it back to 120 when it
     * reaches zero.
     */
    int time = 120;
    /**
     * Login mode read by the login button: 1 selects SMS code login, 2 selects username/password
     * login. The two tab clicks in onClick set it.
     */
    private int puanLogin = 1;
    private String deng = "123";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it after the content is
        // set throws on Android.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Initialises ShareSDK before any third-party login can start; onDestroy calls stopSDK to
        // pair with this.
        ShareSDK.initSDK(this);
        initUi();
    }
    /**
     * Finds the title-bar views inside the included title layout, sets its texts, and registers
     * this activity as the click listener on every clickable view, so all clicks go through the id
     * switch in onClick.
     */
    private void initUi() {
        View title = findViewById(R.id.title);
        rlback = (RelativeLayout) title.findViewById(R.id.rl_back);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        TextView tv_title1 = (TextView) title.findViewById(R.id.tv_title1);
        tv_title.setText("登录");
        tv_title1.setText("注册");
        shouji_ed = (EditText) findViewById(R.id.login_shouji_ed);
        yanzheng_ed = (EditText) findViewById(R.id.login_yanzhengma_ed);
        TextView denglu = (TextView) findViewById(R.id.login_denglu);
        yanzhengma_te = (TextView) findViewById(R.id.login_yanzhengma_te);
        qqlogin = (LinearLayout) findViewById(R.id.ll_qq_login);
        weixinlogin = (LinearLayout) findViewById(R.id.ll_weixin_login);
        zhifubaologin = (LinearLayout) findViewById(R.id.ll_zhifubao_login);
        weibologin = (LinearLayout) findViewById(R.id.ll_weibo_login);

        kuaijie = (LinearLayout) findViewById(R.id.ll_kuaijie);
        kuaijieju = (LinearLayout) findViewById(R.id.ll_kuaijie_ju);
        vkuaijie = findViewById(R.id.v_kuaijie);
        putong = (LinearLayout) findViewById(R.id.ll_putong);
        putongju = (LinearLayout) findViewById(R.id.ll_putong_ju);
        vputong = findViewById(R.id.v_putong);

        puusername = (EditText) findViewById(R.id.et_login_username);
        puuserpass = (EditText) findViewById(R.id.et_login_userpass);

        findViewById(R.id.login_wangjimima).setOnClickListener(this);
        kuaijie.setOnClickListener(this);
        putong.setOnClickListener(this);
        rlback.setOnClickListener(this);
        denglu.setOnClickListener(this);
        yanzhengma_te.setOnClickListener(this);
        tv_title1.setOnClickListener(this);
        qqlogin.setOnClickListener(this);
        weixinlogin.setOnClickListener(this);
        zhifubaologin.setOnClickListener(this);
        weibologin.setOnClickListener(this);

    }
    /**
     * Finishes with result code 101, the same code the login callbacks set after storing a token.
     */
    public void tiao() {
                setResult(101);
                finish();
            }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The on-screen back button reports 100, the same result code as the hardware back key
            // in onKeyDown.
            case R.id.rl_back://返回键
                setResult(100);
                finish();
                break;
            // Shows the SMS form and its indicator and hides the account form. The other indicator
            // becomes INVISIBLE rather than GONE so it keeps its space and the tab row does not
            // shift.
            case R.id.ll_kuaijie:
                kuaijieju.setVisibility(View.VISIBLE);
                vkuaijie.setVisibility(View.VISIBLE);
                putongju.setVisibility(View.GONE);
                vputong.setVisibility(View.INVISIBLE);
                puanLogin = 1;
                break;
            case R.id.ll_putong:
                kuaijieju.setVisibility(View.GONE);
                vkuaijie.setVisibility(View.INVISIBLE);
                putongju.setVisibility(View.VISIBLE);
                vputong.setVisibility(View.VISIBLE);
                puanLogin = 2;
                break;
            // A code request is only made while no countdown runs (time is 120). The phone number
            // must be non-empty and pass isMobile before yanzhengma_qingqiu is called.
            case R.id.login_yanzhengma_te:
                if (time == 120) {//判断是否在倒计时中
                    if (shouji_ed.getText().toString().length() == 0) {//手机号为空
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                    } else {//手机号不为空，判断合法
                        boolean mobile = isMobile(shouji_ed.getText().toString());
                        if (mobile == false) {
                            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                        } else {
                            yanzhengma_qingqiu();
                        }
                    }                                                   }
                break;
            // The two mode checks are separate ifs, but puanLogin only ever holds 1 or 2, so at
            // most one branch runs per click. Each branch checks its fields in order and stops at
            // the first empty one with a toast.
            case R.id.login_denglu:
                if (puanLogin==1) {//为1时为短信登录
                    if (shouji_ed.getText().toString().length() == 0) {//手机号为空
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                    } else {//手机号不为空
                        if (yanzheng_ed.getText().toString().length() == 0) {//验证码为空
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                        } else {
                            denglu_qingqiu();
                        }
                    }
                }
                if (puanLogin == 2)  {//账号登录
                    if (puusername.getText().toString().length() == 0) {//用户名为空
                        Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
                    } else {//用户名不为空
                        if (puuserpass.getText().toString().length() == 0) {//密码为空
                            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
                        } else {
                            putong_denglu();
                        }
                    }

                }
                break;
            // Opens ChouJiangActivity with the forgot-password URL and a title passed as "url" and
            // "title" extras.
            case R.id.login_wangjimima: {//忘记密码
                Intent intent_wnagji = new Intent(this, ChouJiangActivity.class);
                intent_wnagji.putExtra("url", StaticClass.url_wangjimima);
                intent_wnagji.putExtra("title", "忘记密码");
                startActivity(intent_wnagji);
            }
            break;
            case R.id.ll_qq_login:

                // The platform name string is passed unchanged to LoginApi.setPlatform by
                // sanlogin.
                sanlogin("QQ");
                break;
            case R.id.ll_weibo_login:

                sanlogin("SinaWeibo");
                break;
            case R.id.tv_title1: {//注册
                Intent intenRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intenRegister);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only when the whole string matches, since matches() needs a full-string match.
     * For example, " 13812345678" with a leading space fails. A new Pattern is compiled on each
     * call.
     */
    public static boolean isMobile(String phone) {
        Pattern p=null;
        Matcher m=null;
        boolean b=false;
        // Accepts 11 digits: a leading 1, a second digit from 3 to 9, then nine digits. For
        // example, "13812345678" and "17712345678" pass and "12812345678" fails.
        p = Pattern.compile("^1[3-9][0-9]{9}$");
        m = p.matcher(phone);
        b = m.matches();
        return b;
    }
    /**********账号密码登录************/
    private void putong_denglu() {
        // Shows the loading dialog, then posts username and password as form fields to
        // StaticClass.url_login. The dialog is hidden in the callbacks.
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("username", puusername.getText().toString());//用户名
        builder.add("password", puuserpass.getText().toString());//密码
        Request request = new Request.Builder()
                .url(StaticClass.url_login)
                .post(builder.build())
                .build();
        // enqueue runs these callbacks on an OkHttp background thread, so every view or toast
        // change is wrapped in runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa", "请求失败");
                // On a network failure the dialog is hidden and a generic failure toast is shown
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string and reused
                // for the HTML check and for Gson.
                final String json = response.body().string();
                LoginActivity.this.progresssDialogHide();
                if (!(json.length() == 0)) {
                    // A body starting with "<ht" is treated as an HTML page rather than JSON, so
                    // only a toast is shown. This check comes before isSuccessful, so an HTML
                    // error page gets this toast instead of the failure toast.
                    if (json.substring(0, 3).equals("<ht")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {//不是以"<ht"开头的  正常解析
                        // A non-2xx status with a non-HTML body goes to this callback's own
                        // onFailure, which reuses its dialog hiding and failure toast; return
                        // stops the JSON parse.
                        if (!response.isSuccessful()) {
                            onFailure(response.request(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        Log.i("aaaaaaa", "登录返回");
                        Gson g = new Gson();
                        final LoginRet loginRet = g.fromJson(json, LoginRet.class);
                        // The server status is compared as the string "1000" to mean success. Any
                        // other status shows the server's msg text.
                        if (loginRet.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The stored token is replaced with the data field of the
                                    // reply: the old "token" entry is removed first, then the new
                                    // one saved. After that the activity finishes with 101.
                                    SpUtils instance = SpUtils.getInstance(LoginActivity.this);
                                    //存储token
                                    instance.remove("token");
                                    instance.save("token", loginRet.getData());
                                    setResult(101);
                                    finish();
                                    Log.i("aaaaaaa", "登录返回===");
                                }
                            });


                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LoginActivity.this, loginRet.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /***********快捷登录*************/
    private void denglu_qingqiu() {
        // Follows the same flow as putong_denglu. It posts the typed code and phone to
        // StaticClass.url_kuaijie_denglu, and on success it also stores the phone number.
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("code", yanzheng_ed.getText().toString());
        builder.add("custPhone", shouji_ed.getText().toString());
        Log.i("aaaa","请求的验证码");
        Request request = new Request.Builder()
                .url(StaticClass.url_kuaijie_denglu)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa", "请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                LoginActivity.this.progresssDialogHide();
                if (!(json.length()==0)) {
                    if (json.substring(0, 3).equals("<ht")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {//不是以"<ht"开头的  正常解析
                if (!response.isSuccessful()) {
                    onFailure(response.request(), new IOException("HTTP " + response.code()));
                    return;
                }
                Log.i("aaaaaaa", "登录返回");
                Gson g = new Gson();
                final LoginRet loginRet = g.fromJson(json, LoginRet.class);
                if (loginRet.getStatus().equals("1000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            SpUtils instance = SpUtils.getInstance(LoginActivity.this);
                            //存储token
                            instance.remove("token");
                            instance.save("token", loginRet.getData());
                            // The phone is read from the input field when the reply arrives, so it
                            // is whatever the field holds at that moment.
                            instance.save("phone", shouji_ed.getText().toString());
                            Log.i("aaaw", "token");
                            setResult(101);
                            finish();
                            Log.i("aaaaaaa", "登录返回===");
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, loginRet.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                    }
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key (repeat count 0) finishes the activity, with
        // result 100. Other keys and repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
            setResult(100);
            finish();
            return true;
        }   else {
            return super.onKeyDown(keyCode, event);
        }
    }
/**********************获取验证码*******************/
    private void yanzhengma_qingqiu() {
        // Posts the phone number with empty app_token and uid fields to StaticClass.url_yan
        // followed by "getCode". A successful reply starts the countdown that locks the code
        // button.
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("custPhone", shouji_ed.getText().toString());
        builder.add("app_token", "");
        builder.add("uid", "");
        Log.i("aaa", "手机号" + shouji_ed.getText().toString());
        Request request = new Request.Builder()
                .url(StaticClass.url_yan + "getCode")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(LoginActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Unlike the login callbacks, this one hides the dialog near the end instead of
                // right after reading the body. The final call also covers empty and HTML bodies,
                // and the non-2xx path hides it through onFailure.
                final String json = response.body().string();
                Log.i("aaaaaaa", "验证码返回" + json);
                if (!(json.length()==0)) {
                    if (json.substring(0, 3).equals("<ht")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {//不是以"<ht"开头的  正常解析
                if (!response.isSuccessful()) {
                    onFailure(response.request(), new IOException("HTTP " + response.code()));
                    return;
                }
                Log.i("aaaaaaa", "验证码返回" + json);
                Gson g = new Gson();
                LoginActivity.this.progresssDialogHide();
                final YanZhengMaSatus yanZhengMaSatus = g.fromJson(json, YanZhengMaSatus.class);
                // On success the first countdown message is delayed 1000 ms, so the button shows
                // "119秒" after one second. The handler was created on the main thread, so messages
                // sent from this background thread are handled there.
                if (yanZhengMaSatus.getStatus().equals("1000")) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The button takes the login_code_shape1 background during the
                            // countdown; the handler restores login_code_shape when the countdown
                            // ends.
                            yanzhengma_te.setBackgroundResource(R.drawable.login_code_shape1);
                            Toast.makeText(LoginActivity.this, yanZhengMaSatus.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(LoginActivity.this, yanZhengMaSatus.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                    }
                }
                LoginActivity.this.progresssDialogHide();
            }
        });

    }
    /*******计时器********/
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is one countdown tick. It decrements time, shows it with "秒", and sends
            // the next tick one second later while time is above zero. Trace: 120 becomes 119 on
            // the first tick, and after 120 ticks time is 0. The button then gets back its
            // background and the "发送" label, and time is reset to 120 so the code button accepts
            // clicks again.
            switch (msg.what) {
                case 1:
                    time--;
                    yanzhengma_te.setText(time + "秒");
                    if (time > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        yanzhengma_te.setBackgroundResource(R.drawable.login_code_shape);
                        time = 120;
                        yanzhengma_te.setText("发送");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*******Progress关闭方法*******/
    public  void progresssDialogHide(){
        // Dismisses the dialog held in the static Alert.dialog field; the null check covers the
        // case where no dialog has been created.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }

    }

    /***********第三方登录************/

    private void sanlogin(String platformName) {
        // Starts third-party login for the given platform name through LoginApi. The listener
        // returns true for both login and registration callbacks, and this path stores no token
        // and sets no result code here.
        LoginApi api = new LoginApi();
        //设置登陆的平台后执行登陆的方法
        api.setPlatform(platformName);
        api.setOnLoginListener(new OnLoginListener() {
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                return true;
            }
            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        api.login(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ShareSDK, pairing with initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }
}
