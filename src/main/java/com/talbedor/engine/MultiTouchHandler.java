package com.talbedor.engine;

import android.view.MotionEvent;

/**
 * Forwards every pointer to App.onMouse under its own pointer id. Only the pointer that the action
 * names goes down (phase 1) or up (phase 0); the others report a move (phase 2).
 */
public class MultiTouchHandler extends TouchHandler {
    @Override
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int i = 0; i < event.getPointerCount(); i++) {
            int x = (int) event.getX(i);
            int y = (int) event.getY(i);
            int phase = 2;
            if (action == MotionEvent.ACTION_CANCEL) {
                phase = 0;
            } else if (i == actionIndex && action != MotionEvent.ACTION_MOVE) {
                phase = (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) ? 1 : 0;
            }
            if (x < 0 || y < 0 || x >= App.screenWidth || y >= App.screenHeight) {
                // Clamp to the screen and report the pointer as released, as SingleTouchHandler does
                x = Math.max(0, Math.min(x, App.screenWidth - 1));
                y = Math.max(0, Math.min(y, App.screenHeight - 1));
                phase = 0;
            }
            App.onMouse(event.getPointerId(i), phase, x, y);
        }
    }
}
