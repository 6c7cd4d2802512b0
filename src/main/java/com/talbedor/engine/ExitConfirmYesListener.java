package com.talbedor.engine;

import android.content.DialogInterface;

import com.openfeint.api.OpenFeint;
import com.renriTro.RenriTro;

/**
 * Shutdown order: clear dialog and ad references, stop video and services, unregister the sensor
 * listener, set isStopped, call App.onExit, and finish the activity last.
 */
class ExitConfirmYesListener implements android.content.DialogInterface.OnClickListener {

    final ExitConfirmDialog outer;

    ExitConfirmYesListener(ExitConfirmDialog outer) {
        this.outer = outer;
    }

    // On dialog yes clicked
    @Override
    public void onClick(DialogInterface dialog, int id) {

        // Alert dialog is not shown
        App.exitDialog = null;

        // Drop ad view
        App.tapjoyAdView = null;

        // Flurry action
        App.flurryAction(false);

        // Stop video
        if (App.video != null) {
            App.video.stop();
        }

        // Openfeint exit
        OpenFeint.onExit();

        // Exit Moga controller
        if (App.USE_MOGA_CONTROLLER) {
            // The controller is only touched when USE_MOGA_CONTROLLER is set.
            App.mogaController.exit();
        }

        // Exit tequila planet
        if (App.USE_TEQUILA_PLANET && RenriTro.tqp != null) {
            // Also requires tqp to be non-null.
            RenriTro.tqp.notifyQuit();
        }

        // Stop accelerometer listening
        App.sensorManager.unregisterListener(App.instance);

        // Set stopped
        App.isStopped = true;

        // On exit game
        App.onExit();

        // Close application
        App.activity.finish();
    }

}
