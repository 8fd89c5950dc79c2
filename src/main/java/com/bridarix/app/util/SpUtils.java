/*
 * Holds one shared instance around the private "bridarix" preferences file. getInstance builds it
 * on first use, or builds it again when the SharedPreferences object the given context's
 * application returns differs from the one held. Writes use commit, so they are written out before
 * save or remove returns.
 */
package com.bridarix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings (token, phone) in SharedPreferences. */
public class SpUtils {
    private static SpUtils instance;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("bridarix", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null || instance.sp != context.getApplicationContext()
                .getSharedPreferences("bridarix", Context.MODE_PRIVATE)) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
