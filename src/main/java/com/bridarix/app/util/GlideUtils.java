package com.bridarix.app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bridarix.app.R;
import com.bumptech.glide.Glide;

/** Loads a picture from its (absolute) url into an ImageView with Glide. */
public class GlideUtils {

    public static void showPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo).into(imageView);
    }
}
