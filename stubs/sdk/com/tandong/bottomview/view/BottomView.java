package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the BottomView library (com.tandong.bottomview, not served): shows a layout in a
 * Dialog of the given theme at the bottom of the screen, as wide as the screen, with the given
 * window animation. Only the members the app calls.
 */
public class BottomView {

    private final Context context;
    private final int theme;
    private final View convertView;
    private int animationStyle;
    private Dialog dialog;

    public BottomView(Context context, int theme, int layoutId) {
        this.context = context;
        this.theme = theme;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** The window animation style used when the view is shown. */
    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        dialog = new Dialog(context, theme);
        dialog.setContentView(convertView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
    }

    /** The inflated layout. */
    public View getView() {
        return convertView;
    }

    public void dismissBottomView() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
