/*
 * Shows a modal message box with the stored text and a single OK button; setCancelable(false)
 * means only that button, whose listener cancels the dialog, can close it.
 */
package com.talbedor.engine;

import android.app.AlertDialog;

/**
 * Init alert message runnable
 */
class AlertMessage implements Runnable {
    /**
     * Dialog body text, fixed at construction.
     */
    private final String text;

    /**
     * Constructor
     */
    AlertMessage(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        // Init builder
        AlertDialog.Builder builder = new AlertDialog.Builder(App.activity);
        // Set dialog params
        builder.setMessage(this.text)
                .setCancelable(false)
                .setPositiveButton("OK", new AlertMessageOkListener(this));
        //Show dialog
        AlertDialog alert = builder.create();
        alert.show();
    }
}
