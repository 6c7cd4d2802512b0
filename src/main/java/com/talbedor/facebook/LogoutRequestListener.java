/*
 * Ignores a logout request's response because onComplete has an empty body.
 */
package com.talbedor.facebook;

public class LogoutRequestListener extends BaseRequestListener {
	public void onComplete(String response, Object state) {
		
	}
}
