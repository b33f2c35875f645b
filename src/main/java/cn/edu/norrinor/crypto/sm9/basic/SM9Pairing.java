/*
 * Computes SM9 bilinear pairings of a point A over F_p and a point B over F_p^2, giving an F_p^12
 * value, in two variants: an Ate pairing whose loop count comes from EC_Trace and an R-ate pairing
 * whose loop count is EC_6T2. Each variant runs a Miller loop that keeps a running multiple of B
 * in Jacobian coordinates. The doubling and addition steps both update that point and evaluate a
 * line at A, and each line is multiplied into an F_p^12 accumulator. The R-ate loop then
 * multiplies in two more lines built from Frobenius images of B. The final exponentiation raises
 * the accumulator in three stages. All arithmetic takes its modulus and constants from the
 * SM9Curve passed in, and each method writes to fresh temporaries before assigning its output, so
 * outputs may alias inputs.
 */
package cn.edu.norrinor.crypto.sm9.basic;

import cn.edu.norrinor.crypto.sm9.curve.SM9Curve;
import cn.edu.norrinor.crypto.sm9.curve.SM9Fp2ECPA;
import cn.edu.norrinor.crypto.sm9.curve.SM9Fp2ECPJ;
import cn.edu.norrinor.crypto.sm9.curve.SM9FpECPA;

public class SM9Pairing {

