/*
 * dateTimePicKDialog only installs a click listener; each tap builds a fresh dialog with a date
 * picker above a 24-hour time picker, both starting at initDateTime when it parses and otherwise
 * at the current time. Confirming merges the two pickers into the same Calendar with seconds set
 * to zero and formats the result; cancelling leaves the TextView and StaticClass.time as they
 * were.
 */
package com.bridarix.app.util.shijianxuanzhe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bridarix.app.util.StaticClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker on a TextView: a tap opens it, and the chosen time goes into the
 * TextView and into StaticClass.time ("yyyy-MM-dd HH:mm:ss"), which checkout sends.
 */
public class DateTimePickUtils {
    private final Activity activity;
    private final String initDateTime;
    private final TextView textView;

    public DateTimePickUtils(Activity activity, String initDateTime, TextView textView) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        this.textView = textView;
    }

    /**
     * Must be called once for taps to open the picker; this call shows no dialog by itself.
     */
    public void dateTimePicKDialog() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    private void show() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Calendar.getInstance starts at now, which stays the start when initDateTime is null or
        // does not parse.
        final Calendar calendar = Calendar.getInstance();
        try {
            if (initDateTime != null) calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            // Not a time of that form: the picker starts at now.
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // No date-changed listener is set; the chosen date is read only when the confirm button is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        new AlertDialog.Builder(activity).setTitle("选择预约时间").setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getMonth is zero-based like Calendar.MONTH, so it goes in unchanged:
                        // index 2 (March) formats as 03.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        // format and calendar belong to this one showing, so the next tap starts
                        // again from initDateTime rather than from the last choice.
                        StaticClass.time = format.format(calendar.getTime());
                        textView.setText(StaticClass.time);
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
