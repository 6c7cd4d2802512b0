/*
 * Handles the rate button: opens the stored url through App.openUrl, then dismisses the rating
 * dialog.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.view.View;

class RateDialogRateListener implements View.OnClickListener {

    final RateDialog outer;
    private final String url;
    private final Dialog dialog;

    RateDialogRateListener(RateDialog outer, String url, Dialog dialog) {
        this.outer = outer;
        this.url = url;
        this.dialog = dialog;
    }

    /**
     * The url is used as RateDialog passed it, with no check here.
     */
    @Override
    public void onClick(View v) {
        // Open url
        App.openUrl(this.url);
        // Dissmis dialog
        this.dialog.dismiss();
    }

}
