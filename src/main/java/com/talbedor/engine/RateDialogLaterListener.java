/*
 * Handles the remind-later button by only dismissing the dialog, writing no preference, unlike the
 * no-thanks button.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.view.View;

class RateDialogLaterListener implements View.OnClickListener {

    final RateDialog outer;
    private final Dialog dialog;

    RateDialogLaterListener(RateDialog outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dissmis dialog
        dialog.dismiss();
    }

}
