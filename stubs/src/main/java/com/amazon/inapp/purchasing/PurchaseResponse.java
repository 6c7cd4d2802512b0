/* Stand-in for the Amazon In-App Purchasing SDK v1: the answer to a purchase request. */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {

	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

	private final String requestId;
	private final PurchaseRequestStatus status;

	PurchaseResponse(String requestId, PurchaseRequestStatus status) {
		this.requestId = requestId;
		this.status = status;
	}

	public String getRequestId() { return requestId; }
	public PurchaseRequestStatus getPurchaseRequestStatus() { return status; }
}
