/*
 * Checks BigNum against java.math.BigInteger. Inverses modulo the curve's EC_Q must match
 * modInverse for 20 random values, and bigNumIsEven must return 1 or 0 according to the lowest bit
 * of big[0].
 */
package cn.edu.norrinor.crypto.sm9.basic;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import cn.edu.norrinor.crypto.sm9.config.SM9CurvePara;
import cn.edu.norrinor.crypto.sm9.curve.SM9Curve;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

class BigNumTest {

	CommonUtil commonUtil = new CommonUtil();

	/**
	 * The bytes are read as an unsigned big-endian number (signum 1), so a BigNum and its
	 * BigInteger compare as the same value.
	 */
	BigInteger toBigInteger(BigNum bigNum) {
		return new BigInteger(1, commonUtil.bigNumToByte(bigNum));
	}

	@Test
	void getInvMatchesModInverse() {
		SM9Curve sysPara = new SM9Curve(SM9CurvePara.STRCURVE);
		BigInteger q = toBigInteger(sysPara.EC_Q);
		for (int i = 0; i < 20; i++) {
			BigNum a = new BigNum();
			a.getBigNumRandom();
			a.getBigNumLastRes(sysPara.EC_Q);
			BigNum inv = new BigNum();
			assertEquals(1, inv.bigNumGetInv(a, sysPara.EC_Q));
			assertEquals(toBigInteger(a).modInverse(q), toBigInteger(inv));
		}
	}

	@Test
	void isEvenLooksAtBitZero() {
		BigNum bigNum = new BigNum();
		assertEquals(1, bigNum.bigNumIsEven());
		bigNum.big[0] = 1;
		assertEquals(0, bigNum.bigNumIsEven());
		bigNum.big[0] = 2;
		assertEquals(1, bigNum.bigNumIsEven());
	}
}