    /**
     * Multiplies an F_p^2 element by a fixed factor built from EC_Root_Mont, giving (-2·r·a1,
     * r·a0) where r is that constant and a0, a1 are the coefficients of elementA. Results go into
     * tmp first, so elementProd may be the same object as elementA, as the R-ate loop does with
     * jFp2Tmp.Y. Writing coef0 directly would overwrite a0 before coef1 reads it.
     */
    public void sm9PairingMulQuaRoot(SM9Fp2 elementProd, SM9Fp2 elementA, SM9Curve sysPara){
        SM9Fp2 tmp = new SM9Fp2();
        BigNum bigNumTmp = new BigNum();

        // coef0 = -2 * root * a.coef1
        bigNumTmp.bigNumModMulMont(elementA.coef1, sysPara.EC_Root_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // Adding the product to itself doubles it without a second Montgomery multiply.
        bigNumTmp.bigNumModAdd(bigNumTmp, bigNumTmp, sysPara.EC_Q);

        // Subtracting from EC_Q negates the value mod q; for example, with q = 7 and 2·r·a1 = 3
        // the coefficient becomes 4.
        tmp.coef0.bigNumModSub(sysPara.EC_Q, bigNumTmp, sysPara.EC_Q);
        // coef1 = root * a.coef0
        tmp.coef1.bigNumModMulMont(elementA.coef0, sysPara.EC_Root_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // output
        elementProd.sm9Fp2Assign(tmp);
    }

    /**
     * Computes the same (-2·r·a1, r·a0) product as sm9PairingMulQuaRoot with the same constant;
     * the R-ate loop applies this one to X coordinates and the other to Y coordinates.
     */
    public void sm9PairingMulCubRoot(SM9Fp2 elementProd, SM9Fp2 elementA, SM9Curve sysPara){
        SM9Fp2 tmp = new SM9Fp2();
        BigNum bigNumTmp = new BigNum();

        // coef0 = -2 * root * a.coef1
        bigNumTmp.bigNumModMulMont(elementA.coef1, sysPara.EC_Root_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumTmp.bigNumModAdd(bigNumTmp, bigNumTmp, sysPara.EC_Q);

        tmp.coef0.bigNumModSub(sysPara.EC_Q, bigNumTmp, sysPara.EC_Q);
        // coef1 = root * a.coef0
        tmp.coef1.bigNumModMulMont(elementA.coef0, sysPara.EC_Root_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // output
        elementProd.sm9Fp2Assign(tmp);
    }

    /**
     * Applies the F_p^2 Frobenius map to elementA and scales the result by EC_Vq_Mont. The
     * temporary keeps the result correct when elementRes is elementA, which is how the R-ate loop
     * calls it.
     */
    public void sm9PairingMulQuaRootFrobMap(SM9Fp2 elementRes, SM9Fp2 elementA, SM9Curve sysPara){
        SM9Fp2 tmp = new SM9Fp2();

        tmp.sm9Fp2FrobMap(elementA, sysPara.EC_Q);
        tmp.sm9Fp2MulCon(tmp, sysPara.EC_Vq_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        elementRes.sm9Fp2Assign(tmp);
    }

    /**
     * Works like sm9PairingMulQuaRootFrobMap but also multiplies by EC_Wq_Mont, so the Frobenius
     * image is scaled by both constants; the R-ate loop uses it on X coordinates.
     */
    public void sm9PairingMulCubRootFrobMap(SM9Fp2 elementRes, SM9Fp2 elementA, SM9Curve sysPara){
        SM9Fp2 tmp = new SM9Fp2();

        tmp.sm9Fp2FrobMap(elementA, sysPara.EC_Q);
        tmp.sm9Fp2MulCon(tmp, sysPara.EC_Vq_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp.sm9Fp2MulCon(tmp, sysPara.EC_Wq_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        elementRes.sm9Fp2Assign(tmp);
    }

    // Doubles the Jacobian point and evaluates the tangent line at the G1 point
    public void sm9PairingEncDL(SM9Fp12 lineEva, SM9Fp2ECPJ sumJ, SM9Fp2ECPJ elementJTJFp2, SM9FpECPA elementAAFp, SM9Curve sysPara){
        SM9Fp2ECPJ sumJTmp = new SM9Fp2ECPJ();
        SM9Fp12 lineEvaTmp = new SM9Fp12();
        SM9Fp2 tmp1 = new SM9Fp2();
        SM9Fp2 tmp2 = new SM9Fp2();
        SM9Fp2 tmp3 = new SM9Fp2();
        SM9Fp2 tmp4 = new SM9Fp2();
        SM9Fp2 tmp5 = new SM9Fp2();
        SM9Fp2 tmp6 = new SM9Fp2();
        BigNum fourInv = new BigNum();

        // Scaling by EC_4_Inv_Mont lets the new Z be Y·Z instead of 2·Y·Z. The Jacobian triples
        // (X, Y, Z) and (X/4, Y/8, Z/2) name the same affine point, so the output is still the
        // double of the input.
        fourInv.bigNumAssign(sysPara.EC_4_Inv_Mont);

        // tmp1 becomes 3X² and tmp2 becomes 3X³.
        tmp1.sm9Fp2Squ(elementJTJFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2Add(tmp1, tmp1, sysPara.EC_Q);
        tmp1.sm9Fp2Add(tmp1, tmp2, sysPara.EC_Q);
        tmp2.sm9Fp2Mul(tmp1, elementJTJFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // tmp3 = 3X³/4 and tmp4 = 3X³/2, then tmp3 = 9X³/4; below, tmp6 = 2Y².
        tmp3.sm9Fp2MulCon(tmp2, fourInv, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp4.sm9Fp2Add(tmp3, tmp3, sysPara.EC_Q);
        tmp3.sm9Fp2Add(tmp3, tmp4, sysPara.EC_Q);
        tmp5.sm9Fp2Squ(elementJTJFp2.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp6.sm9Fp2Add(tmp5, tmp5, sysPara.EC_Q);
        // X' = (9X³/4 − 2Y²)·X, which is the usual 9X⁴ − 8XY² divided by 4.
        sumJTmp.X.sm9Fp2Sub(tmp3, tmp6, sysPara.EC_Q);
        sumJTmp.X.sm9Fp2Mul(sumJTmp.X, elementJTJFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // tmp5 goes from Y² to Y⁴; the earlier Y² value was already used to form tmp6.
        tmp5.sm9Fp2Squ(tmp5, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // Y' = (2Y² − 3X³/2)·9X³/4 − Y⁴, which is the usual doubled Y divided by 8.
        sumJTmp.Y.sm9Fp2Sub(tmp6, tmp4, sysPara.EC_Q);
        sumJTmp.Y.sm9Fp2Mul(sumJTmp.Y, tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);
        sumJTmp.Y.sm9Fp2Sub(sumJTmp.Y, tmp5, sysPara.EC_Q);
        // Z' = Y·Z reads the original Y and Z. They are still intact because sumJTmp is separate
        // from elementJTJFp2, even when the caller passes the same point as sumJ.
        sumJTmp.Z.sm9Fp2Mul(elementJTJFp2.Y, elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // tmp4 becomes 2·Y·Z³ and tmp5 becomes 3X²·Z², the tangent factors before the F_p point's
        // coordinates are applied.
        tmp3.sm9Fp2Squ(elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp4.sm9Fp2Mul(sumJTmp.Z, tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp4.sm9Fp2Add(tmp4, tmp4, sysPara.EC_Q);
        tmp5.sm9Fp2Mul(tmp1, tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // The tangent line has three entries: 3X³ − 2Y² in coef0.coef0, 2·Y·Z³·y in coef0.coef1
        // and −3X²·Z²·x in coef2.coef0, where x and y come from elementAAFp; the other slots keep
        // the values from new SM9Fp12().
        tmp5.sm9Fp2MulCon(tmp5, elementAAFp.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2GetMinus(tmp5, sysPara.EC_Q);
        tmp6.sm9Fp2Sub(tmp2, tmp6, sysPara.EC_Q);
        lineEvaTmp.coef0.coef0.sm9Fp2Assign(tmp6);
        lineEvaTmp.coef0.coef1.sm9Fp2MulCon(tmp4, elementAAFp.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);
        lineEvaTmp.coef2.coef0.sm9Fp2Assign(tmp5);
        lineEva.sm9Fp12Assign(lineEvaTmp);
        //Sum
        sumJ.sm9Fp2ECPJAssign(sumJTmp);

    }

    // Adds the affine point to the Jacobian point and evaluates the line at the G1 point
    public void sm9PairingEncAL(SM9Fp12 lineEva, SM9Fp2ECPJ sumJ, SM9Fp2ECPJ elementJTJFp2, SM9Fp2ECPA elementAAFp2, SM9FpECPA elementBFp, SM9Curve sysPara){
        SM9Fp2ECPJ sumJTmp = new SM9Fp2ECPJ();
        SM9Fp12 lineEvaTmp = new SM9Fp12();
        SM9Fp2 tmp1 = new SM9Fp2();
        SM9Fp2 tmp2 = new SM9Fp2();
        SM9Fp2 tmp3 = new SM9Fp2();
        SM9Fp2 tmp4 = new SM9Fp2();
        SM9Fp2 tmp5 = new SM9Fp2();

        // tmp1 = Z² and tmp2 = Z³ of the Jacobian point.
        tmp1.sm9Fp2Squ(elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2Mul(tmp1, elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // M = y_a·Z³ − Y (tmp3) and N = x_a·Z² − X (tmp4), where x_a and y_a are the affine
        // point's coordinates. When N is zero there is no separate branch, and Z' below becomes
        // zero.
        tmp3.sm9Fp2Mul(elementAAFp2.Y, tmp2, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp3.sm9Fp2Sub(tmp3, elementJTJFp2.Y, sysPara.EC_Q);
        tmp4.sm9Fp2Mul(elementAAFp2.X, tmp1, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp4.sm9Fp2Sub(tmp4, elementJTJFp2.X, sysPara.EC_Q);
        // tmp1 = M², tmp2 = N² and tmp5 = N³; then tmp1 becomes M² − N³ and tmp2 becomes X·N².
        tmp1.sm9Fp2Squ(tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2Squ(tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2Mul(tmp2, tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp2Sub(tmp1, tmp5, sysPara.EC_Q);
        tmp2.sm9Fp2Mul(tmp2, elementJTJFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // X' = M² − N³ − 2·X·N², formed by subtracting tmp2 twice.
        sumJTmp.X.sm9Fp2Sub(tmp1, tmp2, sysPara.EC_Q);
        sumJTmp.X.sm9Fp2Sub(sumJTmp.X, tmp2, sysPara.EC_Q);
        // Y' = M·(X·N² − X') − Y·N³, with tmp5 reused to hold Y·N³.
        sumJTmp.Y.sm9Fp2Sub(tmp2, sumJTmp.X, sysPara.EC_Q);
        sumJTmp.Y.sm9Fp2Mul(sumJTmp.Y, tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2Mul(elementJTJFp2.Y, tmp5, sysPara.EC_Q, sysPara.EC_nConst_Q);
        sumJTmp.Y.sm9Fp2Sub(sumJTmp.Y, tmp5, sysPara.EC_Q);
        sumJTmp.Z.sm9Fp2Mul(elementJTJFp2.Z, tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // The line is M·x_a − y_a·Z' in coef0.coef0, Z'·y in coef0.coef1 and −M·x in coef2.coef0,
        // where x and y are elementBFp's coordinates.
        tmp1.sm9Fp2Mul(tmp3, elementAAFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2Mul(elementAAFp2.Y, sumJTmp.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp2Sub(tmp1, tmp2, sysPara.EC_Q);
        lineEvaTmp.coef0.coef0.sm9Fp2Assign(tmp1);
        lineEvaTmp.coef0.coef1.sm9Fp2MulCon(sumJTmp.Z, elementBFp.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);
        lineEvaTmp.coef2.coef0.sm9Fp2MulCon(tmp3, elementBFp.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        lineEvaTmp.coef2.coef0.sm9Fp2GetMinus(lineEvaTmp.coef2.coef0, sysPara.EC_Q);

        lineEva.sm9Fp12Assign(lineEvaTmp);
        sumJ.sm9Fp2ECPJAssign(sumJTmp);
    }

    /**
     * Miller loop over the bits of bigK for A ∈ E(F_p) and B ∈ E(F_p^2).
     */
    public void sm9PairingMiller(SM9Fp12 elementResFp12, SM9FpECPA elementAAFp, SM9Fp2ECPA elementBAFp2, BigNum bigK, SM9Curve sysPara){
        SM9Fp2ECPJ jFp2Tmp = new SM9Fp2ECPJ();
        SM9Fp12 resFp12Tmp = new SM9Fp12();
        SM9Fp12 lineEvaTmp = new SM9Fp12();
        int bitLen = 0;
        int i = 0;
        long check = 0;
        // flag[j] is 2^j for j from 0 to 31 and masks one 32-bit word of bigK; the last entry
        // needs the L suffix because 2^31 does not fit in an int.
        long[] flag = new long[] {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144,
                524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912,
                1073741824, 2147483648L};

        bitLen = bigK.getBigNumBitLen();

        // A zero bigK has no bits to scan, so the output is reset and no line is evaluated.
        if(bitLen == 0){
            elementResFp12.sm9Fp12Reset();
            return;
        }
        // The accumulator starts at one and the running point starts at B, which accounts for the
        // top bit of bigK; the loop therefore begins at bit bitLen − 2.
        resFp12Tmp.sm9Fp12SetOne();
        jFp2Tmp.sm9Fp2ECPJAToJ(elementBAFp2, sysPara);

        // Each pass squares the accumulator, doubles the point and multiplies in the tangent line,
        // then adds B and multiplies in that line if bit i is set. Example with bigK = 5 (binary
        // 101): at i = 1 the point doubles to 2B and the bit is clear; at i = 0 it doubles to 4B,
        // the bit is set, and adding B gives 5B.
        for (i = bitLen - 2; i >= 0; i--)
        {
            resFp12Tmp.sm9Fp12Mul(resFp12Tmp, resFp12Tmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

            // jFp2Tmp is both input and output; the step methods compute into temporaries, so this
            // aliasing is allowed.
            sm9PairingEncDL(lineEvaTmp, jFp2Tmp, jFp2Tmp, elementAAFp, sysPara);
            resFp12Tmp.sm9Fp12Mul(resFp12Tmp, lineEvaTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

            // Bit i lives in word i/32 at position i%32; for example, i = 37 tests big[1] against
            // flag[5] = 32.
            check = bigK.big[i / 32] & flag[i % 32];
            if(check != 0)
            {
                sm9PairingEncAL(lineEvaTmp, jFp2Tmp, jFp2Tmp, elementBAFp2, elementAAFp, sysPara);
                resFp12Tmp.sm9Fp12Mul(resFp12Tmp, lineEvaTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);
            }
        }
        elementResFp12.sm9Fp12Assign(resFp12Tmp);
    }

    /**
     * Miller loop for the R-ate pairing, followed by the two Frobenius line evaluations.
     * @param elementResFp12
     * @param elementAAFp
     * @param elementBAFp2
     * @param bigK
     * @param sysPara
     */
    public void sm9PairingMillerRTate(SM9Fp12 elementResFp12, SM9FpECPA elementAAFp, SM9Fp2ECPA elementBAFp2, BigNum bigK, SM9Curve sysPara){
        SM9Fp2ECPJ jFp2Tmp = new SM9Fp2ECPJ();
        SM9Fp2ECPA aFp2Tmp = new SM9Fp2ECPA();
        SM9Fp12 resTmp = new SM9Fp12();
        SM9Fp12 lineEvaTmp = new SM9Fp12();
        int bitLen = 0;
        int i = 0;
        long check = 0;
        long[] flag = new long[] {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144,
                524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912,
                1073741824, 2147483648L};

        bitLen = bigK.getBigNumBitLen();

        // As in sm9PairingMiller, a zero bigK only resets the output.
        if(bitLen == 0){
            elementResFp12.sm9Fp12Reset();
            return;
        }
        jFp2Tmp.sm9Fp2ECPJAToJ(elementBAFp2, sysPara);
        // The first doubling runs before the loop without a squaring, since the accumulator would
        // still be one, and its tangent line becomes the starting accumulator.
        sm9PairingEncDL(resTmp, jFp2Tmp, jFp2Tmp, elementAAFp, sysPara);

        // The doubling above stands for bit bitLen − 2 with no addition step, so the loop starts
        // at bitLen − 3. The result matches a full bit scan only when that bit of bigK is zero,
        // and for bitLen of 1 or 2 the loop body does not run.
        for (i = bitLen - 3; i >= 0; i--)
        {
            resTmp.sm9Fp12Mul(resTmp, resTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

            sm9PairingEncDL(lineEvaTmp, jFp2Tmp, jFp2Tmp, elementAAFp, sysPara);
            resTmp.sm9Fp12Mul(resTmp, lineEvaTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

            check = bigK.big[i / 32] & flag[i % 32];
            if(check != 0)
            {
                sm9PairingEncAL(lineEvaTmp, jFp2Tmp, jFp2Tmp, elementBAFp2, elementAAFp, sysPara);
                resTmp.sm9Fp12Mul(resTmp, lineEvaTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);
            }
        }
        // After the loop, the running point's X and Y are scaled in place by the root factors; Z
        // keeps its value.
        sm9PairingMulCubRoot(jFp2Tmp.X, jFp2Tmp.X, sysPara);
        sm9PairingMulQuaRoot(jFp2Tmp.Y, jFp2Tmp.Y, sysPara);
        jFp2Tmp.Z.sm9Fp2Assign(jFp2Tmp.Z);

        // A second point is built from B: its X and Y get the same root scaling, then one
        // Frobenius step each.
        sm9PairingMulCubRoot(aFp2Tmp.X, elementBAFp2.X, sysPara);
        sm9PairingMulQuaRoot(aFp2Tmp.Y, elementBAFp2.Y, sysPara);

        sm9PairingMulCubRootFrobMap(aFp2Tmp.X, aFp2Tmp.X, sysPara);
        sm9PairingMulQuaRootFrobMap(aFp2Tmp.Y, aFp2Tmp.Y, sysPara);
        // sm9PairingEncALRAteQ1 adds that image to the running point and stores the sum back into
        // jFp2Tmp, which the last line then reads.
        sm9PairingEncALRAteQ1(lineEvaTmp, jFp2Tmp, jFp2Tmp, aFp2Tmp, elementAAFp, sysPara);
        resTmp.sm9Fp12Mul(resTmp, lineEvaTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // Applying the Frobenius step again to the already mapped point gives the second image,
        // and negating its Y uses the negated point for the last line.
        sm9PairingMulCubRootFrobMap(aFp2Tmp.X, aFp2Tmp.X, sysPara);
        sm9PairingMulQuaRootFrobMap(aFp2Tmp.Y, aFp2Tmp.Y, sysPara);
        aFp2Tmp.Y.sm9Fp2GetMinus(aFp2Tmp.Y, sysPara.EC_Q);
        // Only the line value is needed here, so sm9PairingEncALRAteQ2 has no sum output.
        sm9PairingEncALRAteQ2(lineEvaTmp, jFp2Tmp, aFp2Tmp, elementAAFp, sysPara);
        resTmp.sm9Fp12Mul(resTmp, lineEvaTmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

        elementResFp12.sm9Fp12Assign(resTmp);
    }

    /**
     * Point addition and line evaluation for the first Frobenius step of the R-ate pairing.
     * @param lineEva
     * @param sumJ
     * @param elementJTJFp2
     * @param elementAAFp2
     * @param elementBAFp
     * @param sysPara
     */
    public void sm9PairingEncALRAteQ1(SM9Fp12 lineEva, SM9Fp2ECPJ sumJ, SM9Fp2ECPJ elementJTJFp2, SM9Fp2ECPA elementAAFp2, SM9FpECPA elementBAFp, SM9Curve sysPara){
        SM9Fp2ECPJ sumJFp2Tmp = new SM9Fp2ECPJ();
        SM9Fp12 lineEvaTmp = new SM9Fp12();
        SM9Fp2 tmp1 = new SM9Fp2();
        SM9Fp2 tmp2 = new SM9Fp2();
        SM9Fp2 tmp3 = new SM9Fp2();
        SM9Fp2 tmp4 = new SM9Fp2();
        SM9Fp2 tmp5 = new SM9Fp2();

        // M (tmp3) and N (tmp4) are formed exactly as in sm9PairingEncAL.
        tmp1.sm9Fp2Squ(elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2Mul(tmp1, elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp3.sm9Fp2Mul(elementAAFp2.Y, tmp2, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp3.sm9Fp2Sub(tmp3, elementJTJFp2.Y, sysPara.EC_Q); //M
        tmp4.sm9Fp2Mul(elementAAFp2.X, tmp1, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp4.sm9Fp2Sub(tmp4, elementJTJFp2.X, sysPara.EC_Q); //N

        // Unlike sm9PairingEncAL, M², N², N³ and X·N² each pass through sm9Fp2MulMu before they
        // are combined; the X', Y' and Z' formulas otherwise match.
        tmp1.sm9Fp2Squ(tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp2MulMu(tmp1, sysPara.EC_Q);

        tmp2.sm9Fp2Squ(tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2MulMu(tmp2, sysPara.EC_Q);
        tmp5.sm9Fp2Mul(tmp2, tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2MulMu(tmp5, sysPara.EC_Q);
        tmp1.sm9Fp2Sub(tmp1, tmp5, sysPara.EC_Q);
        tmp2.sm9Fp2Mul(tmp2, elementJTJFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2MulMu(tmp2, sysPara.EC_Q);
        sumJFp2Tmp.X.sm9Fp2Sub(tmp1, tmp2, sysPara.EC_Q);
        sumJFp2Tmp.X.sm9Fp2Sub(sumJFp2Tmp.X, tmp2, sysPara.EC_Q);
        sumJFp2Tmp.Y.sm9Fp2Sub(tmp2, sumJFp2Tmp.X, sysPara.EC_Q);

        sumJFp2Tmp.Y.sm9Fp2Mul(sumJFp2Tmp.Y, tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp5.sm9Fp2Mul(elementJTJFp2.Y, tmp5, sysPara.EC_Q, sysPara.EC_nConst_Q);
        sumJFp2Tmp.Y.sm9Fp2Sub(sumJFp2Tmp.Y, tmp5, sysPara.EC_Q);

        sumJFp2Tmp.Z.sm9Fp2Mul(elementJTJFp2.Z, tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // line evaluation
        lineEvaTmp.sm9Fp12Reset();
        tmp1.sm9Fp2Mul(sumJFp2Tmp.Z, elementAAFp2.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp2MulMu(tmp1, sysPara.EC_Q);
        tmp2.sm9Fp2MulCon(sumJFp2Tmp.Z, elementBAFp.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp4.sm9Fp2MulCon(tmp3, elementBAFp.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2Mul(tmp3, elementAAFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2MulMu(tmp5, sysPara.EC_Q);
        lineEvaTmp.coef0.coef1.sm9Fp2GetMinus(tmp4, sysPara.EC_Q);
        tmp1.sm9Fp2Sub(tmp1, tmp5, sysPara.EC_Q);
        lineEvaTmp.coef1.coef0.sm9Fp2GetMinus(tmp1, sysPara.EC_Q);
        lineEvaTmp.coef1.coef1.sm9Fp2Assign(tmp2);
        lineEva.sm9Fp12Assign(lineEvaTmp);

        sumJ.sm9Fp2ECPJAssign(sumJFp2Tmp);
    }

    /**
     * Line evaluation for the second Frobenius step of the R-ate pairing; the sum point is not kept.
     * @param lineEva
     * @param elementJTJFp2
     * @param elementAAFp2
     * @param elementBAFp
     * @param sysPara
     */
    public void sm9PairingEncALRAteQ2(SM9Fp12 lineEva, SM9Fp2ECPJ elementJTJFp2, SM9Fp2ECPA elementAAFp2, SM9FpECPA elementBAFp, SM9Curve sysPara) {
        SM9Fp12 lineEvaTmp = new SM9Fp12();
        SM9Fp2 sumFp2Tmp = new SM9Fp2();
        SM9Fp2 tmp1 = new SM9Fp2();
        SM9Fp2 tmp2 = new SM9Fp2();
        SM9Fp2 tmp3 = new SM9Fp2();
        SM9Fp2 tmp4 = new SM9Fp2();
        SM9Fp2 tmp5 = new SM9Fp2();

        // Z² and Z³ pass through sm9Fp2MulMu before use, and N passes through it after the
        // multiply by x_a. Only Z' = Z·N of the sum is needed for the line, so no X' or Y' is
        // formed.
        tmp1.sm9Fp2Squ(elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp2MulMu(tmp1, sysPara.EC_Q);
        tmp2.sm9Fp2Mul(tmp1, elementJTJFp2.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp2MulMu(tmp2, sysPara.EC_Q);
        tmp3.sm9Fp2Mul(elementAAFp2.Y, tmp2, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp3.sm9Fp2Sub(tmp3, elementJTJFp2.Y, sysPara.EC_Q);   //M
        tmp4.sm9Fp2Mul(elementAAFp2.X, tmp1, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp4.sm9Fp2MulMu(tmp4, sysPara.EC_Q);
        tmp4.sm9Fp2Sub(tmp4, elementJTJFp2.X, sysPara.EC_Q);  //N

        sumFp2Tmp.sm9Fp2Mul(elementJTJFp2.Z, tmp4, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // line evaluation
        lineEvaTmp.sm9Fp12Reset();

        // The line fills the same three slots, with the same formulas, as in
        // sm9PairingEncALRAteQ1.
        tmp1.sm9Fp2Mul(sumFp2Tmp, elementAAFp2.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp2MulMu(tmp1, sysPara.EC_Q);

        tmp2.sm9Fp2MulCon(sumFp2Tmp, elementBAFp.Y, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp4.sm9Fp2MulCon(tmp3, elementBAFp.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2Mul(tmp3, elementAAFp2.X, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp5.sm9Fp2MulMu(tmp5, sysPara.EC_Q);
        lineEvaTmp.coef0.coef1.sm9Fp2GetMinus(tmp4, sysPara.EC_Q);
        tmp1.sm9Fp2Sub(tmp1, tmp5, sysPara.EC_Q);
        lineEvaTmp.coef1.coef0.sm9Fp2GetMinus(tmp1, sysPara.EC_Q);
        lineEvaTmp.coef1.coef1.sm9Fp2Assign(tmp2);

        lineEva.sm9Fp12Assign(lineEvaTmp);
    }

    // 指数q2 + 1的计算
    public void sm9PairingExpQ2(SM9Fp12 elementResFp12, SM9Fp12 elementAFp12, SM9Curve sysPara){
        SM9Fp12 tmp1 = new SM9Fp12();
        SM9Fp12 tmpRes = new SM9Fp12();

        // Two Frobenius maps give the second image of the input, which is then multiplied by the
        // original input. tmp1 is separate, so elementResFp12 may be elementAFp12, as
        // sm9PairingFinExp passes it.
        tmp1.sm9Fp12FrobMap(elementAFp12, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp1.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmpRes.sm9Fp12Mul(tmp1, elementAFp12, sysPara.EC_Q, sysPara.EC_nConst_Q);

        elementResFp12.sm9Fp12Assign(tmpRes);
    }

    // Hard part of the final exponentiation, based on the curve parameter t
    public void sm9PairingExpQ4(SM9Fp12 elementResFp12, SM9Fp12 elementAFp12, SM9Curve sysPara){
        SM9Fp12 y0 = new SM9Fp12();
        SM9Fp12 y1 = new SM9Fp12();
        SM9Fp12 y2 = new SM9Fp12();
        SM9Fp12 y3 = new SM9Fp12();
        SM9Fp12 y4 = new SM9Fp12();
        SM9Fp12 y5 = new SM9Fp12();
        SM9Fp12 y6 = new SM9Fp12();
        SM9Fp12 tmp0 = new SM9Fp12();
        SM9Fp12 tmp1 = new SM9Fp12();
        SM9Fp12 tmp2 = new SM9Fp12();
        SM9Fp12 tmp3 = new SM9Fp12();

        // tmp1, tmp2 and tmp3 hold the first, second and third Frobenius images of the input a.
        tmp1.sm9Fp12FrobMap(elementAFp12, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp3.sm9Fp12FrobMap(tmp2, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // y0 is the product of the three images; it must be formed here because tmp1 and tmp2 are
        // overwritten below.
        y0.sm9Fp12Mul(tmp1, tmp2, sysPara.EC_Q, sysPara.EC_nConst_Q);
        y0.sm9Fp12Mul(y0, tmp3, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // y1 is a⁻¹, and y2 raises the second image to EC_T twice.
        y1.sm9Fp12GetInv(elementAFp12, sysPara.EC_Q, sysPara.EC_nConst_Q, sysPara.EC_RR_Q);

        y2.sm9Fp12Exp(tmp2, sysPara.EC_T, sysPara.EC_Q, sysPara.EC_nConst_Q);
        y2.sm9Fp12Exp(y2, sysPara.EC_T, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // tmp1 = (a⁻¹)^T and y3 is its Frobenius image; y5 = (a⁻¹)^(T²), and y4 is tmp1 times the
        // Frobenius image of y5.
        tmp1.sm9Fp12Exp(y1, sysPara.EC_T, sysPara.EC_Q, sysPara.EC_nConst_Q);
        y3.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        y5.sm9Fp12Exp(tmp1, sysPara.EC_T, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp12FrobMap(y5, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        y4.sm9Fp12Mul(tmp1, tmp2, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // tmp1 becomes (a⁻¹)^(T³), and y6 is that value times its Frobenius image.
        tmp1.sm9Fp12Exp(y5, sysPara.EC_T, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp2.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        y6.sm9Fp12Mul(tmp1, tmp2, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // A fixed chain follows: T0 = y6²·y4·y5, T1 = y3·y5·T0, T0 = T0·y2, T1 = (T1²·T0)², and
        // the result is (T1·y1)²·(T1·y0). Reordering these steps changes which intermediates are
        // reused and therefore the exponent.
        tmp0.sm9Fp12Mul(y6, y6, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp0.sm9Fp12Mul(tmp0, y4, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp0.sm9Fp12Mul(tmp0, y5, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp1.sm9Fp12Mul(y3, y5, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12Mul(tmp1, tmp0, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp0.sm9Fp12Mul(tmp0, y2, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp1.sm9Fp12Mul(tmp1, tmp1, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12Mul(tmp1, tmp0, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12Mul(tmp1, tmp1, sysPara.EC_Q, sysPara.EC_nConst_Q);

        tmp0.sm9Fp12Mul(tmp1, y1, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12Mul(tmp1, y0, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp0.sm9Fp12Mul(tmp0, tmp0, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp0.sm9Fp12Mul(tmp0, tmp1, sysPara.EC_Q, sysPara.EC_nConst_Q);

        elementResFp12.sm9Fp12Assign(tmp0);
    }

    // 指数q6 - 1的计算
    public void sm9PairingExpQ6(SM9Fp12 elementResFp12, SM9Fp12 elementAFp12, SM9Curve sysPara){
        SM9Fp12 tmp1 = new SM9Fp12();
        SM9Fp12 Inv = new SM9Fp12();
        SM9Fp12 resTmp = new SM9Fp12();

        // Six Frobenius maps in sequence give the sixth image, which is then multiplied by the
        // inverse of the original input, computed with EC_RR_Q.
        tmp1.sm9Fp12FrobMap(elementAFp12, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmp1.sm9Fp12FrobMap(tmp1, sysPara.EC_Vq_Mont, sysPara.EC_Wq_Mont, sysPara.EC_W2q_Mont, sysPara.EC_Q, sysPara.EC_nConst_Q);

        Inv.sm9Fp12GetInv(elementAFp12, sysPara.EC_Q, sysPara.EC_nConst_Q, sysPara.EC_RR_Q);
        resTmp.sm9Fp12Mul(tmp1, Inv, sysPara.EC_Q, sysPara.EC_nConst_Q);

        elementResFp12.sm9Fp12Assign(resTmp);
    }

    // Final exponentiation
    public void sm9PairingFinExp(SM9Fp12 elementResFp12, SM9Fp12 elementAFp12, SM9Curve sysPara){
        SM9Fp12 resTmp = new SM9Fp12();


        // The stages run as the q²+1 power, then the EC_T-based part, then the q⁶−1 power, each
        // reading the previous output. Exponents applied to the same element multiply, so the
        // order of the three stages does not change the final value.
        sm9PairingExpQ2(resTmp, elementAFp12, sysPara);

        sm9PairingExpQ4(resTmp, resTmp, sysPara);

        sm9PairingExpQ6(resTmp, resTmp, sysPara);

        elementResFp12.sm9Fp12Assign(resTmp);

    }

    /**
     * Ate pairing of A ∈ E(F_p) and B ∈ E(F_p^2).
     *
     * @param elementResFp12
     * @param elementAAFp
     * @param elementBAFp2
     * @param sysPara
     */
    public void sm9PairingAte(SM9Fp12 elementResFp12, SM9FpECPA elementAAFp, SM9Fp2ECPA elementBAFp2, SM9Curve sysPara){
        SM9Fp12 resTmp = new SM9Fp12();
        BigNum bigNumTmp = new BigNum();

        bigNumTmp.bigNumAssign(sysPara.EC_Trace);
        // For example, an EC_Trace ending in binary 1011 gives a loop count ending in 1010, so the
        // Miller loop's last pass does not add B.
        bigNumTmp.big[0] = bigNumTmp.big[0] & 0xfffffffeL;  // clear the lowest bit

        sm9PairingMiller(resTmp, elementAAFp, elementBAFp2, bigNumTmp, sysPara);
        sm9PairingFinExp(resTmp, resTmp, sysPara);

        elementResFp12.sm9Fp12Assign(resTmp);
    }

    /**
     * R-ate pairing of A ∈ E(F_p) and B ∈ E(F_p^2).
     *
     * @param elementResFp12
     * @param elementAAFp
     * @param elementBAFp2
     * @param sysPara
     */
    public void sm9PairingRAte(SM9Fp12 elementResFp12, SM9FpECPA elementAAFp, SM9Fp2ECPA elementBAFp2, SM9Curve sysPara)
    {
        SM9Fp12 resTmp = new SM9Fp12();
        BigNum bigNumTmp = new BigNum();

        // EC_6T2 is the loop count. sm9PairingMillerRTate multiplies in the two Frobenius lines
        // after scanning it, and the result then goes through the same final exponentiation as the
        // Ate pairing.
        bigNumTmp.bigNumAssign(sysPara.EC_6T2);
        sm9PairingMillerRTate(resTmp, elementAAFp, elementBAFp2, bigNumTmp, sysPara);

        sm9PairingFinExp(resTmp, resTmp, sysPara);

        elementResFp12.sm9Fp12Assign(resTmp);
    }
}
