/*
 * Stand-in for the MOGA controller SDK's Controller (a device): one pad per process. The pad's
 * events come in through deliver(...) (called by tests or the start command, as the pad would);
 * the controller keeps the last stick values and the connection and battery states it reports,
 * and passes each event to its listener (on the listener's Handler when one was given) while it
 * is initialised and resumed.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public class Controller {
	private static Controller instance;

	private ControllerListener listener;
	private Handler handler;
	private boolean initialized, resumed;
	private MotionEvent sticks = new MotionEvent(0f, 0f, 0f, 0f);
	private int connection = StateEvent.ACTION_DISCONNECTED;
	private int powerLow = StateEvent.ACTION_FALSE;

	private Controller() {
	}

	public static synchronized Controller getInstance(Context context) {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public boolean init() {
		initialized = true;
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void exit() {
		initialized = false;
		resumed = false;
		listener = null;
	}

	public float getAxisValue(int axis) {
		return sticks.getAxisValue(axis);
	}

	public int getState(int state) {
		if (state == StateEvent.STATE_CONNECTION) return connection;
		if (state == StateEvent.STATE_POWER_LOW) return powerLow;
		return 0;
	}

	public void deliver(final KeyEvent event) {
		post(new Runnable() {
			public void run() {
				listener.onKeyEvent(event);
			}
		});
	}

	public void deliver(final MotionEvent event) {
		sticks = event;
		post(new Runnable() {
			public void run() {
				listener.onMotionEvent(event);
			}
		});
	}

	public void deliver(final StateEvent event) {
		if (event.getState() == StateEvent.STATE_CONNECTION) connection = event.getAction();
		if (event.getState() == StateEvent.STATE_POWER_LOW) powerLow = event.getAction();
		post(new Runnable() {
			public void run() {
				listener.onStateEvent(event);
			}
		});
	}

	private void post(Runnable r) {
		if (listener == null || !initialized || !resumed) return;
		if (handler != null) handler.post(r);
		else r.run();
	}
}
