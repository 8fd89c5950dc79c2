/*
 * Interface whose implementations take touch events, report whether scaling is under way and pass
 * gestures to a listener.
 */
package com.bridarix.app.ui.activity.impl.fridend.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
