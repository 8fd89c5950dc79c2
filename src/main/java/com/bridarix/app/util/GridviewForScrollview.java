package com.bridarix.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView inside a ScrollView: it is as tall as all its rows, so it never scrolls itself. */
public class GridviewForScrollview extends GridView {

    public GridviewForScrollview(Context context) {
        super(context);
    }

    public GridviewForScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridviewForScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
