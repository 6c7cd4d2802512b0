package com.talbedor.engine;

/**
 * The game's Bluetooth link service: only what App.bluethoothDestroy needs. stop() ends the link
 * and leaves the service idle.
 */
public class BluetoothService {

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;

	private int mState = STATE_LISTEN;

	public synchronized int getState() {
		return mState;
	}

	public synchronized void stop() {
		mState = STATE_NONE;
	}
}
