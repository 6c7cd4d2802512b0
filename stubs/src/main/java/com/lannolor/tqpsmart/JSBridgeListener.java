/* Stand-in for the Tequila Planet SDK's listener of JSBridge: told of each changed param or action. */
package com.lannolor.tqpsmart;

interface JSBridgeListener {

	void onJSBridgeParamsChange(String key);
}
