/*
 * Handles the no-thanks button: records the dontShowAgain preference, then dismisses the rating
 * dialog.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class RateDialogNoThanksListener implements View.OnClickListener {

    final RateDialog outer;
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    RateDialogNoThanksListener(RateDialog outer, SharedPreferences.Editor editor, Dialog dialog) {
        this.outer = outer;
        this.editor = editor;
        this.dialog = dialog;
    }

    /**
     * A null editor skips the write but still dismisses; commit saves synchronously and its
     * boolean result is ignored, so a failed write leaves the flag unset without notice.
     */
    @Override
    public void onClick(View v) {
        // Editor is not null
        if (this.editor != null) {
            // Set Dont show again
            this.editor.putBoolean("dontShowAgain", true);
            // Commit data
            this.editor.commit();
        }
        // Dissmis dialog
        this.dialog.dismiss();
    }

}
