/*
 * Holds one app-wide CookieStore slot, which stays null until some caller assigns it.
 */
package com.bridarix.app.ui.weiget;

import java.net.CookieStore;

/**
 * 储存保存的Cookiestore
 */
public class MyStorm {
	public static  CookieStore cookieStore =null;
}
