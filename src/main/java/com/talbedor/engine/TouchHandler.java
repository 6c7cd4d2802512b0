package com.talbedor.engine;

import android.view.MotionEvent;

/**
 * Turns the view's touch events into App.onMouse calls. App picks SingleTouchHandler, or
 * MultiTouchHandler when SUPPORT_MULTITOUCH is set.
 */
public abstract class TouchHandler {
    public abstract void onTouchEvent(MotionEvent event);
}
