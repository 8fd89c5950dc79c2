package com.bridarix.app.util.banbenhao;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The app's version name from the manifest. */
public class BanBenHao {

    /** The manifest's versionName, or "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
