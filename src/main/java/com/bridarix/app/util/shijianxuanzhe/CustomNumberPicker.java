package com.bridarix.app.util.shijianxuanzhe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bridarix.app.R;

import java.lang.reflect.Field;

/** A NumberPicker whose selection dividers take the app's colour. */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(getResources().getColor(R.color.title_bg)));
            picker.invalidate();
        } catch (Exception e) {
            // This platform keeps the divider elsewhere: the default colour stays.
        }
    }
}
