/*
 * Logging interface with five levels (v, d, i, w and e), each taking a tag, a message and an
 * optional Throwable and returning an int, like the android.util.Log methods.
 */
package com.bridarix.app.ui.activity.impl.fridend.photoview.log;

/**
 * A simple logging facade.
 */
public interface Logger {

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

}
