/* Stand-in for the Tequila Planet SDK's WebChromeClient of a TQPDialog: a page closing its window
 * closes the dialog. */
package com.lannolor.tqpsmart;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TQPWebChromeClient extends WebChromeClient {

	private TQPDialog _dialog;

	TQPWebChromeClient(TQPDialog dialog) {
		_dialog = dialog;
	}

	@Override
	public void onCloseWindow(WebView window) {
		_dialog.dismiss();
	}
}
