/*
 * Logs each outcome of a Facebook login dialog and forwards it to App. Completion requests the
 * user id, while a Facebook error, a dialog error or a cancellation each reports a failed login.
 */
package com.talbedor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.talbedor.engine.App;

public class LoginDialogListener implements Facebook.DialogListener{
	
	@Override
	public void onComplete(Bundle values) {
		System.out.println("Facebook LoginDialogListener onComplete");
		App.fbRequestUserId();
	}
	
	/**
	 * The error objects are neither logged nor passed on, so only the fact of failure reaches App.
	 */
	@Override
	public void onFacebookError(FacebookError e) {	
		System.out.println("Facebook LoginDialogListener onFacebookError");
		App.onFBLoginFailed();
	}
	
	@Override 
	public void onError(DialogError e) {
		System.out.println("Facebook LoginDialogListener onError");
		App.onFBLoginFailed();
	}
	
	public void onCancel() {
		System.out.println("Facebook LoginDialogListener onCancel");
		App.onFBLoginFailed();
	}
}
