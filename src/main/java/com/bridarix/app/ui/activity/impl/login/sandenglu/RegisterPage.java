package com.bridarix.app.ui.activity.impl.login.sandenglu;

/**
 * The page that takes a third-party user on to registration: LoginApi hands it the login listener
 * and the platform the user signed in with.
 */
public class RegisterPage {
    private static OnLoginListener loginListener;
    private static String platform;

    public static void setOnLoginListener(OnLoginListener login) {
        loginListener = login;
    }

    public static void setPlatform(String plat) {
        platform = plat;
    }
}
