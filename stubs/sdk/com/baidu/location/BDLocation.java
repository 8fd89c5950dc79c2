package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not served): one fix, taken from the phone's own
 * android.location position (its coordinates as they are, whatever coordinate type was asked for).
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The address of the fix when the option asked for it and the phone's Geocoder knows it, else null. */
    public String getAddrStr() {
        return addrStr;
    }
}
