/*
 * Start command of the paid app on the Robolectric host, which stands in for the phone:
 * mvn -q test -Dtest=PaidApp
 * mvn -q test -Dtest=PaidApp -Dexpansion=none   (first install: no expansion file yet)
 */
package com.talbedor.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaidApp {
	@Test
	public void start() throws Exception {
		Device.start(com.talbedor.skijumping2012.Start.class, 944136, 76321860L);
	}
}
