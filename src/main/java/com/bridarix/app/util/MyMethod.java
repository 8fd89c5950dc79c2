package com.bridarix.app.util;

import android.graphics.Bitmap;

/** Small picture helpers. */
public class MyMethod {

    /** The largest centred square of the picture (a 40x30 shot gives its middle 30x30). */
    public static Bitmap cutBmp(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (w == h) {
            return bmp;
        }
        int side = Math.min(w, h);
        return Bitmap.createBitmap(bmp, (w - side) / 2, (h - side) / 2, side, side);
    }
}
