package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (the SDK is not served), with only the members the app
 * calls: it hands out the sign-in platforms by name.
 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    /** Nothing to release: the stand-in holds no connections. */
    public static void stopSDK(Context c) {
    }

    /** The platform of that name ("QQ", "SinaWeibo", ...), or null before initSDK. */
    public static Platform getPlatform(String name) {
        return context == null ? null : new Platform(context, name);
    }
}
