/*
 * Checks two curve constants and one coordinate conversion. EC_R_Q and EC_R_N must equal 2^256 mod
 * q and 2^256 mod n. Converting the Fp2 generator to Jacobian form into an object that already
 * holds a doubled point must give back the generator.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;
import cn.edu.norrinor.crypto.sm9.config.SM9CurvePara;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

class SM9CurveTest {

	SM9Curve sysPara = new SM9Curve(SM9CurvePara.STRCURVE);

	BigInteger toBigInteger(BigNum bigNum) {
		return new BigInteger(1, new CommonUtil().bigNumToByte(bigNum));
	}

	@Test
	void montgomeryRadixConstants() {
		BigInteger r = BigInteger.ONE.shiftLeft(256);
		assertEquals(r.mod(toBigInteger(sysPara.EC_Q)), toBigInteger(sysPara.EC_R_Q));
		assertEquals(r.mod(toBigInteger(sysPara.EC_N)), toBigInteger(sysPara.EC_R_N));
	}

	@Test
	void fp2AffineToJacobianOverwritesWholeZ() {
		SM9Fp2ECPA point = sysPara.EC_Fp2_G_Mont;
		SM9Fp2ECPJ pointJ = new SM9Fp2ECPJ();
		// Doubling leaves pointJ with a Z different from the fresh conversion's. The second AToJ
		// must replace all of Z, or the round trip below would not return the original point.
		pointJ.sm9Fp2ECPJAToJ(point, sysPara);
		pointJ.sm9Fp2ECPJDoubleJ(pointJ, sysPara);
		pointJ.sm9Fp2ECPJAToJ(point, sysPara);

		SM9Fp2ECPA back = new SM9Fp2ECPA();
		back.sm9Fp2ECPAJToA(pointJ, sysPara);
		// Both coordinates are reduced with getLashRes before the comparison with the original
		// point.
		back.X.sm9Fp2GetLashRes(sysPara.EC_Q);
		back.Y.sm9Fp2GetLashRes(sysPara.EC_Q);
		assertEquals(1, back.sm9Fp2ECPAEquals(point));
	}
}
