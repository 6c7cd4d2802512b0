/*
 * Start command of the free app on the Robolectric host, which stands in for the phone:
 * mvn -q test -Dtest=FreeApp
 * mvn -q test -Dtest=FreeApp -Dexpansion=none   (first install: no expansion file yet)
 */
package com.talbedor.host;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreeAppRunner.class)
public class FreeApp {
	@Test
	public void start() throws Exception {
		Device.start(com.talbedor.skijumping2012free.Start.class, 944013, 73319064L);
	}
}
