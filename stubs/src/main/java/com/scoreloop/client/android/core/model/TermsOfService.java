/* Stand-in for the Scoreloop client SDK (not rebuilt): the user's terms of service status, set by the
 * terms dialog. */
package com.scoreloop.client.android.core.model;

public class TermsOfService {
	public enum Status { PENDING, ACCEPTED, REJECTED }

	public Status status = Status.PENDING;

	public Status getStatus() {
		return status;
	}
}
