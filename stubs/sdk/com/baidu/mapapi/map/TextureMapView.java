package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu map SDK's TextureMapView (the SDK is not served): a plain view with no map
 * tiles. It draws a plain background and, when "my location" is on and known, a marker where that
 * location lies relative to the map's centre at the map's zoom (the centre when none is set).
 */
public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean resumed = true;
    private boolean destroyed;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
        invalidate();
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (destroyed || !resumed) {
            return;
        }
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        float density = getResources().getDisplayMetrics().density;
        MyLocationData location = map.getLocationData();
        if (map.isMyLocationEnabled() && location != null) {
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            MapStatus status = map.getMapStatus();
            LatLng target = status.target;
            if (target != null) {
                // Web Mercator: the world is 256 * 2^zoom dp wide at that zoom
                double world = 256 * Math.pow(2, status.zoom) * density;
                x += (float) ((location.longitude - target.longitude) / 360 * world);
                y -= (float) ((mercatorY(location.latitude) - mercatorY(target.latitude)) / (2 * Math.PI) * world);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(x, y, 8 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 8 * density, paint);
        }
        if (zoomControlsShown) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(20 * density);
            canvas.drawText("+  -", getWidth() - 60 * density, getHeight() - 16 * density, paint);
        }
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }
}
