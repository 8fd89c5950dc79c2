package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for ShareSDK's PlatformDb (the SDK is not served), with only the members the app
 * calls: what a platform's sign-in left on the phone. The phone's account of the platform is made
 * on first sign-in (an id, a nickname from it) and kept; removeAccount drops only the sign-in.
 */
public class PlatformDb {
    private static final long EXPIRES_IN = 7776000L;
    private final String platform;
    private final SharedPreferences sp;

    PlatformDb(Context context, String platform) {
        this.platform = platform;
        sp = context.getSharedPreferences("ShareSDK_" + platform, Context.MODE_PRIVATE);
    }

    void signIn() {
        String id = sp.getString("userId", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        sp.edit().putString("userId", id)
                .putString("token", UUID.randomUUID().toString().replace("-", ""))
                .putLong("expiresTime", System.currentTimeMillis() + EXPIRES_IN * 1000).commit();
    }

    void removeAccount() {
        sp.edit().remove("token").remove("expiresTime").commit();
    }

    public String getUserId() {
        return sp.getString("userId", null);
    }

    public String getUserName() {
        String id = getUserId();
        return id == null ? null : platform + "用户" + id.substring(0, 6);
    }

    /** "m" or "f", fixed by the account. */
    public String getUserGender() {
        String id = getUserId();
        return id == null ? null : (id.hashCode() & 1) == 0 ? "m" : "f";
    }

    public String getUserIcon() {
        return "";
    }

    public String getPlatformNname() {
        return platform;
    }

    public int getPlatformVersion() {
        return 1;
    }

    public long getExpiresIn() {
        return EXPIRES_IN;
    }

    public long getExpiresTime() {
        return sp.getLong("expiresTime", 0);
    }

    public String getToken() {
        return sp.getString("token", null);
    }

    public String getTokenSecret() {
        return "";
    }
}
