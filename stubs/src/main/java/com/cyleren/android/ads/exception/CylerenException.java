/* Stand-in for the Cyleren ads SDK's exception. */
package com.cyleren.android.ads.exception;

public class CylerenException extends RuntimeException {

	public CylerenException(String message) {
		super(message);
	}
}
