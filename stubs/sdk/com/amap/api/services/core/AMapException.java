package com.amap.api.services.core;

/**
 * Stand-in for AMap's search SDK exception (the SDK is not served): an error with its message,
 * as ToastUtil throws and reads it.
 */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
