/* Stand-in for the Tequila Planet SDK's Base64 decoder (standard alphabet, over java.util.Base64). */
package com.lannolor.tqpsmart;

import java.io.IOException;

class Base64 {

	static byte[] decode(String data) throws IOException {
		try {
			return java.util.Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
