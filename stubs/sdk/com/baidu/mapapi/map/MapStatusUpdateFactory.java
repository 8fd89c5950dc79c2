package com.baidu.mapapi.map;

/** Stand-in for Baidu map SDK's MapStatusUpdateFactory (the SDK is not served). */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
