package com.talbedor.engine;

import android.app.AlertDialog;

/**
 * Init exit confirm dialog runnable
 */
class ExitConfirmDialog implements Runnable {

    /**
     * The shown dialog is kept in App.exitDialog. Both the Yes and No listeners reset it to null.
     * Not cancelable, so a choice is required.
     */
    @Override
    public void run() {

        // Init builder
        AlertDialog.Builder builder = new AlertDialog.Builder(App.activity);
        // Set dialog params
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new ExitConfirmYesListener(this))
                .setNegativeButton("No", new ExitConfirmNoListener(this));

        // Init dialog
        AlertDialog alert = builder.create();
        // Save dialog
        App.exitDialog = alert;
        // Show dialog
        alert.show();
    }

}
