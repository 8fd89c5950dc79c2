package com.bridarix.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridarix.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Universal Image Loader set-up and the display options the friend circle uses. */
public class ImageLoadingUtils {

    /** Gives the shared ImageLoader its configuration, once; later calls change nothing. */
    public static void initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(getDisplayOptions(context))
                    .build();
            imageLoader.init(config);
        }
    }

    /** empty_photo while loading, for an empty url and on failure; cached in memory and on disk. */
    public static DisplayImageOptions getDisplayOptions(Context context) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
