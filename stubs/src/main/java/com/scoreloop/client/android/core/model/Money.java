/* Stand-in for the Scoreloop client SDK (not rebuilt): an amount of the game currency (a stake). */
package com.scoreloop.client.android.core.model;

import java.math.BigDecimal;

public class Money {
	final BigDecimal amount;

	public Money(BigDecimal amount) {
		this.amount = amount;
	}
}
