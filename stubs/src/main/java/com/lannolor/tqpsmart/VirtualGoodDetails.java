/* Stand-in for the Tequila Planet SDK's virtual good: its id and tariff from the "billing" JSON. */
package com.lannolor.tqpsmart;

public class VirtualGoodDetails {

	private String _id;
	private String _tariff;

	VirtualGoodDetails(String id, String tariff) {
		_id = id;
		_tariff = tariff;
	}

	public String getId() {
		return _id;
	}

	public String getTariff() {
		return _tariff;
	}
}
