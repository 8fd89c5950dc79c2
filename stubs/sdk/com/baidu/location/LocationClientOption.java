package com.baidu.location;

/** Stand-in for Baidu's location SDK (not served): how a LocationClient takes its fixes. */
public class LocationClientOption {

    boolean openGps;
    int scanSpan;
    boolean needAddress;

    /** Whether the GPS provider's fix may be used (else only the network provider's). */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Ignored: the stand-in reports the phone's coordinates as they are. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 a single fix is taken. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether each fix carries its address (getAddrStr). */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
