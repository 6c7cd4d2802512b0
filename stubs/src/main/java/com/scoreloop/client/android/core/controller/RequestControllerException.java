/* Stand-in for the Scoreloop client SDK (not rebuilt): a failed request's error code and detail flags. */
package com.scoreloop.client.android.core.controller;

public class RequestControllerException extends Exception {
	private final int errorCode, details;

	public RequestControllerException(int errorCode, int details) {
		super("Scoreloop error " + errorCode);
		this.errorCode = errorCode;
		this.details = details;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasDetail(int detail) {
		return (details & detail) != 0;
	}
}
