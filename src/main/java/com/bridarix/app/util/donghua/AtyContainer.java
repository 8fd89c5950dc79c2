package com.bridarix.app.util.donghua;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Collects the screens of a purchase, so that they can all be closed once it is paid. */
public class AtyContainer {

    private static final AtyContainer instance = new AtyContainer();
    private final List<Activity> activities = new ArrayList<>();

    private AtyContainer() {
    }

    public static AtyContainer getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every collected activity that is still open and forgets them all. */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
