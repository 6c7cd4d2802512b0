/*
 * Reports a share dialog's outcome to App without logging. Completion calls App.onFBDialogOK, and
 * a Facebook error, a dialog error or a cancellation calls App.onFBCancel.
 */
package com.talbedor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.talbedor.engine.App;

public class OpenShareDialogListener implements Facebook.DialogListener{
	@Override
	public void onComplete(Bundle values) {
		App.onFBDialogOK();
	}
	
	@Override
	public void onFacebookError(FacebookError e) {
		App.onFBCancel();
	}
	
	@Override 
	public void onError(DialogError e) {
		App.onFBCancel();
	}
	
	public void onCancel() {
		App.onFBCancel();
	}
}
