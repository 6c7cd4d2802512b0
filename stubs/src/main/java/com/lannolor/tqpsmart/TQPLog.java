/* Stand-in for the Tequila Planet SDK's debug log (android.util.Log, tag "TQPSmart"). */
package com.lannolor.tqpsmart;

import android.util.Log;

class TQPLog {

	static void d(String message) {
		Log.d("TQPSmart", message);
	}
}
