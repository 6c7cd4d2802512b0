package com.talbedor.engine;

import android.content.DialogInterface;

/**
 * Resets isVolumeChanging and isAlertShown, cancels the dialog, then clears App.exitDialog so no
 * reference to it remains.
 */
class ExitConfirmNoListener implements android.content.DialogInterface.OnClickListener {

    final ExitConfirmDialog outer;

    ExitConfirmNoListener(ExitConfirmDialog outer) {
        this.outer = outer;
    }

    // On dialog no clicked
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Volume isnt changing
        App.isVolumeChanging = false;

        // Alert isnt shown
        App.isAlertShown = false;

        // Cacnle dialog
        dialog.cancel();

        // Alert dialog isnt shown
        App.exitDialog = null;
    }

}
