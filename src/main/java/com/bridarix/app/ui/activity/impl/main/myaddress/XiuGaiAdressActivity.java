/*
 * Edits one saved delivery address, passed as a serializable DataBean in the "data" extra. initUi
 * prefills the name, splits the stored address at its first "-" into the picked part and the
 * detail, and sets the default checkbox from isdefault. On confirm, onClick checks the three text
 * fields and then xiugai_qingqiu posts app_token, aId, isdefault, name, address, phone and
 * coordinates to url_xiugai_shouhuodizhi. The reply's status leads to result 1 and finish, to
 * LoginActivity with request 100, or to a toast of the server message. Location picking through
 * XuanDi_Activity and the token reload in onActivityResult work as in UpdateAddressActivity, and
 * add_qingqiu builds the add form for url_tianjia_adress.
 */
package com.bridarix.app.ui.activity.impl.main.myaddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.dizhi.DiZhi_XiuGai;
import com.bridarix.app.bean.dizhi.DiZhi_ZhanShi;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The activity listens to its own clicks, and onClick dispatches them by view id.
 */
public class XiuGaiAdressActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvAddress;
    private EditText name_ed;
    private EditText shouji_ed;
    private EditText adress_ed;
    private RadioButton nan;
    private RadioButton nv;
    private String token;
    private String phone;
    /**
     * This is null when the intent has no "data" extra. initUi guards against that, but
     * xiugai_qingqiu reads getAId from it, so a submit needs it to be set.
     */
    private DiZhi_ZhanShi.DataBean data;
    private RelativeLayout shimorendizhi;
    private CheckBox cbdizhi;
    //纬度
    private String latitude="";
    //经度
    private String longitude="";
    /**
     * Holds "1" or "0" for the isdefault form field, set from cbdizhi on every submit.
     */
    private String boleanaddress="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiugai_adress);
        // Phone and token default to "" when absent, so equals and length checks on them never
        // meet null.
        SpUtils instance=SpUtils.getInstance(XiuGaiAdressActivity.this);
        phone=instance.getString("phone","");
        token=instance.getString("token","");
        data=(DiZhi_ZhanShi.DataBean)getIntent().getSerializableExtra("data");
        // initUi reads data and phone, so it runs only after both have been loaded.
        initUi();
    }

    /**
     * Sends the edited entry under its aId with "app_token". The shared Alert dialog is shown
     * first and closed by progresssDialogHide from the callbacks.
     */
    private void xiugai_qingqiu() {
        Alert.customDialog(XiuGaiAdressActivity.this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("app_token",token);
        builder.add("aId",String.valueOf(data.getAId()));
        // This is the same rule as the if/else in add_qingqiu: checked gives "1", unchecked gives
        // "0".
        boleanaddress=cbdizhi.isChecked()?"1":"0";
        builder.add("isdefault",boleanaddress);
        builder.add("name",name_ed.getText().toString());
       String adress_str=tvAddress.getText().toString();
        if (adress_ed.getText().toString().length()!=0){
            // The picked address and the detail are joined with "-", as add_qingqiu does. For
            // example, "X Road" and "Room 5" become "X Road-Room 5".
            adress_str=adress_str+"-"+adress_ed.getText().toString();
        }
        builder.add("addess",adress_str);
        builder.add("phone",shouji_ed.getText().toString());
        // Without a picked location, latitude stays "" and the global pengyouquan coordinates are
        // posted. onActivityResult always sets both fields together, so testing latitude is
        // enough.
        if (latitude.length()==0){
            builder.add("addessLongitude",String.valueOf(StaticClass.pengyouquan_Longitude));
            builder.add("addessLatitude",String.valueOf(StaticClass.pengyouquan_Latitude));
        }else {    builder.add("addessLongitude",longitude);
            builder.add("addessLatitude",latitude);}
        Request request = new Request.Builder()
                .url(StaticClass.url_xiugai_shouhuodizhi)
                .post(builder.build())
                .build();
        // The callbacks run on an OkHttp worker thread, so UI work is posted back with
        // runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(XiuGaiAdressActivity.this,"修改地址失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (json.length() != 0) {
                    Log.i("aaaaaaa", "修改收货地址" + json);
                    // A body that begins with "<ht" is taken as HTML and is not parsed. Only the
                    // hide after this block runs for it.
                    if (!(json.substring(0, 3).equals("<ht"))) {
                        // A non-2xx reply reuses onFailure, which hides the dialog and shows the
                        // failure toast. The return avoids the hide further down.
                        if (!response.isSuccessful()) {
                            onFailure(response.request(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        Gson g = new Gson();
                        progresssDialogHide();
                        DiZhi_XiuGai diZhi_xiuGai = g.fromJson(json, DiZhi_XiuGai.class);
                        diZhi_xiuGai.getData();
                        // "1000" returns result 1 and closes the screen, "1002" opens login with
                        // request 100, and any other status shows msg from the reply.
                        if (diZhi_xiuGai.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(1);
                                    finish();
                                }
                            });

                        }else if (diZhi_xiuGai.getStatus().equals("1002")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login=new Intent(XiuGaiAdressActivity.this, LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(XiuGaiAdressActivity.this,diZhi_xiuGai.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    // This hide also closes the dialog for an HTML body, which skips the parse
                    // branch.
                    progresssDialogHide();
                }
            }
        });
    }

    /**
     * Binds the form views without touching a title bar. The prefill below then fills them from
     * data.
     */
    private void initUi() {
        RelativeLayout back= (RelativeLayout) findViewById(R.id.rl_back);
        RelativeLayout xuanzhedizhi_lin=(RelativeLayout) findViewById(R.id.shouhuodizhi_she_xuandizhi_lin);
         tvAddress=(TextView) findViewById(R.id.tvAddress);
         name_ed=(EditText) findViewById(R.id.etName);
         nan=(RadioButton )findViewById(R.id.nan);
         nv=(RadioButton) findViewById(R.id.nv);
         shouji_ed=(EditText)findViewById(R.id.update_adress_shouji);
         adress_ed=(EditText)findViewById(R.id.etAddress1);
        TextView queren=(TextView)findViewById(R.id.update_adress_queren);
        shimorendizhi=(RelativeLayout)findViewById(R.id.rl_moren_address);
        cbdizhi=(CheckBox)findViewById(R.id.cb_dizhi);
        // An entry with an address prefills name, address and, after the address's "-", its
        // detail. An entry without one falls back to the global pengyouquan_adress.
        if (data!=null) {
            // Only an isdefault of exactly 1 checks the box. Any other value leaves it unchecked.
            cbdizhi.setChecked(data.getIsdefault()==1);
            if (data.getAddess() != null) {
                name_ed.setText(data.getName());
                // The limit of 2 splits only at the first "-". For example, "A-B-C" gives "A" and
                // "B-C", so the detail keeps any later dashes. "A" with no dash gives one part,
                // and the detail is left empty.
                String[] adress_parts=data.getAddess().split("-", 2);
                tvAddress.setText(adress_parts[0]);
                adress_ed.setText(adress_parts.length>1?adress_parts[1]:"");
            } else {
                if (StaticClass.pengyouquan_adress!=""){
                    tvAddress.setText(StaticClass.pengyouquan_adress);
                }
            }
        }
        // The phone comes from the stored login phone, not from the entry being edited.
        if (!phone.equals("")){
            shouji_ed.setText(phone);
        }
        shimorendizhi.setOnClickListener(this);
        queren.setOnClickListener(this);
        back.setOnClickListener(this);
        xuanzhedizhi_lin.setOnClickListener(this);
    }

    /**
     * Runs after both the location pick (request 1) and login (request 100). The branch depends on
     * resultCode alone, with 1 read as a location result carrying "adress", "latitude" and
     * "longitude".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The token is read again, as login (request 100) may have stored a new one.
        token=SpUtils.getInstance(this).getString("token","");
        if (resultCode==1){
            String adress=data.getStringExtra("adress");
            latitude=data.getStringExtra("latitude");
            longitude=data.getStringExtra("longitude");
            Log.i("aaaaaa","217行"+longitude);
            tvAddress.setText(adress);
        }
    }
    /**
     * Dismisses the static Alert.dialog. The null check covers the case where no dialog has been
     * made yet.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_moren_address:
                // A tap on the whole default-address row toggles the checkbox.
                cbdizhi.toggle();
                break;
            case R.id.shouhuodizhi_she_xuandizhi_lin:
                Intent intent = new Intent(this,XuanDi_Activity.class);
                // Request code 1. The result lands in onActivityResult.
                startActivityForResult(intent,1);
                break;
            case R.id.update_adress_queren:
                // Name, phone and detail are checked in order, and the first empty one stops with
                // a toast. Only a fully filled form reaches xiugai_qingqiu, so the detail is
                // always joined to the address with "-".
                if (name_ed.getText().toString().length()==0){
                    Toast.makeText(this,"请输入收货人姓名",Toast.LENGTH_LONG).show();
                }else if (shouji_ed.getText().toString().length()==0){
                    Toast.makeText(this,"请输入联系电话",Toast.LENGTH_LONG).show();
                }else if (adress_ed.getText().toString().length()==0){
                    Toast.makeText(this,"请输入详细地址",Toast.LENGTH_LONG).show();
                }else {
                    xiugai_qingqiu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the add form: "token" rather than "app_token", no aId, and empty province, city and
     * area. It posts to url_tianjia_adress.
     */
    private void add_qingqiu() {
        Alert.customDialog(XiuGaiAdressActivity.this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (cbdizhi.isChecked()){
            boleanaddress="1";
        }else {
            boleanaddress="0";

        }
        builder.add("token",token);
        builder.add("isdefault",boleanaddress);
        Log.d("aaaaaaaaaa","添加新的"+boleanaddress);
        builder.add("name",name_ed.getText().toString());
        // For example, a picked "A" with detail "B" is sent as "A-B". An empty detail sends "A"
        // alone.
        String adress_str=tvAddress.getText().toString();
        if (adress_ed.getText().toString().length()!=0){
            adress_str=adress_str+"-"+adress_ed.getText().toString();
        }

        builder.add("addess",adress_str);
        builder.add("phone",shouji_ed.getText().toString());
        // The same coordinate fallback as xiugai_qingqiu: an empty latitude sends the global
        // pengyouquan coordinates.
        if (latitude.length()==0){
            builder.add("addessLongitude",String.valueOf(StaticClass.pengyouquan_Longitude));
            builder.add("addessLatitude",String.valueOf(StaticClass.pengyouquan_Latitude));
        }else {    builder.add("addessLongitude",longitude);
            builder.add("addessLatitude",latitude);}
        // The region fields are always empty. The location travels only in addess and the
        // coordinates.
        builder.add("province","");
        builder.add("city","");
        builder.add("area","");
        Request request = new Request.Builder()
                .url(StaticClass.url_tianjia_adress)
                .post(builder.build())
                .build();
        // The reply is handled as in xiugai_qingqiu: HTML check, HTTP status check, then a branch
        // on the JSON status. Only the toast texts differ.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("aaaaa", "添加新的收货地址1" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(XiuGaiAdressActivity.this,"添加地址失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (json.length() != 0) {
                    Log.i("aaaaaaa", "添加新的收货地址" + json);
                    if (!(json.substring(0, 3).equals("<ht"))) {
                        if (!response.isSuccessful()) {
                            onFailure(response.request(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        Gson g = new Gson();
                        progresssDialogHide();
                        DiZhi_XiuGai diZhi_xiuGai = g.fromJson(json, DiZhi_XiuGai.class);
                        diZhi_xiuGai.getData();
                        // Result 1 tells the opening screen that the address was saved.
                        if (diZhi_xiuGai.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(1);
                                    finish();
                                }
                            });

                        }else if (diZhi_xiuGai.getStatus().equals("1002")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login=new Intent(XiuGaiAdressActivity.this, LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(XiuGaiAdressActivity.this,diZhi_xiuGai.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    progresssDialogHide();
                }
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }
}
