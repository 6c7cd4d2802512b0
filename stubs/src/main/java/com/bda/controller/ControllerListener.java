/* Stand-in for the MOGA controller SDK: the listener a Controller reports its events to. */
package com.bda.controller;

public interface ControllerListener {
	void onKeyEvent(KeyEvent event);

	void onMotionEvent(MotionEvent event);

	void onStateEvent(StateEvent event);
}
