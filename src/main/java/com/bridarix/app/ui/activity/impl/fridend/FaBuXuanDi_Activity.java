package com.bridarix.app.ui.activity.impl.fridend;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.bridarix.app.ui.activity.impl.main.myaddress.XuanDi_Activity;
import com.bridarix.app.util.StaticClass;

/**
 * 选择发布位置: the place of a post (started for result 3), picked as the address screens pick
 * theirs. "确定" keeps the place and the position in StaticClass.pengyouquan_* (the next post
 * starts with that place) and returns result 3 with extra "adress".
 */
public class FaBuXuanDi_Activity extends XuanDi_Activity {

    @Override
    protected String biaoti() {
        return "所在位置";
    }

    @Override
    protected void weizhi(BDLocation location) {
        StaticClass.pengyouquan_Latitude = location.getLatitude();
        StaticClass.pengyouquan_Longitude = location.getLongitude();
    }

    @Override
    protected void xuanding(String adress) {
        StaticClass.pengyouquan_adress = adress;
        Intent intent = new Intent();
        intent.putExtra("adress", adress);
        setResult(3, intent);
    }
}
