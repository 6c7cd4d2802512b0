/* Stand-in for the Tequila Planet SDK's payment listener: status 1 accepted, 2 rejected. */
package com.lannolor.tqpsmart;

public interface PaymentListener {

	void notifyPaymentStatus(int status);
}
