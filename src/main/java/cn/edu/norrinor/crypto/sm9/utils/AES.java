/*
 * Encrypts and decrypts in single calls, creating a new Cipher each time. With PKCS5 padding the
 * ciphertext is rounded up to the next multiple of 16 bytes: 20 bytes of input give 32.
 */
package cn.edu.norrinor.crypto.sm9.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over the JDK, with a 16-byte key.
 */
public class AES {

	public byte[] enc(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	/**
	 * Throws when the data is not a multiple of 16 bytes or the padding does not check out, for
	 * example under a wrong key.
	 */
	public byte[] dec(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
