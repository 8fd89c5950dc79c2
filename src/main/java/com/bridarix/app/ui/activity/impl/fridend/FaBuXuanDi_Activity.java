package com.bridarix.app.ui.activity.impl.fridend;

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
import com.bridarix.app.util.StaticClass;

/**
 * 选择发布位置: the place of a post (started for result 3). There is no map or place search: the
 * user types the place (suggested from the phone's position when the fix has an address), and the
 * phone's position comes from the location client. "确定" keeps the place and the position in
 * StaticClass.pengyouquan_* (the next post starts with that place) and returns result 3 with extra
 * "adress".
 */
public class FaBuXuanDi_Activity extends BaseActivity implements View.OnClickListener {
    private EditText adress_ed;
    private TextView weizhi_te;
    private LocationClient mLocClient;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fa_bu_xuan_di);
        View title = findViewById(R.id.title);
        ((TextView) title.findViewById(R.id.tv_title)).setText("所在位置");
        TextView queren = (TextView) title.findViewById(R.id.tv_title1);
        queren.setText("确定");
        queren.setOnClickListener(this);
        title.findViewById(R.id.rl_back).setOnClickListener(this);
        adress_ed = (EditText) findViewById(R.id.fabu_xuandi_ed);
        weizhi_te = (TextView) findViewById(R.id.fabu_xuandi_weizhi);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                StaticClass.pengyouquan_Latitude = location.getLatitude();
                StaticClass.pengyouquan_Longitude = location.getLongitude();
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
                StaticClass.pengyouquan_adress = adress;
                Intent intent = new Intent();
                intent.putExtra("adress", adress);
                setResult(3, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
