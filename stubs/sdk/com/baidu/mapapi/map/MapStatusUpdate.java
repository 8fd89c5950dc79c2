package com.baidu.mapapi.map;

/** Stand-in for Baidu map SDK's MapStatusUpdate (the SDK is not served): a new map status to apply. */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
