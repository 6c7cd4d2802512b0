/*
 * Builds and shows a rating prompt: a titled dialog holding a body text and three buttons stacked
 * vertically, each wired to its own listener. Rate opens the stored url, remind-later only
 * dismisses, and no-thanks stores a dontShowAgain flag through the shared editor before
 * dismissing. All text is fixed at construction, and each listener receives the same Dialog
 * instance so it can dismiss it.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Init rate dialog runnable
 */
class RateDialog implements Runnable {

    private final String dialogTitle;
    private final String dialogBody;
    private final String buttonRate;
    private final String buttonRemindLater;
    private final String buttonNoThanks;
    private final String url;
    /**
     * Passed on to the no-thanks listener, which writes the preference flag through it; it may be
     * null, in which case that button only dismisses.
     */
    private final SharedPreferences.Editor editor;

    /**
     * Constructor
     */
    RateDialog(String dialogTitle, String dialogBody, String buttonRate,
               String buttonRemindLater, String buttonNoThanks, String url, SharedPreferences.Editor editor) {

        this.dialogTitle = dialogTitle;
        this.dialogBody = dialogBody;
        this.buttonRate = buttonRate;
        this.buttonRemindLater = buttonRemindLater;
        this.buttonNoThanks = buttonNoThanks;
        this.url = url;
        this.editor = editor;
    }

    /**
     * Views are created on App.activity each time run is called, so every run yields a new dialog;
     * the body text is limited to half of App.screenWidth, e.g. 240 pixels when that width is 480.
     */
    @Override
    public void run() {
        // Class dialog
        final Dialog dialog = new Dialog(App.activity);
        // Dialog title
        dialog.setTitle(dialogTitle);

        // Linearlayer
        LinearLayout ll = new LinearLayout(App.activity);
        // Set orientation
        ll.setOrientation(LinearLayout.VERTICAL);

        // Textview
        TextView textView = new TextView(App.activity);
        // Set text
        textView.setText(dialogBody);
        // Set width
        textView.setWidth(App.screenWidth >> 1);
        // Set padding
        textView.setPadding(4, 0, 4, 10);
        // Add view
        ll.addView(textView);

        // Button
        Button rateButton = new Button(App.activity);
        // Set text
        rateButton.setText(buttonRate);
        // Set listener
        rateButton.setOnClickListener(
                new RateDialogRateListener(this, url, dialog));
        // Add view
        ll.addView(rateButton);

        // Button
        Button remindLaterButton = new Button(App.activity);
        // Set text
        remindLaterButton.setText(buttonRemindLater);
        // Set listener
        remindLaterButton.setOnClickListener(
                new RateDialogLaterListener(this, dialog));
        // Add view
        ll.addView(remindLaterButton);

        // Button
        Button noThanksButton = new Button(App.activity);
        // Set text
        noThanksButton.setText(buttonNoThanks);
        // Set listener
        noThanksButton.setOnClickListener(
                new RateDialogNoThanksListener(this, this.editor, dialog));
        // Add view
        ll.addView(noThanksButton);

        // Show dialog
        dialog.setContentView(ll);
        dialog.show();
    }
    
}
