/*
 * Checks SHA3 against a known digest of "abc". The same instance is then reused to show that
 * feeding bytes in two update calls, split at index 10, gives the same digest as hashing them in
 * one go.
 */
package cn.edu.norrinor.crypto.sm9.sha3;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

class SHA3Test {

	@Test
	void knownAnswerAndPiecewiseUpdate() {
		SHA3 sha3 = new SHA3();
		assertEquals("3A985DA74FE225B2045C172D6BD390BD855F086E3E9D525B46BFE24511431532",
				new CommonUtil().byteToString(sha3.hash("abc".getBytes())));

		byte[] data = "a message fed in two pieces".getBytes();
		sha3.update(data, 0, 10);
		sha3.update(data, 10, data.length - 10);
		assertArrayEquals(new SHA3().hash(data), sha3.digest());
	}
}
