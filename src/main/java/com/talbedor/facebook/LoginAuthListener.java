/*
 * Logs a Facebook login result and passes it to App: success requests the user id and failure
 * reports the failed login. The stored activity is never read.
 */
package com.talbedor.facebook;

import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;

public class LoginAuthListener {

	DefaultActivity activity;

	public LoginAuthListener(DefaultActivity activity) {
	this.activity = activity;	
	}
    public void onAuthSucceed() {
    	System.out.println("You have logged in! ");
    	App.fbRequestUserId();
    	
    }
    
    public void onAuthFail(String error) {
    	System.out.println("Login Failed: " + error);
    	App.onFBLoginFailed();
    }	
};
