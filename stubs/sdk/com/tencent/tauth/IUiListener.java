package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's callback of a share or sign-in (the SDK is not served). Only
 * the members the app implements.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
