/*
 * Shows a booking screen with a Baidu map centred on the device location and a date-time picker
 * bound to the booking button. setContentView builds the UI, starts the location client and sets
 * up the picker. onHiddenChanged sets up a fresh picker each time the fragment is shown again.
 * Location fixes reach MyLocationListenner, which moves the map's location marker and, on the
 * first fix only, animates the map to it.
 */
package com.bridarix.app.ui.fragment;

import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.bridarix.app.R;
import com.bridarix.app.util.shijianxuanzhe.DateTimePickUtils;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

public class ReservationFragment extends BaseFragment {

    BGARefreshLayout bgaRefreshLayout;


    private TextView yuyue_anniu;

    private TimeSelector timeSelector;

    private Dialog seletorDialog;

    private TextureMapView mMapView;

    private BaiduMap mBaiduMap;

    /**
     * Cleared by the first fix, so later fixes move only the marker and leave the camera
     * unchanged.
     */
    boolean isFirstLoc = true;

    private LocationClient mLocClient;

    public MyLocationListenner myListener = new MyLocationListenner();

    private ListView lv1, lv2, lv3;

    private String time="";
    private List<String> list_xingqi = new ArrayList<>();
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_reservation, container, false);

        initUi(view);
        return view;
    }

    private void initUi(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.title).findViewById(R.id.tv_title);
        tv_title.setText("");
        tv_title.setBackgroundResource(R.mipmap.title_main);
        //百度地图
        mMapView = (TextureMapView) view.findViewById(R.id.yuyue_mapview);
        // Must run after mMapView is found, since it reads the map from that view.
        mMapView_she();
        yuyue_anniu = (TextView) view.findViewById(R.id.yuyue_fragment_anniu);
        // The picker is bound to yuyue_anniu, so that view must be looked up first.
        DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(getActivity(), null, yuyue_anniu);
        dateTimePicKDialog.dateTimePicKDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment is shown, not when it is hidden, and builds a new picker
        // object each time.
        if (!hidden) {
            Log.i("aaaa", "时间点击");

            DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(getActivity(), null, yuyue_anniu);
            dateTimePicKDialog.dateTimePicKDialog();
        }
    }

    private void mMapView_she() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //定位初始化
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for coordinates in Baidu's own latitude/longitude system, which the Baidu
        // map uses.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but the listener stops the client after each fix it
        // handles, so each start yields one handled fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null fixes; mMapView is checked because the map calls below depend on it.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Centres the camera on the first fix at zoom level 18.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
            // Stops the client after each handled fix, so no more callbacks come until start is
            // called again, and start is called only in mMapView_she.
            mLocClient.stop();
        }
    }
}
