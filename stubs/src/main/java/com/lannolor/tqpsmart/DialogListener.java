/* Stand-in for the Tequila Planet SDK's listener of a TQPDialog: told when the dialog is cancelled. */
package com.lannolor.tqpsmart;

interface DialogListener {

	void onCancel();
}
