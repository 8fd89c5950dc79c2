package com.bridarix.app.util.donghua;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** Short scale animations for tapped icons. */
public class AnimationTool {

    /** Shrinks the view a little and springs it back (a tab icon being pressed). */
    public static void xiao_scaleView(ImageView view) {
        scale(view, 0.8f);
    }

    /** Enlarges the view and shrinks it back (the like icon). */
    public static void scaleView(ImageView view) {
        scale(view, 1.5f);
    }

    private static void scale(ImageView view, float to) {
        ScaleAnimation animation = new ScaleAnimation(1f, to, 1f, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
