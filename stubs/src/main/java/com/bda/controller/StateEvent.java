/* Stand-in for the MOGA controller SDK: a change of the pad's connection or battery state. */
package com.bda.controller;

public class StateEvent {
	public static final int STATE_CONNECTION = 1;
	public static final int STATE_POWER_LOW = 2;

	public static final int ACTION_FALSE = 0;
	public static final int ACTION_TRUE = 1;
	public static final int ACTION_DISCONNECTED = 0;
	public static final int ACTION_CONNECTED = 1;
	public static final int ACTION_CONNECTING = 2;

	private final int state;
	private final int action;

	public StateEvent(int state, int action) {
		this.state = state;
		this.action = action;
	}

	public int getState() {
		return state;
	}

	public int getAction() {
		return action;
	}
}
