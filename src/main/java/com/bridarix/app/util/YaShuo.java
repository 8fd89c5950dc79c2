package com.bridarix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 图片压缩: pictures made small enough to upload. */
public class YaShuo {

    /** Longest and shortest side a compressed picture may keep. */
    private static final float MAX_LONG = 800f;
    private static final float MAX_SHORT = 480f;

    /**
     * Decodes the picture at path scaled down by a power of two until it fits 800x480 (either way
     * round); a picture that fits already is decoded whole. Null when the file is no picture.
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int shortSide = Math.min(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_LONG || shortSide / sample > MAX_SHORT) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
