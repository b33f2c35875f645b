/*
 * Checks the group-signature round trip and its sizes: a 96-byte master key gives a 256-byte
 * public key, a member key is 128 bytes, and a signature is 192 bytes. A valid signature verifies
 * as 1, while another hash or one flipped bit gives 0. Opening returns member 1's tag and not
 * member 2's. Two more tests cover a short master key, which gives null, and a master key whose
 * scalars are all 1.
 */
package cn.edu.norrinor.crypto.sm9;

import static org.junit.jupiter.api.Assertions.*;

import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

class SM9GroupSignTest {

	static byte[] random(int length) {
		byte[] b = new byte[length];
		new SecureRandom().nextBytes(b);
		return b;
	}

	@Test
	void signVerifyAndOpen() {
		SM9GroupSign groupSign = new SM9GroupSign();
		byte[] masterKey = random(96);
		byte[] masterPubKey = groupSign.sm9GroupSignSetup(masterKey);
		assertEquals(256, masterPubKey.length);
		byte[] member1 = groupSign.sm9GroupSignJoin(random(32), masterKey);
		byte[] member2 = groupSign.sm9GroupSignJoin(random(32), masterKey);
		assertEquals(128, member1.length);

		byte[] messageHash = random(32);
		byte[] sign = groupSign.sm9GroupSignSign(member1, messageHash, masterPubKey, random(32));
		assertEquals(192, sign.length);
		assertEquals(1, groupSign.sm9GroupSignVerify(sign, messageHash, masterPubKey));
		assertEquals(0, groupSign.sm9GroupSignVerify(sign, random(32), masterPubKey));
		// Both positions lie in the last 64 bytes of the 192-byte signature, and flipping the low
		// bit of either must make verification return 0.
		for (int pos : new int[] {130, 170}) {
			byte[] changed = sign.clone();
			changed[pos] ^= 1;
			assertEquals(0, groupSign.sm9GroupSignVerify(changed, messageHash, masterPubKey), "byte " + pos);
		}

		byte[] tag = groupSign.sm9GroupSignOpen(sign, masterKey);
		assertArrayEquals(Arrays.copyOfRange(member1, 96, 128), tag);
		assertFalse(Arrays.equals(Arrays.copyOfRange(member2, 96, 128), tag));
	}

	@Test
	void setupRejectsShortMasterKey() {
		// 95 bytes is one short of the 96 the setup needs, and the call returns null rather than
		// throwing.
		assertNull(new SM9GroupSign().sm9GroupSignSetup(new byte[95]));
	}

	@Test
	void setupWithUnitScalarsGivesGenerator() {
		// Setting bytes 31, 63 and 95 makes each 32-byte big-endian third of the key equal 1. The
		// first and last 64 bytes of the public key must then equal the fixed point p1.
		byte[] masterKey = new byte[96];
		masterKey[31] = 1;
		masterKey[63] = 1;
		masterKey[95] = 1;
		byte[] masterPubKey = new SM9GroupSign().sm9GroupSignSetup(masterKey);
		String p1 = "93DE051D62BF718FF5ED0704487D01D6E1E4086909DC3280E8C4E4817C66DDDD"
				+ "21FE8DDA4F21E607631065125C395BBC1C1C00CBFA6024350C464CD70A3EA616";
		CommonUtil commonUtil = new CommonUtil();
		assertEquals(p1, commonUtil.byteToString(Arrays.copyOfRange(masterPubKey, 0, 64)));
		assertEquals(p1, commonUtil.byteToString(Arrays.copyOfRange(masterPubKey, 192, 256)));
	}
}
