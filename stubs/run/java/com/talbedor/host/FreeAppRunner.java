/*
 * Part of the phone stand-in: runs a test class with the free app installed, that is with the
 * resources that aapt packs from the free app's own manifest (package
 * com.talbedor.skijumping2012free, its VApplication and Start).
 */
package com.talbedor.host;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

public class FreeAppRunner extends RobolectricTestRunner {

	public FreeAppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = new Properties();
		properties.setProperty("android_resource_apk", "target/resources-free.ap_");
		return properties;
	}
}
