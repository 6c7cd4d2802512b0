/*
 * Handles a login dialog shown before a contest share. Completion sets App.shareContest and
 * requests the user id. Each failure path clears the flag and reports a failed login. It then
 * reports the activity as failed, or as cancelled when the user cancels.
 */
package com.talbedor.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.talbedor.engine.App;

public class LoginBeforeShareContestDialogListener implements Facebook.DialogListener{
	@Override
	public void onComplete(Bundle values) {
		App.shareContest = true;
		App.fbRequestUserId();
	}
	
	@Override
	public void onFacebookError(FacebookError e) {
		App.shareContest = false;
		App.onFBLoginFailed();
		App.onFBActivityFailed();
	}
	
	@Override 
	public void onError(DialogError e) {
		App.shareContest = false;
		App.onFBLoginFailed();
		App.onFBActivityFailed();
	}
	
	public void onCancel() {
		App.shareContest = false;
		App.onFBLoginFailed();
		App.onFBActivityCancel();
	}
}
