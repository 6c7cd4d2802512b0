package com.talbedor.engine;

import android.content.DialogInterface;

/**
 * Closes the alert through cancel(), since the dialog itself is built as not cancelable.
 */
class AlertMessageOkListener implements android.content.DialogInterface.OnClickListener {

    final AlertMessage outer;

    AlertMessageOkListener(AlertMessage outer) {
        this.outer = outer;
    }

    // On dialog OK clicked
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // OK button on alert message clicked
        dialog.cancel();
    }

}
