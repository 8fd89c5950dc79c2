/*
 * Runs the sign-up screen: it asks the server to text a verification code to the phone number in
 * the form, checks the form fields locally, and then posts the sign-up form. Both network calls
 * use OkHttp's enqueue, so their callbacks run off the main thread and use runOnUiThread before
 * showing any Toast. initUi must run before either request, because both requests read the
 * EditText fields that initUi looks up. A status of "1000" from the sign-up call closes the
 * screen; other outcomes show at most a Toast.
 */
package com.bridarix.app.ui.activity.impl.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.login.RegisterInfo;
import com.bridarix.app.bean.login.ZhuCeYanZhengMaInfo;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * These form fields are looked up in initUi. Each request reads their text when it builds its
     * form body, so edits made later do not change a request already sent.
     */
    private EditText reusername,reuserpass,reuserphone,reuserpassagain,regyanzhengma;
    private TextView rebutton,tvregyanzhengma,tvonceyanzhengma;
    private RelativeLayout rlback;
    private CheckBox cb;
    /**
     * The layout must be set before initUi looks up the views, and initUi must run before
     * yanma_request reads the phone field. As a result, a code request is sent as soon as the
     * screen opens.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initUi();
        yanma_request();
    }
    /**
     * Posts the phone field's text to the code endpoint and reports the outcome by Toast. It is
     * called on creation and from the resend text view.
     */
    private void yanma_request(){
        // Shows a loading dialog. Both callbacks later call progresssDialogHide, which dismisses
        // whatever Alert.dialog holds.
        Alert.customDialog(RegisterActivity.this,"正在加载网络");
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("custPhone",reuserphone.getText().toString());//验证码以短信发到该手机号
        final Request request=new Request.Builder()
                .url(StaticClass.url_register_code)
                .post(builder.build())
                .build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Network-level failures land here, and so do non-2xx replies that onResponse
            // forwards. The dialog is hidden and a fixed failure message is shown on the UI
            // thread.
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaa","请求失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(RegisterActivity.this,"获取验证码失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // An OkHttp body can be read only once, so the text is kept in json for every
                // check below.
                final String json = response.body().string();
                progresssDialogHide();
                // An empty body returns without any message.
                if(json.length()==0){
                    return;
                }
                // The HTML check comes before the status check. An HTML error page with code 500
                // therefore shows the HTML message, while a 404 with a JSON body goes to onFailure
                // and shows the failure message.
                if(json.substring(0,3).equals("<ht")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    if (!response.isSuccessful()) {
                        onFailure(response.request(), new IOException("HTTP " + response.code()));
                        return;
                    }
                    Log.i("aaaaaaa","注册验证码返回"+json);
                    Gson g=new Gson();
                    final ZhuCeYanZhengMaInfo zhuCeYanZhengMaInfo=g.fromJson(json,ZhuCeYanZhengMaInfo.class);
                    // Whatever the status, the server's msg is shown; the two branches differ only
                    // in the status they match.
                    if(zhuCeYanZhengMaInfo.getStatus().equals("1000")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this,zhuCeYanZhengMaInfo.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });

                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this,zhuCeYanZhengMaInfo.getMsg(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }
        });
    }
    /**
     * Dismisses the dialog in Alert's static field when one is set and does nothing when the field
     * is null. It does not clear the field.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
    /**
     * Looks up the title bar and form views. Only the back area, the sign-up button and the resend
     * text view get this activity as their click listener.
     */
    private void initUi() {
        View title=findViewById(R.id.title);
        rlback= (RelativeLayout) title.findViewById(R.id.rl_back);
        TextView tv_title= (TextView) title.findViewById(R.id.tv_title);
        TextView tv_title1= (TextView) title.findViewById(R.id.tv_title1);
        // The second title slot is blanked and hidden, leaving only the screen title.
        tv_title1.setText("");
        tv_title.setText("注册");
        tv_title1.setVisibility(View.GONE);
        reusername=(EditText)findViewById(R.id.et_register_username);
        reuserpass=(EditText)findViewById(R.id.et_register_userpass);
        reuserphone=(EditText)findViewById(R.id.et_register_userphone);
        reuserpassagain=(EditText)findViewById(R.id.et_register_userpass_again);
        regyanzhengma=(EditText)findViewById(R.id.et_register_yanzhengma);
        tvregyanzhengma=(TextView)findViewById(R.id.tv_register_yanzhengma);
        tvonceyanzhengma=(TextView)findViewById(R.id.tv_onceagain_yanzhengma);
        rebutton=(TextView)findViewById(R.id.register_button);
        cb=(CheckBox)findViewById(R.id.cb_xieyi);

       rlback.setOnClickListener(this);

       rebutton.setOnClickListener(this);
        tvonceyanzhengma.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Dispatches by view id for the three views registered in initUi.
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_onceagain_yanzhengma:
                yanma_request();
                break;
            // The checks run in order, and the first one that fails shows its Toast and returns,
            // so only one problem is reported per tap. request runs only when all six checks pass.
            case R.id.register_button:
                if(reusername.getText().toString().length()==0){
                    Toast.makeText(RegisterActivity.this, "请输入您的用户名", Toast.LENGTH_LONG).show();
                   return;
                }
                if(reuserphone.getText().toString().length()==0){
                    Toast.makeText(RegisterActivity.this, "请输入您的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                boolean mobile=isMobile(reuserphone.getText().toString());
                if(mobile==false){
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if(reuserpass.getText().toString().length()==0){
                    Toast.makeText(RegisterActivity.this, "请输入您的密码", Toast.LENGTH_LONG).show();
                    return;
                }
                // When the password is not empty, an empty confirmation field fails here because
                // the two strings differ.
                if(!reuserpass.getText().toString().equals(reuserpassagain.getText().toString())){
                    Toast.makeText(RegisterActivity.this, "您输入的两次密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
                if(regyanzhengma.getText().toString().length()==0){
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                request();
                break;
        }
    }
    /**
     * 判断手机格式是否正确
     * @param phone
     * @return 验证通过返回true
     */
        public static boolean isMobile(String phone) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9. For
        // example, "13812345678" passes, "12812345678" fails on the 2, and "1381234567" fails
        // because it has only 10 digits.
        p = Pattern.compile("^1[3-9][0-9]{9}$"); // 验证手机号
        m = p.matcher(phone);b = m.matches();
        return b;
         }
    /**
     * Sends the four form values to the sign-up endpoint. It is only called after onClick's checks
     * pass.
     */
    private void request(){
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("custNickname",reusername.getText().toString());//custNickname 用户昵称
        builder.add("custPassword",reuserpass.getText().toString());//custPassword 密码
        builder.add("custPhone",reuserphone.getText().toString());//custPhone 手机号
        builder.add("code",regyanzhengma.getText().toString());//code 短信验证码，由服务器核对
        final Request request=new Request.Builder()
                .url(StaticClass.url_zhuceyonghu)
                .post(builder.build())
                .build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Shows a fixed failure Toast; unlike yanma_request, there is no loading dialog to
            // hide here.
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure",e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Log.i("aaaaaaa","注册信息返回"+json);
                // An empty body posts an empty Runnable, so the user sees nothing.
                if(json.length()==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else {
                    if (json.substring(0,3).equals("<ht")){
                        //数据偷懒了
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });
                }else{
                        // As in yanma_request, an HTML body is caught before the HTTP status is
                        // checked, and a non-2xx JSON body is routed to onFailure.
                        if (!response.isSuccessful()) {
                            onFailure(response.request(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        Gson gson=new Gson();
                        final RegisterInfo registerInfo=gson.fromJson(json,RegisterInfo.class);
                        // Status "1000" closes the screen with no message. "1001" and any other
                        // status both show the server's msg.
                        if (registerInfo.getStatus().equals("1000")){
                            finish();
                        }else if (registerInfo.getStatus().equals("1001")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this,registerInfo.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this,registerInfo.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
