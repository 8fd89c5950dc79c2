package com.bridarix.app.util.xuanfu;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Turns timestamps into the dates the screens show. */
public class DateUtils {

    /** A timestamp (epoch ms) as its day, e.g. "2027-06-30", in the device's time zone. */
    public static String shijianchuo(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
