/*
 * Lists the user's saved addresses and, when opened with the value extra "1", returns the tapped
 * one to its caller. onCreate reads phone, token and the value extra, then initUi binds views and
 * calls qingqiu, which posts the token to StaticClass.url_zhanshi_adress and parses the reply into
 * DiZhi_ZhanShi with Gson. The parsed list is kept in the data field, which the list view, item
 * clicks and the add button all read. Coming back from the add or manage screens either passes
 * result 1 up and finishes, or reloads the list.
 */
package com.bridarix.app.ui.activity.impl.main.myaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.address.AddAddressAdapter;
import com.bridarix.app.bean.dizhi.DiZhi_ZhanShi;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class AllAddressActivity extends Activity {

    private RelativeLayout rlback;
    private RelativeLayout rladdaddress;
    private RelativeLayout rlnoaddress;
    private ListView rlvlist;
    private AddAddressAdapter adapter = null;
    /**
     * Address list from the latest parsed reply; null before one arrives or when a reply has no
     * data. It is written on the network callback thread and read on the main thread.
     */
    private List<DiZhi_ZhanShi.DataBean> data;
    private String token;
    private String phone;
    /**
     * Intent extra "value"; only "1" makes an item tap return the address and makes the add screen
     * use request code 1.
     */
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_address);
        SpUtils instance=SpUtils.getInstance(this);
        phone = instance.getString("phone", "");
        token = instance.getString("token", "");
        value=getIntent().getStringExtra("value");
        initUi();
    }

    private void initUi() {
        rlback = (RelativeLayout) findViewById(R.id.rl_back);
        rladdaddress = (RelativeLayout) findViewById(R.id.rl_add_address);
        rlnoaddress = (RelativeLayout) findViewById(R.id.rl_no_address);
        rlvlist = (ListView) findViewById(R.id.rlv_list);
        TextView adress_guanli= (TextView) findViewById(R.id.adress_guanli);
        adress_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage screen is opened with request code 1, so if it ends with result 1
                // this screen also ends with result 1.
                Intent intent=new Intent(AllAddressActivity.this,GuanLi_Adress_Activity.class);
                startActivityForResult(intent,1);
            }
        });
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rladdaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AllAddressActivity.this, UpdateAddressActivity.class);
                Bundle bundle=new Bundle();
                // Hands the list loaded so far to the edit screen under the key "data".
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                // The request code carries the mode: with value "1" it is 1, so a result code of 1
                // from the add screen finishes this screen too; otherwise it is 2, and
                // onActivityResult only reloads.
                if (value.equals("1")){
                    startActivityForResult(intent,1);
                }else {
                    startActivityForResult(intent,2);
                }
            }
        });
        qingqiu();
    }

    /**
     * Shows the loading dialog, then posts the token asynchronously; the dialog is hidden as soon
     * as a response or failure comes back, before the body is checked.
     */
    private void qingqiu() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        Request request = new Request.Builder().url(StaticClass.url_zhanshi_adress).post(builder.build()).build();
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                AllAddressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(AllAddressActivity.this,"获取地址信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "请求到23地址" + json);
                progresssDialogHide();
                if (json.length() != 0) {
                    // An empty body is ignored. A body starting with "<ht" is treated as HTML
                    // rather than JSON; any other body with an error status fails as the
                    // request would.
                    if (!json.substring(0, 3).equals("<ht")) {
                        if (!response.isSuccessful()) {
                            onFailure(response.request(), new IOException("HTTP " + response.code()));
                            return;
                        }
                        Gson g=new Gson();
                        DiZhi_ZhanShi diZhi_zhanShi=g.fromJson(json, DiZhi_ZhanShi.class);
                        // The list is stored before the null check, so a reply without data
                        // replaces the previous list with null.
                        data=diZhi_zhanShi.getData();
                        if (diZhi_zhanShi.getData() != null) {
                            AllAddressActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-empty list installs a fresh adapter and click listener
                                    // on each load; a list of size 0, like a null one below, shows
                                    // the no-address view instead.
                                    if (data.size()!=0){
                                        rlvlist.setVisibility(View.VISIBLE);
                                        rlnoaddress.setVisibility(View.GONE);
                                        adapter=new AddAddressAdapter(AllAddressActivity.this,data);
                                        rlvlist.setAdapter(adapter);
                                        rlvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Intent intent = new Intent();
                                                intent.putExtra("dizhi", "123");
                                                intent.putExtra("name",data.get(position).getName());
                                                intent.putExtra("number",data.get(position).getPhone());
                                                intent.putExtra("address",data.get(position).getAddess());
                                                // The id is turned into a string by concatenation,
                                                // e.g. 12 becomes "12".
                                                intent.putExtra("aid",data.get(position).getAId()+"");
                                                intent.putExtra("lat",data.get(position).getAddessLatitude());
                                                intent.putExtra("lng",data.get(position).getAddessLongitude());
                                                // Only in mode "1" is the built intent sent back,
                                                // with result code 3, and the screen closed.
                                                if (value.equals("1")){
                                                    setResult(3, intent);
                                                    finish();
                                                }
                                                Log.i("aaaaaa", "=========>>>>>"+data.get(position).getName()+data.get(position).getAddess()+data.get(position).getAId());
                                            }
                                        });
                                    }else if (data.size()==0){
                                        rlvlist.setVisibility(View.GONE);
                                        rlnoaddress.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }else {
                            AllAddressActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rlvlist.setVisibility(View.GONE);
                                    rlnoaddress.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else {
                        AllAddressActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progresssDialogHide();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Checks for null first, so calling it when no dialog was shown does nothing.
     */
    public void progresssDialogHide(){
        if (Alert.dialog!=null){
            Alert.dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 on request code 1 (from the manage screen, or from the add screen in mode "1")
        // is passed up as result 1 and closes this screen. Any other pair reloads the list, e.g.
        // request 2 with result 1, or the manage screen closed by its back button, which sets no
        // result and so returns RESULT_CANCELED.
        if (resultCode==1&&requestCode==1){
            setResult(1);
            finish();
        }else {
            qingqiu();
        }
    }
}
