package com.bridarix.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The wine-friend page's ScrollView (the main tab bar scrolls it back to the top). */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
