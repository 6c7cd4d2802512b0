/* Stand-in for the Tequila Planet SDK's utilities: local storage (one SharedPreferences file per
 * store name), AES decryption (AES/ECB/PKCS5Padding, key as raw bytes: 16, 24 or 32) and hex. */
package com.lannolor.tqpsmart;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

	private static final String[] STORES = { "tqpsmart_rms", "tqpsmart_rms_tinea" };
	private static Utils _instance = null;

	public static Utils getInstance() {
		if (_instance == null)
			_instance = new Utils();
		return _instance;
	}

	private SharedPreferences store(String name) {
		return TQPSmartActivity.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	void saveToLocalMemory(String key, String value, String store) {
		store(store).edit().putString(key, value).commit();
	}

	String readFromLocalMemory(String key, String store) {
		return store(store).getString(key, null);
	}

	/** Clears every store the SDK writes. */
	void clearLocalMemory() {
		for (String name : STORES)
			store(name).edit().clear().commit();
	}

	/** Decrypts AES data to UTF-8 text; a wrong key or broken data gives an IOException. */
	static String decryptAEStoString(byte[] data, byte[] key) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Hex string ("0a1B...") to bytes. */
	static byte[] toByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
