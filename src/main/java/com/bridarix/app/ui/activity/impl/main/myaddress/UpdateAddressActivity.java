/*
 * Shows an address form for a new delivery address, prefilled from a serializable address list
 * passed as the "data" extra and from the phone stored in SpUtils. Tapping the location row opens
 * XuanDi_Activity with request 1, and onActivityResult copies the returned address text and
 * coordinates into tvAddress, latitude and longitude. On confirm, onClick checks the three text
 * fields and then add_qingqiu posts a form with OkHttp off the main thread. The JSON reply is
 * parsed into DiZhi_XiuGai, and its status decides between finishing with result 1, opening
 * LoginActivity with request 100, or showing the server message. Each request shows the shared
 * Alert dialog first, and progresssDialogHide closes it.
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
import java.util.List;

/**
 * The activity is the click listener for its own views, and onClick tells them apart by view id.
 */
public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvAddress;
    private EditText name_ed;
    private EditText shouji_ed;
    private EditText adress_ed;
    private RadioButton nan;
    private RadioButton nv;
    private String token;
    private String phone;
    /**
     * Only the first element of this list is ever read. It is null when the intent has no "data"
     * extra, and initUi checks for that.
     */
    private List<DiZhi_ZhanShi.DataBean> data;
    private RelativeLayout shimorendizhi;
    private CheckBox cbdizhi;
    //纬度
    private String latitude="";
    //经度
    private String longitude="";
    /**
     * Holds "1" or "0" for the isdefault form field. add_qingqiu sets it from cbdizhi on each
     * submit.
     */
    private String boleanaddress="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        // Both values default to "" rather than null when nothing is stored, so later code can
        // call equals and length on them directly.
        SpUtils instance=SpUtils.getInstance(UpdateAddressActivity.this);
        phone=instance.getString("phone","");
        token=instance.getString("token","");
        data=(List<DiZhi_ZhanShi.DataBean>)getIntent().getSerializableExtra("data");
        // initUi reads data and phone, so it has to run after both have been set above.
        initUi();
    }

    /**
     * Sends app_token plus the aId of data.get(0), so data must be non-null and non-empty here.
     * The picked address and the detail are joined with "-", as add_qingqiu does.
     */
    private void xiugai_qingqiu() {
        // Shown here and dismissed by progresssDialogHide once a non-empty body arrives or the
        // request fails.
        Alert.customDialog(UpdateAddressActivity.this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("app_token",token);
        builder.add("aId",String.valueOf(data.get(0).getAId()));
        builder.add("name",name_ed.getText().toString());
       String adress_str=tvAddress.getText().toString();
        if (adress_ed.getText().toString().length()!=0){
            adress_str=adress_str+"-"+adress_ed.getText().toString();
        }
        builder.add("addess",adress_str);
        builder.add("phone",shouji_ed.getText().toString());
        // An empty latitude means no location came back from XuanDi_Activity, so the global
        // pengyouquan coordinates are sent instead. Only latitude is tested, because
        // onActivityResult always sets latitude and longitude together.
        if (latitude.length()==0){
            builder.add("addessLongitude",String.valueOf(StaticClass.pengyouquan_Longitude));
            builder.add("addessLatitude",String.valueOf(StaticClass.pengyouquan_Latitude));
        }else {    builder.add("addessLongitude",longitude);
            builder.add("addessLatitude",latitude);}
        Request request = new Request.Builder()
                .url(StaticClass.url_tianjia_adress)
                .post(builder.build())
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so every toast, result and
        // activity start below goes through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("aaaaa", "failure" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(UpdateAddressActivity.this,"修改地址失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body, and it can be read only once, so the text is kept
                // in json for both the log and the parse.
                String json = response.body().string();
                if (json.length() != 0) {
                    Log.i("aaaaaaa", "修改收货地址" + json);
                    // A body that starts with "<ht" is treated as an HTML page rather than JSON.
                    // It is not parsed, and only the hide call after this block runs.
                    if (!(json.substring(0, 3).equals("<ht"))) {
                        // A non-2xx reply is sent to the same onFailure, so the user sees the same
                        // toast as for a network error. The return skips the later hide because
                        // onFailure already hides the dialog.
                        if (!response.isSuccessful()) {
                            onFailure(response.request(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        Gson g = new Gson();
                        progresssDialogHide();
                        DiZhi_XiuGai diZhi_xiuGai = g.fromJson(json, DiZhi_XiuGai.class);
                        diZhi_xiuGai.getData();
                        // "1000" hands result 1 back to the caller and closes the form, "1002"
                        // sends the user to log in, and any other status shows the server's msg
                        // text.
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
                                    Intent intent_login=new Intent(UpdateAddressActivity.this, LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UpdateAddressActivity.this,diZhi_xiuGai.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    // This hide also runs for an HTML body, where the parse branch and its own
                    // hide are skipped.
                    progresssDialogHide();
                }
            }
        });
    }

    /**
     * Binds the views, sets the title, hides the title bar's second text and prefills the form
     * before the click listeners are attached.
     */
    private void initUi() {
        View title=findViewById(R.id.title);
        TextView tv_title= (TextView) title.findViewById(R.id.tv_title);
        tv_title.setText("新增地址");
        TextView shanchu= (TextView) title.findViewById(R.id.tv_title1);
        // INVISIBLE hides the view but keeps its space, so the title bar layout does not shift.
        shanchu.setVisibility(View.INVISIBLE);
        RelativeLayout back= (RelativeLayout) title.findViewById(R.id.rl_back);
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
        // Name and address are prefilled only when the first entry has an address, the address
        // without the detail that follows its "-". Otherwise the globally stored
        // pengyouquan_adress is used and the name stays blank.
        if (data!=null&&data.size()!=0) {
            if (data.get(0).getAddess() != null) {
                name_ed.setText(data.get(0).getName());
                tvAddress.setText(data.get(0).getAddess().split("-", 2)[0]);
            } else {
                if (StaticClass.pengyouquan_adress!=""){
                    tvAddress.setText(StaticClass.pengyouquan_adress);
                }
            }
        }
        // The phone field is filled from the stored login phone, not from the address entry.
        if (!phone.equals("")){
            shouji_ed.setText(phone);
        }
        // All four clickable views share this activity as their listener, and onClick dispatches
        // them by id.
        shimorendizhi.setOnClickListener(this);
        queren.setOnClickListener(this);
        back.setOnClickListener(this);
        xuanzhedizhi_lin.setOnClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }
    /**
     * Runs for both the location pick (request 1) and login (request 100). Only resultCode is
     * checked, and a resultCode of 1 is read as a picked location carrying "adress", "latitude"
     * and "longitude" extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The token is read again, as login (request 100) may have stored a new one.
        token=SpUtils.getInstance(this).getString("token","");
        if (resultCode==1){
            String adress=data.getStringExtra("adress");
            // Storing the coordinates in the fields makes the next submit send them instead of the
            // global pengyouquan values.
            latitude=data.getStringExtra("latitude");
            longitude=data.getStringExtra("longitude");
            Log.i("aaaaaa","217行"+longitude);
            tvAddress.setText(adress);
        }
    }
    /**
     * Alert.dialog is a static shared by the screens that use Alert. The null check covers the
     * case where no dialog has been created yet.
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
                // A tap anywhere on the default-address row flips the checkbox, the same as
                // tapping the box itself.
                cbdizhi.toggle();
                break;
            case R.id.shouhuodizhi_she_xuandizhi_lin:
                Intent intent = new Intent(this,XuanDi_Activity.class);
                // Request code 1. The picked address comes back through onActivityResult.
                startActivityForResult(intent,1);
                break;
            case R.id.update_adress_queren:
                // Name, phone and detail are checked in that order, and only the first empty one
                // gets a toast. Because the detail must be non-empty to reach add_qingqiu, the "-"
                // join there always happens on this path.
                if (name_ed.getText().toString().length()==0){
                    Toast.makeText(this,"请输入收货人姓名",Toast.LENGTH_LONG).show();
                }else if (shouji_ed.getText().toString().length()==0){
                    Toast.makeText(this,"请输入联系电话",Toast.LENGTH_LONG).show();
                }else if (adress_ed.getText().toString().length()==0){
                    Toast.makeText(this,"请输入详细地址",Toast.LENGTH_LONG).show();
                }else {
                    add_qingqiu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the add form. It differs from xiugai_qingqiu in its fields: "token" instead of
     * "app_token", no aId, an isdefault flag, and empty province, city and area.
     */
    private void add_qingqiu() {
        Alert.customDialog(UpdateAddressActivity.this,"正在加载网络");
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
        // For example, a picked "A" and a detail "B" are sent as "A-B". With an empty detail, only
        // "A" is sent.
        String adress_str=tvAddress.getText().toString();
        if (adress_ed.getText().toString().length()!=0){
            adress_str=adress_str+"-"+adress_ed.getText().toString();
        }

        builder.add("addess",adress_str);
        builder.add("phone",shouji_ed.getText().toString());
        if (latitude.length()==0){
            builder.add("addessLongitude",String.valueOf(StaticClass.pengyouquan_Longitude));
            builder.add("addessLatitude",String.valueOf(StaticClass.pengyouquan_Latitude));
        }else {    builder.add("addessLongitude",longitude);
            builder.add("addessLatitude",latitude);}
        // The region fields are always sent as empty strings. Only the combined addess text and
        // the coordinates carry the location.
        builder.add("province","");
        builder.add("city","");
        builder.add("area","");
        Request request = new Request.Builder()
                .url(StaticClass.url_tianjia_adress)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("aaaaa", "添加新的收货地址1" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(UpdateAddressActivity.this,"添加地址失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is handled in the same way as xiugai_qingqiu's reply: HTML check, HTTP
                // status check, then a branch on the JSON status.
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
                        // Result 1 tells the screen that opened this one that an address was
                        // saved.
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
                                    Intent intent_login=new Intent(UpdateAddressActivity.this, LoginActivity.class);
                                    // Login is started with request 100. onActivityResult reads
                                    // its new token, so the user can submit again.
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UpdateAddressActivity.this,diZhi_xiuGai.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    progresssDialogHide();
                }
            }
        });
    }


}
