package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map SDK's BaiduMap (the SDK is not served): keeps the map status and "my
 * location" it is given and has its TextureMapView draw them.
 */
public class BaiduMap {

    private final TextureMapView view;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    /** Whether the "my location" marker is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Moves the map to the update's status (at once: the stand-in does not animate). */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
