/*
 * encrypt turns the string into UTF-8 bytes, enciphers them and Base64-encodes the result, and
 * decrypt undoes these steps in reverse order. Each call builds a freshly initialised cipher, so
 * no cipher state is shared between calls.
 */
package com.talrozo.singcarsfb.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with the app's own key, for the settings file; the cipher text is kept as one line
 * of Base64.
 */
public class AES {

	private static final String KEY = "singcarfbConfig!";
	private static final String IV = "SingCarPlus-2017";

	public static String encrypt(String str) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
		// PKCS5 padding accepts input of any length, including an empty string.
		byte[] enc = cipher.doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(enc, Base64.NO_WRAP);
	}

	public static String decrypt(String str) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		// DEFAULT decoding also accepts the NO_WRAP text that encrypt produces.
		byte[] dec = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
		return new String(dec, "UTF-8");
	}

	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Both modes use the same fixed key and IV, so decrypt reverses encrypt.
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return cipher;
	}
}
