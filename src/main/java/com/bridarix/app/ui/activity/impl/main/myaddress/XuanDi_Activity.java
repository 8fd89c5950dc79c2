package com.bridarix.app.ui.activity.impl.main.myaddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.BaseActivity;

/**
 * Location picker of the add and edit address screens (started for result 1). There is no map or
 * place search: the user types the place (suggested from the first fix's address, when it has
 * one), and the phone's own position is taken from the location client. "确定" returns result 1
 * with String extras "adress", "latitude" and "longitude"; the coordinates stay "" until a
 * position has come, so the callers send their fallback instead.
 */
public class XuanDi_Activity extends BaseActivity implements View.OnClickListener {
    private EditText adress_ed;
    private TextView weizhi_te;
    //纬度
    private String latitude = "";
    //经度
    private String longitude = "";
    private LocationClient mLocClient;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xuan_di);
        View title = findViewById(R.id.title);
        ((TextView) title.findViewById(R.id.tv_title)).setText(biaoti());
        TextView queren = (TextView) title.findViewById(R.id.tv_title1);
        queren.setText("确定");
        queren.setOnClickListener(this);
        title.findViewById(R.id.rl_back).setOnClickListener(this);
        adress_ed = (EditText) findViewById(R.id.xuandi_ed);
        weizhi_te = (TextView) findViewById(R.id.xuandi_weizhi);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                weizhi(location);
                weizhi_te.setText("当前位置：" + location.getLatitude() + "，" + location.getLongitude());
                if (location.getAddrStr() != null && adress_ed.getText().length() == 0) {
                    adress_ed.setText(location.getAddrStr());
                }
                mLocClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    protected String biaoti() {
        return "选择位置";
    }

    /** Keeps the position of a fix. */
    protected void weizhi(BDLocation location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
    }

    /** Hands the chosen place back to the screen that asked for it. */
    protected void xuanding(String adress) {
        Intent intent = new Intent();
        intent.putExtra("adress", adress);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        setResult(1, intent);
    }

    @Override
    protected void onDestroy() {
        mLocClient.stop();
        super.onDestroy();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_title1:
                String adress = adress_ed.getText().toString().trim();
                if (adress.length() == 0) {
                    Toast.makeText(this, "请输入所在位置", Toast.LENGTH_LONG).show();
                    break;
                }
                xuanding(adress);
                finish();
                break;
            default:
                break;
        }
    }
}
