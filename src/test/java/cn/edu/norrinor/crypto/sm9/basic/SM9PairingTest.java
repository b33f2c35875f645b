/*
 * Tests bilinearity for both pairing functions with one random scalar a below EC_N: e(aP1, P2),
 * e(P1, aP2) and e(P1, P2)^a must all be equal. The Pairing interface lets one check run on
 * sm9PairingRAte and sm9PairingAte through method references.
 */
package cn.edu.norrinor.crypto.sm9.basic;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import cn.edu.norrinor.crypto.sm9.config.SM9CurvePara;
import cn.edu.norrinor.crypto.sm9.curve.SM9Curve;
import cn.edu.norrinor.crypto.sm9.curve.SM9Fp2ECPA;
import cn.edu.norrinor.crypto.sm9.curve.SM9FpECPA;

class SM9PairingTest {

	interface Pairing {
		void pair(SM9Fp12 res, SM9FpECPA p, SM9Fp2ECPA q, SM9Curve sysPara);
	}

	static void assertBilinear(Pairing pairing) {
		SM9Curve sysPara = new SM9Curve(SM9CurvePara.STRCURVE);
		BigNum a = new BigNum();
		a.getBigNumRandom();
		a.getBigNumLastRes(sysPara.EC_N);
		SM9FpECPA aP1 = new SM9FpECPA();
		aP1.sm9FpECPKp(sysPara.EC_Fp_G_Mont, a, sysPara);
		SM9Fp2ECPA aP2 = new SM9Fp2ECPA();
		aP2.sm9Fp2ECPAKp(sysPara.EC_Fp2_G_Mont, a, sysPara);

		SM9Fp12 left = new SM9Fp12();
		SM9Fp12 right = new SM9Fp12();
		SM9Fp12 power = new SM9Fp12();
		pairing.pair(left, aP1, sysPara.EC_Fp2_G_Mont, sysPara);
		pairing.pair(right, sysPara.EC_Fp_G_Mont, aP2, sysPara);
		pairing.pair(power, sysPara.EC_Fp_G_Mont, sysPara.EC_Fp2_G_Mont, sysPara);
		// Raises the plain pairing to the power a, giving the third value, e(P1, P2)^a.
		power.sm9Fp12Exp(power, a, sysPara.EC_Q, sysPara.EC_nConst_Q);
		// All three results get the same getLastRes step with EC_Q before sm9Fp12Equals, so they
		// are compared in one form.
		for (SM9Fp12 value : new SM9Fp12[] {left, right, power}) {
			value.sm9Fp12GetLastRes(sysPara.EC_Q);
		}
		assertEquals(1, left.sm9Fp12Equals(right));
		assertEquals(1, left.sm9Fp12Equals(power));
	}

	@Test
	void rAteIsBilinear() {
		SM9Pairing pairing = new SM9Pairing();
		assertBilinear(pairing::sm9PairingRAte);
	}

	@Test
	void ateIsBilinear() {
		SM9Pairing pairing = new SM9Pairing();
		assertBilinear(pairing::sm9PairingAte);
	}
}
