package com.bridarix.app.ui.activity.impl.login.sandenglu;

/** The profile a third-party user registers with, as OnLoginListener.onRegister receives it. */
public class UserInfo {
}
