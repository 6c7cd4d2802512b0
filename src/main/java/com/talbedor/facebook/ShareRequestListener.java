/*
 * Forwards the outcome of a Facebook dialog to the static App callbacks, so App learns only
 * whether the dialog finished or not.
 */
package com.talbedor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.talbedor.engine.App;

/**
 * Completion reports onFBDialogOK without reading the bundle; errors and cancel report onFBCancel.
 */
public class ShareRequestListener implements Facebook.DialogListener{
	@Override
	public void onFacebookError(FacebookError e) {
		// The error details in e are dropped, so App cannot tell a failure from a user cancel.
		App.onFBCancel();
	}
	
	@Override 
	public void onError(DialogError e) {
		App.onFBCancel();
	}
	
	public void onCancel() {
		App.onFBCancel();
	}
	
	@Override
	public void onComplete(Bundle values) {
		App.onFBDialogOK();
	}
}
