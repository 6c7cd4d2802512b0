/*
 * Status 1 sends the engine code 32 and status 2 sends code 4, both with App.PID, so the engine
 * learns the outcome of the pending purchase.
 */
package com.renriTro;

import com.lannolor.tqpsmart.PaymentListener;
import com.talbedor.engine.App;

// Forwards TQPSmart payment status notifications to the engine's micropayments callback.
public class PurchaseListener implements PaymentListener{
	final private int PAYMENT_STATUS_ACCEPTED = 1;
	final private int PAYMENT_STATUS_REJECTED = 2;
	
	@Override
	public void notifyPaymentStatus(int status) {
		if ( App.SHOW_LOG ) System.out.println( "Tequila Planet Notify Payment Status " + status);
		switch (status) {
		case PAYMENT_STATUS_ACCEPTED:
        	App.micropaymantsCallback(32, App.PID);
			break;
		case PAYMENT_STATUS_REJECTED:
        	App.micropaymantsCallback(4, App.PID);
			break;
		// Any status other than 1 or 2 is reported as a rejection, so the engine gets an answer
		// for every status.
		default:
        	App.micropaymantsCallback(4, App.PID);
			break;
		}
	}
}
