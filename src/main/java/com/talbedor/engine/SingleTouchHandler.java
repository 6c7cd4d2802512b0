/*
 * Turns single-finger touches into App.onMouse calls on pointer 0, with phase 1 for down, 2 for
 * move and 0 for anything else; events with more than one pointer are ignored.
 */
package com.talbedor.engine;

import android.view.MotionEvent;

public class SingleTouchHandler extends TouchHandler {
    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Points outside the screen fall through to the clamp: a move at (1085, 40) on a
            // 1080-wide screen is sent as (1079, 40) with phase 0.
            if (x >= 0 && y >= 0 && x < App.screenWidth && y < App.screenHeight) {
                int phase = 0;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        phase = 2;
                    }
                } else {
                    phase = 1;
                }
                App.onMouse(0, phase, x, y);
            } else {
                // Clamp to the screen and report the touch as released
                if (x >= App.screenWidth) {
                    x = App.screenWidth - 1;
                }
                if (y >= App.screenHeight) {
                    y = App.screenHeight - 1;
                }
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                App.onMouse(0, 0, x, y);
            }
        }
    }
}
