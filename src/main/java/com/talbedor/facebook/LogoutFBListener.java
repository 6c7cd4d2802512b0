/*
 * Prints a console message when a Facebook logout begins and another when it finishes. Neither
 * method uses the stored activity.
 */
package com.talbedor.facebook;

import com.talbedor.engine.DefaultActivity;

public class LogoutFBListener{

	DefaultActivity activity;

	public LogoutFBListener(DefaultActivity activity) {
	this.activity = activity;	
	}

    public void onLogoutBegin() {
    	System.out.println("Logging out...");
    }    
    
    public void onLogoutFinish() {
    	System.out.println("You have logged out! ");
    }
};
