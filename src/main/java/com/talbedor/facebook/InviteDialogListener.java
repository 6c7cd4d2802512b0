/*
 * Logs and forwards the outcome of a Facebook invite dialog to App. Completion calls
 * App.onFBDialogOK, while a Facebook error, a dialog error or a cancellation each calls
 * App.onFBCancel.
 */
package com.talbedor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.talbedor.engine.App;

public class InviteDialogListener implements Facebook.DialogListener{
	
	@Override
	public void onComplete(Bundle values) {
		// Bundle.getString returns null when "url" is absent, so the log then prints null.
		System.out.println("InviteDialogListener onComplete " + values.getString("url"));
		App.onFBDialogOK();
	}
	
	@Override
	public void onFacebookError(FacebookError e) {	
		System.out.println("InviteDialogListener onFacebookError");
		App.onFBCancel();
	}
	
	@Override 
	public void onError(DialogError e) {
		System.out.println("InviteDialogListener onError");
		App.onFBCancel();
	}
	
	public void onCancel() {
		System.out.println("InviteDialogListener onCancel");
		App.onFBCancel();
	}
}
