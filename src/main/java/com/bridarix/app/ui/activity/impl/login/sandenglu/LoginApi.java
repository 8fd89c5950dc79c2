/*
 * Drives a third-party login through ShareSDK and then signs the user in on the app's server. A
 * caller sets the platform name and an OnLoginListener, then calls login, which clears any saved
 * authorization, turns off SSO and asks the platform for the user's profile. The SDK listener
 * forwards only user-info events, as Messages, to a Handler on the main looper, so handleMessage
 * always runs on the UI thread. When the listener accepts the profile, denglu_request posts the
 * account data to the server. On status "1000" it stores the returned token and calls tiao on the
 * LoginActivity.
 */
package com.bridarix.app.ui.activity.impl.login.sandenglu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.bridarix.app.bean.login.SanLoginInfo;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 * Implements Handler.Callback so that its own handleMessage receives the messages sent to handler.
 */
public class LoginApi implements Handler.Callback {
    private Context context;
    private Context activityContext;
    /**
     * Message codes that the SDK listener puts in what; handleMessage switches on them.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener login) {
        this.loginListener = login;
    }

    private OnLoginListener loginListener;
    private Handler handler;

    private String platform;

    /**
     * The Handler is tied to the main looper so that the SDK and OkHttp callbacks can post work
     * that needs the UI thread.
     */
    public LoginApi() {
        handler = new Handler(Looper.getMainLooper(), this);
    }
    public void login(Context context) {
                // Toasts use the application context, which outlives the activity that started the
                // login.
                this.context = context.getApplicationContext();
        // activityContext keeps the caller itself. The success path later casts it to
        // LoginActivity, so login must be called with a LoginActivity.
        this.activityContext=context;

        // If no platform name has been set, login does nothing. It also returns early when
        // getPlatform gives null for the name.
        if (platform != null) {
                ShareSDK.initSDK(context);
                Platform plat = ShareSDK.getPlatform(platform);
                if (plat == null) {
                return;
                }

                // 已授权时先清除账号，再重新授权登录
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
                //关闭SSO授权
                plat.SSOSetting(false);

//                  进行登录
                plat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform plat, int action,
                                           HashMap<String, Object> res) {
                        // Only user-info results are forwarded, and other actions are dropped. The
                        // platform name and the raw profile map travel together in an Object[] for
                        // handleMessage to unpack.
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_COMPLETE;
                            msg.arg2 = action;
                            msg.obj = new Object[] { plat.getName(), res };
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Platform plat, int action,
                                        Throwable t) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_ERROR;
                            msg.arg2 = action;
                            msg.obj = t;
                            handler.sendMessage(msg);
                        }
                        // The stack trace is printed for every error, whether or not it was
                        // forwarded.
                        t.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform plat, int action) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_CANCEL;
                            msg.arg2 = action;
                            msg.obj = plat;
                            handler.sendMessage(msg);
                        }
                    }
                });
                // Starts the profile request whose result reaches the listener above.
                plat.showUser(null);


            }


    }
/**
 * These are set in denglu_request and then added to the form. Because they are fields, their
 * values persist from one login to the next.
 */
