/* Stand-in for the MOGA controller SDK: a key press or release of the pad (action 0 down, 1 up). */
package com.bda.controller;

public class KeyEvent {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;

	private final int action;
	private final int keyCode;

	public KeyEvent(int action, int keyCode) {
		this.action = action;
		this.keyCode = keyCode;
	}

	public int getAction() {
		return action;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
