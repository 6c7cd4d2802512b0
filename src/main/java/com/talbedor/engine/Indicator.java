/*
 * Shows a borderless translucent dialog as a busy indicator and keeps it up until another thread
 * sets isFinished. onPreExecute builds the dialog from layout, drawable and animation resources
 * looked up by name, places it at the static x, y and size, and shows it. doInBackground polls
 * isFinished, and onPostExecute then dismisses the dialog. The static context and the position
 * fields must be set before execute, because they are read only in onPreExecute.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Indicator extends AsyncTask<Void, Void, Void> {

	/**
	 * The dialog is created from this context, so it must be set before execute.
	 */
	public static Context context;
	public static Dialog pd = null;
	/**
	 * Polled by doInBackground, and setting it true ends the task and dismisses the dialog.
	 */
	public static boolean isFinished = false;
	public static int x = 0;
	public static int y = 0;
	public static int size = 0;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reset here so a true value left from an earlier run does not end this one at once.
		isFinished = false;
		pd = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		pd.setContentView(App.activity.getResources()
				.getIdentifier(
						App.activity.getPackageName() + ":layout/indicator",
						null, null));

		if (App.customIndicator == true) {
			ImageView image = (ImageView) pd.findViewById(App.activity
					.getResources()
					.getIdentifier(App.activity.getPackageName() + ":id/indi",
							null, null));

			// The profile picks the drawable, and WUXGA reuses the wxga image. Any other profile
			// keeps the layout's own image.
			if (App.profile == "HVGA")
				image.setImageResource(App.activity
						.getResources()
						.getIdentifier(
								App.activity.getPackageName()
										+ ":drawable/indicator_hvga", null,
								null));
			else if (App.profile == "VGA")
				image.setImageResource(App.activity
						.getResources()
						.getIdentifier(
								App.activity.getPackageName()
										+ ":drawable/indicator_vga", null, null));
			else if (App.profile == "SVGA")
				image.setImageResource(App.activity
						.getResources()
						.getIdentifier(
								App.activity.getPackageName()
										+ ":drawable/indicator_svga", null,
								null));
			else if (App.profile == "WXGA")
				image.setImageResource(App.activity
						.getResources()
						.getIdentifier(
								App.activity.getPackageName()
										+ ":drawable/indicator_wxga", null,
								null));
			else if (App.profile == "WUXGA")
				image.setImageResource(App.activity
						.getResources()
						.getIdentifier(
								App.activity.getPackageName()
										+ ":drawable/indicator_wxga", null,
								null));

			Animation rotate = AnimationUtils
					.loadAnimation(
							App.activity,
							App.activity
									.getResources()
									.getIdentifier(
											App.activity.getPackageName()
													+ ":anim/rotate_center",
											null, null));

			// The rotation runs only for a custom indicator.
			image.startAnimation(rotate);
		}
		WindowManager.LayoutParams wmlp = pd.getWindow().getAttributes();
		// With TOP and LEFT gravity these are pixel offsets from the top-left corner, and size is
		// used for both width and height.
		wmlp.x = x;
		wmlp.y = y;
		wmlp.width = size;
		wmlp.height = size;
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.dimAmount = 0f;
		// Assigning replaces all earlier flags. NOT_TOUCH_MODAL lets touches outside the dialog
		// reach the window behind it.
		wmlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		pd.show();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Cleared after dismissing, so a second call does nothing.
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Wakes every millisecond to check the flag.
		while (isFinished== false) {
			try {
				Thread.sleep(1);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
}
