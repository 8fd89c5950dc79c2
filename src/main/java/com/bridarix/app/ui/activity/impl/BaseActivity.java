package com.bridarix.app.ui.activity.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

/**
 * Base of the app's screens: no title bar (each layout carries its own), and the screen's
 * set-up in {@link #initContentView(Bundle)}.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView(savedInstanceState);
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void handler(Message msg);
}