private String platformtype;
private String sex;
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {

                Toast.makeText(context, "canceled", Toast.LENGTH_SHORT).show();

            } break;
            case MSG_AUTH_ERROR: {

                Throwable t = (Throwable) msg.obj;
                String text = "caught error: " + t.getMessage();
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                t.printStackTrace();

            } break;
            case MSG_AUTH_COMPLETE: {

                // Unpacks the Object[] built in onComplete: index 0 is the platform name and index
                // 1 is the profile map.
                Object[] objs = (Object[]) msg.obj;
                String plat = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                //对资料进行操作
                if (loginListener != null && loginListener.onLogin(plat, res)) {

                    // The result goes to RegisterPage and the server only when the listener
                    // returns true. With no listener, or a false return, the message ends here.
                    RegisterPage.setOnLoginListener(loginListener);
                    RegisterPage.setPlatform(plat);
                    // The platform is fetched again by the name given to setPlatform, not by the
                    // name carried in the message. Its stored account data feeds the request.
                    loginPlatform = ShareSDK.getPlatform(platform);
                    Log.i("aaaaa","Icon=="+loginPlatform.getDb().getUserIcon()+"Gender=="+loginPlatform.getDb().getUserGender()+"Id=="+loginPlatform.getDb().getUserId()+"Name=="+loginPlatform.getDb().getUserName()+"PlatformNname=="+loginPlatform.getDb().getPlatformNname()+"PlatformVersion=="+loginPlatform.getDb().getPlatformVersion()+"ExpirseIn=="+loginPlatform.getDb().getExpiresIn()+"ExpiresTime=="+loginPlatform.getDb().getExpiresTime());
                   denglu_request(loginPlatform);
                }

            } break;
        }

        // Returning false lets the Handler's own handleMessage run as well; this is a plain
        // Handler, so nothing further happens.
        return false;
    }
    /*登陆请求
    uid
    用户编号
    token
    token
    secret
    密钥
    icon
    头像地址
    nickname
    昵称
    platformtype
    登录类型
    String(Sina
    微博新浪；WeChat
    微信；QQ
    QQ)
    gender
        int(0：女，1：男)
    */
    private Platform loginPlatform;
    /**
     * Builds the server login form from the platform's stored account data and posts it.
     */
    private void denglu_request(Platform loginPlatform) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // Maps the SDK names "SinaWeibo", "Wechat" and "QQ" to the server's "Sina", "WeChat" and
        // "QQ". Any other name leaves platformtype at its previous value, or null if it was never
        // set.
        if (loginPlatform.getDb().getPlatformNname().equals("SinaWeibo")) {
            //微博
            platformtype="Sina";
        } else if (loginPlatform.getDb().getPlatformNname().equals("Wechat")) {
            //微信
            platformtype="WeChat";
        } else if (loginPlatform.getDb().getPlatformNname().equals("QQ")) {
            //QQ
            platformtype="QQ";
        }
        // Only "m" sends "1"; any other gender string sends "0".
        if (loginPlatform.getDb().getUserGender().equals("m")) {
            sex="1";
        }else {
            sex="0";
        }

        // Appending "" turns a null value into the text "null", so each of these fields is sent
        // even when the SDK has no value for it.
        builder.add("uid", loginPlatform.getDb().getUserId()+"");
        builder.add("token", loginPlatform.getDb().getToken()+"");
        builder.add("secret", loginPlatform.getDb().getTokenSecret()+"");
        builder.add("icon", loginPlatform.getDb().getUserIcon()+"");
        builder.add("nickname", loginPlatform.getDb().getUserName()+"");
        builder.add("platformtype", platformtype);

        builder.add("gender", sex+"");

        final Request request = new Request.Builder().url(StaticClass.url_sanfanglogin).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                // handler.post moves the Toast onto the main thread, because OkHttp runs this
                // callback on a worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa", "登录返回");
                // An empty body ends with no message. Any other non-HTML body is parsed as login
                // JSON, whatever the HTTP status.
                if (json.length() == 0) {

                    return;
                }
                if (json.substring(0, 3).equals("<ht")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "数据偷懒了", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Gson gson = new Gson();
                    SanLoginInfo sanLoginInfo = gson.fromJson(json, SanLoginInfo.class);
                    // Only status "1000" does anything; other statuses give no message.
                    if (sanLoginInfo.getStatus().equals("1000")) {
                        //登录成功后保存获取到的token
                        SpUtils spUtils = SpUtils.getInstance(context);
                        // The old token and phone are removed before saving. The new token is the
                        // response data, and phone is stored as empty.
                        spUtils.remove("token");
                        spUtils.remove("phone");
                        spUtils.save("token", sanLoginInfo.getData());
                        spUtils.save("phone", "");
                        Log.i("aaaw", "token saved");
                        ((LoginActivity)activityContext).tiao();
                    }
                }
            }
        });
    }

}
