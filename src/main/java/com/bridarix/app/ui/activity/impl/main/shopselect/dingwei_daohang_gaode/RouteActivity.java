package com.bridarix.app.ui.activity.impl.main.shopselect.dingwei_daohang_gaode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bridarix.app.R;
import com.bridarix.app.bean.ShopJson;

import java.util.List;

/**
 * The way to a shop: its name and address over a map centred on it. Extras: "shopdetail" (the shop
 * list) and "shoppostion" (the index of the chosen shop, as text). AMap route navigation cannot be
 * had here, so the map is the Baidu map view of stubs/.
 */
public class RouteActivity extends Activity {
    private TextureMapView route_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        View title = findViewById(R.id.title);
        ((TextView) title.findViewById(R.id.tv_title)).setText("到店路线");
        title.findViewById(R.id.tv_title1).setVisibility(View.INVISIBLE);
        title.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<ShopJson.DataBean> shops = (List<ShopJson.DataBean>) getIntent().getSerializableExtra("shopdetail");
        ShopJson.DataBean shop = shops.get(Integer.parseInt(getIntent().getStringExtra("shoppostion")));
        ((TextView) findViewById(R.id.route_shopname)).setText(shop.getShopName());
        ((TextView) findViewById(R.id.route_shopaddress)).setText(shop.getShopAddess());
        route_map = (TextureMapView) findViewById(R.id.route_map);
        if (shop.getShopLatitude() != null && shop.getShopLongitude() != null) {
            LatLng latLng = new LatLng(Double.parseDouble(shop.getShopLatitude()), Double.parseDouble(shop.getShopLongitude()));
            route_map.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(latLng).zoom(16).build()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        route_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        route_map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        route_map.onDestroy();
    }
}
