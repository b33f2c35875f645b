/*
 * Tests the broadcast encryption. A private key of 1 must give the expected 64-byte public key. In
 * a three-member group each member must recover the message, while an outside key, a changed
 * ciphertext or a wrong member count must each give null.
 */
package cn.edu.norrinor.crypto.sm9;

import static org.junit.jupiter.api.Assertions.*;

import java.security.SecureRandom;

import org.junit.jupiter.api.Test;

import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

class Secp256k1BroadEncTest {

	static byte[] random(int length) {
		byte[] b = new byte[length];
		new SecureRandom().nextBytes(b);
		return b;
	}

	@Test
	void keyGenOfOneGivesGenerator() {
		byte[] priKey = new byte[32];
		priKey[31] = 1;
		assertEquals("79BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798"
				+ "483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8",
				new CommonUtil().byteToString(new Secp256k1BroadEnc().KeyGen(priKey)));
	}

	@Test
	void everyMemberDecryptsAndOthersGetNull() {
		Secp256k1BroadEnc broadEnc = new Secp256k1BroadEnc();
		byte[][] priKeys = {random(32), random(32), random(32)};
		byte[] groupPubKey = new byte[3 * 64];
		for (int i = 0; i < 3; i++) {
			System.arraycopy(broadEnc.KeyGen(priKeys[i]), 0, groupPubKey, i * 64, 64);
		}
		byte[] message = random(20);
		byte[] cipherText = broadEnc.Encryption(message, 3, groupPubKey, random(32));
		// For three members the expected length is 64 + 32 + 3 × 64 + 32 = 320 bytes.
		assertEquals(64 + 32 + 3 * 64 + 32, cipherText.length);
		for (byte[] priKey : priKeys) {
			assertArrayEquals(message, broadEnc.Decryption(priKey, cipherText, 3));
		}

		assertNull(broadEnc.Decryption(random(32), cipherText, 3));
		byte[] changed = cipherText.clone();
		// Index 64 + 32 + 192 = 288 is the first byte of the final 32-byte segment, and one
		// flipped bit there must make decryption return null.
		changed[64 + 32 + 3 * 64] ^= 1;
		assertNull(broadEnc.Decryption(priKeys[0], changed, 3));
		// A ciphertext built for 3 members, decrypted with a count of 4, must also return null.
		assertNull(broadEnc.Decryption(priKeys[0], cipherText, 4));
	}
}
