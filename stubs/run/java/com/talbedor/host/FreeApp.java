/*
 * Start command of the free app on the Robolectric host, which stands in for the phone:
 * mvn -q test -Dtest=FreeApp
 */
package com.talbedor.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.talbedor.skijumping2012free.VApplication.class)
public class FreeApp {
	@Test
	public void start() throws Exception {
		Device.start(com.talbedor.skijumping2012free.Start.class, 944013, 73319064L);
	}
}
