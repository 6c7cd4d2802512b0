package com.talbedor.facebook;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

/**
 * Adapter for the Facebook request listener: subclasses implement onComplete; errors are only
 * printed unless a subclass handles them.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	public void onFacebookError(FacebookError e, Object state) {
		System.out.println("Facebook request error: " + e.getMessage());
	}
}
