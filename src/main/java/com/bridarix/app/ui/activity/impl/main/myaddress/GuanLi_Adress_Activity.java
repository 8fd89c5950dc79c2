/*
 * Shows the saved address list for management, with an add button that opens
 * UpdateAddressActivity. onCreate reads the token from SpUtils, binds views in initUi and then
 * calls qingqiu, which posts the token to StaticClass.url_zhanshi_adress, the same endpoint
 * AllAddressActivity uses, and parses the reply into DiZhi_ZhanShi. The parsed list is kept in
 * data, shared by the list view, its click handler and the add button. Screen updates from the
 * reply go through runOnUiThread, and a result code of 1 from the add screen triggers a reload.
 */
package com.bridarix.app.ui.activity.impl.main.myaddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.address.AddAddress_GuanLi_Adapter;
import com.bridarix.app.bean.dizhi.DiZhi_ZhanShi;
import com.bridarix.app.ui.activity.impl.BaseActivity;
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

public class GuanLi_Adress_Activity extends BaseActivity {

    private RelativeLayout rlnoaddress;
    private ListView lv;
    /**
     * Address list from the latest parsed reply, null until one arrives or when a reply carries no
     * data; written on the callback thread and read on the main thread.
     */
    private List<DiZhi_ZhanShi.DataBean> data;
    /**
     * Login token from SpUtils, empty when none is stored; the only form field posted.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guan_li__adress_);
        SpUtils instance=SpUtils.getInstance(this);
        instance.getString("phone", "");
        token = instance.getString("token", "");
        initUi();
        // Called after initUi because the reply handlers write into the list and empty views it
        // looks up.
        qingqiu();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * Binds the back area to finish(), the list and empty views, and the add button; no request is
     * sent here.
     */
    private void initUi() {
        RelativeLayout guanli_adress_fanhui= (RelativeLayout) findViewById(R.id.guanli_adress_fanhui);
        guanli_adress_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv= (ListView) findViewById(R.id.guanli_adress_lv);
        rlnoaddress = (RelativeLayout) findViewById(R.id.rl_no_address);
        TextView guanli_adress_tianjia= (TextView) findViewById(R.id.guanli_adress_tianjia);
        guanli_adress_tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GuanLi_Adress_Activity.this,UpdateAddressActivity.class);
                Bundle bundle=new Bundle();
                // Passes the list loaded so far to the add screen under "data"; request code 1 is
                // used, but onActivityResult checks only the result code.
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Public, and re-run from onActivityResult; each call builds a fresh client and shows the
     * loading dialog before posting.
     */
    public void qingqiu() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", token);
        Request request = new Request.Builder().url(StaticClass.url_zhanshi_adress).post(builder.build()).build();
        final Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                GuanLi_Adress_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(GuanLi_Adress_Activity.this,"获取地址信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "管理请求到23地址" + json);
                // Hides the loading dialog on receipt, before the body is checked, so the branches
                // below run with it already dismissed.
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
                        // Stored before the null check, so a reply without data replaces the old
                        // list with null and shows the no-address view.
                        data=diZhi_zhanShi.getData();
                        if (diZhi_zhanShi.getData() != null) {
                            GuanLi_Adress_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each non-empty load installs a fresh adapter and click
                                    // listener; a list of size 0 shows the no-address view, the
                                    // same as a null list.
                                    if (data.size()!=0){
                                        lv.setVisibility(View.VISIBLE);
                                        rlnoaddress.setVisibility(View.GONE);
                                        BaseAdapter adapter=new AddAddress_GuanLi_Adapter(GuanLi_Adress_Activity.this,data);
                                        lv.setAdapter(adapter);
                                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Intent intent = new Intent();
                                                intent.putExtra("dizhi", "123");
                                                intent.putExtra("name",data.get(position).getName());
                                                intent.putExtra("number",data.get(position).getPhone());
                                                intent.putExtra("address",data.get(position).getAddess());
                                                intent.putExtra("aid",data.get(position).getAId()+"");
                                                intent.putExtra("lat",data.get(position).getAddessLatitude());
                                                intent.putExtra("lng",data.get(position).getAddessLongitude());
                                                Log.i("aaaaaa", "=========>>>>>" + data.get(position).getName() + data.get(position).getAddess() + data.get(position).getAId());
                                            }
                                        });
                                    }else if (data.size()==0){
                                        lv.setVisibility(View.GONE);
                                        rlnoaddress.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }else {
                            GuanLi_Adress_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lv.setVisibility(View.GONE);
                                    rlnoaddress.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } else {
                        GuanLi_Adress_Activity.this.runOnUiThread(new Runnable() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 reloads, whatever the request code; an add screen closed without that
        // result leaves the list as it was.
        if (resultCode==1){
            qingqiu();
        }
    }

    /**
     * Dismisses the shared static Alert.dialog if present, and does nothing when it is null.
     */
    public void progresssDialogHide(){
        if (Alert.dialog!=null){
            Alert.dialog.dismiss();
        }
    }
}
