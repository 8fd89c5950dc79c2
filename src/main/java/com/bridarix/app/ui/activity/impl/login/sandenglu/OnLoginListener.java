/*
 * Hooks a caller gives LoginApi; onLogin returning true continues the server login.
 */
package com.bridarix.app.ui.activity.impl.login.sandenglu;

import java.util.HashMap;

public interface OnLoginListener {


    boolean onLogin(String platform, HashMap<String,Object> res);

    boolean onRegister(UserInfo info);
}
