package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Tencent QQ SDK's entry class (the SDK and the QQ zone share service are not
 * served). Only the members the app calls: a share to QQ zone is kept as {@link #lastQzoneShare}
 * instead of opening QQ, and completion is reported to the listener.
 */
public class Tencent {

    /** The parameters of the QQ zone share last asked for, or null. */
    public static Bundle lastQzoneShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneShare = new Bundle(params);
        listener.onComplete(null);
    }
}
