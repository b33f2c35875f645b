/*
 * Arithmetic on elements of a degree-three extension built over SM9Fp4. Each element is held as
 * coef0 + coef1·w + coef2·w², and any product that reaches w³ is folded back into lower
 * coefficients through sm9Fp4MulUpsilon. Every operation writes into the receiver and takes its
 * operands plus the modulus bigModule; the multiplicative ones also take the Montgomery constant
 * ModuleConst, which is passed down to SM9Fp4 and BigNum. Products, squares, scalings, inversion,
 * powers and maps build their result in a fresh temporary and copy it in with sm9Fp12Assign only
 * at the end, so the receiver may also be an operand.
 */
package cn.edu.norrinor.crypto.sm9.basic;

/**
 * The three public SM9Fp4 fields are created once in the constructor and afterwards only written
 * in place through SM9Fp4 methods, never replaced by this class.
 */
public class SM9Fp12 {
    public SM9Fp4 coef0;//系数
    public SM9Fp4 coef1;
    public SM9Fp4 coef2;

    public SM9Fp12() {
        this.coef0 = new SM9Fp4();
        this.coef1 = new SM9Fp4();
        this.coef2 = new SM9Fp4();
    }

    public void sm9Fp12Print()//输出
    {
        this.coef0.sm9Fp4Print();
        this.coef1.sm9Fp4Print();
        this.coef2.sm9Fp4Print();

        return;
    }

    public void sm9Fp12Reset()//置零
    {
        this.coef0.sm9Fp4Reset();
        this.coef1.sm9Fp4Reset();
        this.coef2.sm9Fp4Reset();

        return;
    }

    public void sm9Fp12Assign(SM9Fp12 source) //赋值
    {
        this.coef0.sm9Fp4Assign(source.coef0);
        this.coef1.sm9Fp4Assign(source.coef1);
        this.coef2.sm9Fp4Assign(source.coef2);

        return;
    }

    /**
     * Reset clears every coefficient first, so only the lowest Fp2 slot of coef0 is set, giving 1
     * + 0·w + 0·w²; sm9Fp12IsOne tests for the same shape.
     */
    public void sm9Fp12SetOne() //赋值为一
    {
        this.sm9Fp12Reset();
        this.coef0.coef0.sm9Fp2SetOne();

        return;
    }

    /**
     * Returns the int flag 1 only when all three coefficients report zero, stopping at the first
     * that does not.
     */
    public int sm9Fp12IsZero()  //判零
    {
        if ((this.coef0.sm9Fp4IsZero()) == 0) {
            return 0;
        }
        if ((this.coef1.sm9Fp4IsZero()) == 0) {
            return 0;
        }
        if ((this.coef2.sm9Fp4IsZero()) == 0) {
            return 0;
        }

        return 1;
    }

    public int sm9Fp12IsOne() //判一
    {
        if ((this.coef0.sm9Fp4IsOne()) == 0) {
            return 0;
        }
        if ((this.coef1.sm9Fp4IsZero()) == 0) {
            return 0;
        }
        if ((this.coef2.sm9Fp4IsZero()) == 0) {
            return 0;
        }

        return 1;
    }

    public int sm9Fp12Equals(SM9Fp12 elementA) //判相等
    {
        int res = 0;

        res = this.coef0.sm9Fp4Equals(elementA.coef0);
        if (res == 0) {
            return 0;
        }

        res = this.coef1.sm9Fp4Equals(elementA.coef1);
        if (res == 0) {
            return 0;
        }

        res = this.coef2.sm9Fp4Equals(elementA.coef2);
        if (res == 0) {
            return 0;
        }

        return 1;
    }

    public void sm9Fp12Add(SM9Fp12 elementA, SM9Fp12 elementB, BigNum bigModule) //加
    {
        this.coef0.sm9Fp4Add(elementA.coef0, elementB.coef0, bigModule);
        this.coef1.sm9Fp4Add(elementA.coef1, elementB.coef1, bigModule);
        this.coef2.sm9Fp4Add(elementA.coef2, elementB.coef2, bigModule);

        return;
    }

    public void sm9Fp12Sub(SM9Fp12 elementA, SM9Fp12 elementB, BigNum bigModule) //减
    {
        this.coef0.sm9Fp4Sub(elementA.coef0, elementB.coef0, bigModule);
        this.coef1.sm9Fp4Sub(elementA.coef1, elementB.coef1, bigModule);
        this.coef2.sm9Fp4Sub(elementA.coef2, elementB.coef2, bigModule);

        return;
    }

    public void sm9Fp12GetMinus(SM9Fp12 elementA, BigNum bigModule) //取负
    {
        this.coef0.sm9Fp4GetMinus(elementA.coef0, bigModule);
        this.coef1.sm9Fp4GetMinus(elementA.coef1, bigModule);
        this.coef2.sm9Fp4GetMinus(elementA.coef2, bigModule);

        return;
    }

    /**
     * Schoolbook product using nine Fp4 multiplications, with degree-3 and degree-4 terms scaled
     * by upsilon: c0 = a0b0 + υ(a2b1 + a1b2), c1 = a1b0 + a0b1 + υa2b2, c2 = a2b0 + a1b1 + a0b2.
     */
    public void sm9Fp12Mul(SM9Fp12 elementA, SM9Fp12 elementB, BigNum bigModule, long ModuleConst) //乘
    {
        SM9Fp4 tmpFp4 = new SM9Fp4();
        SM9Fp12 tmpFp12 = new SM9Fp12();

        // The two w³ terms are summed first so that one MulUpsilon covers both before a0b0 is
        // added.
        tmpFp12.coef0.sm9Fp4Mul(elementA.coef2, elementB.coef1, bigModule, ModuleConst);
        tmpFp4.sm9Fp4Mul(elementA.coef1, elementB.coef2, bigModule, ModuleConst);
        tmpFp12.coef0.sm9Fp4Add(tmpFp12.coef0, tmpFp4, bigModule);
        tmpFp12.coef0.sm9Fp4MulUpsilon(tmpFp12.coef0, bigModule);
        tmpFp4.sm9Fp4Mul(elementA.coef0, elementB.coef0, bigModule, ModuleConst);
        tmpFp12.coef0.sm9Fp4Add(tmpFp12.coef0, tmpFp4, bigModule);

        tmpFp12.coef1.sm9Fp4Mul(elementA.coef1, elementB.coef0, bigModule, ModuleConst);
        tmpFp4.sm9Fp4Mul(elementA.coef0, elementB.coef1, bigModule, ModuleConst);
        tmpFp12.coef1.sm9Fp4Add(tmpFp12.coef1, tmpFp4, bigModule);
        // a2b2 is the only w⁴ term; it is scaled by upsilon in tmpFp4 before landing in the w
        // coefficient.
        tmpFp4.sm9Fp4Mul(elementA.coef2, elementB.coef2, bigModule, ModuleConst);
        tmpFp4.sm9Fp4MulUpsilon(tmpFp4, bigModule);
        tmpFp12.coef1.sm9Fp4Add(tmpFp12.coef1, tmpFp4, bigModule);

        tmpFp12.coef2.sm9Fp4Mul(elementA.coef2, elementB.coef0, bigModule, ModuleConst);
        tmpFp4.sm9Fp4Mul(elementA.coef1, elementB.coef1, bigModule, ModuleConst);
        tmpFp12.coef2.sm9Fp4Add(tmpFp12.coef2, tmpFp4, bigModule);
        tmpFp4.sm9Fp4Mul(elementA.coef0, elementB.coef2, bigModule, ModuleConst);
        tmpFp12.coef2.sm9Fp4Add(tmpFp12.coef2, tmpFp4, bigModule);

        // Copying only after all nine products are formed lets elementA or elementB be this, as in
        // sm9Fp12Squ and sm9Fp12Exp.
        this.sm9Fp12Assign(tmpFp12);

        return;
    }

    /**
     * Uses the general product with the same operand twice, so it costs the same nine Fp4
     * multiplications as sm9Fp12Mul.
     */
    public void sm9Fp12Squ(SM9Fp12 elementA, BigNum bigModule, long ModuleConst) //平方
    {
        SM9Fp12 tmp = new SM9Fp12();

        tmp.sm9Fp12Mul(elementA, elementA, bigModule, ModuleConst);
        this.sm9Fp12Assign(tmp);

        return;
    }

    public void sm9Fp12MulCon(SM9Fp12 elementA, SM9Fp4 elementBFp4, BigNum bigModule, long ModuleConst) //乘常数
    {
        SM9Fp12 tmpFp12 = new SM9Fp12();

        tmpFp12.coef0.sm9Fp4Mul(elementA.coef0, elementBFp4, bigModule, ModuleConst);
        tmpFp12.coef1.sm9Fp4Mul(elementA.coef1, elementBFp4, bigModule, ModuleConst);
        tmpFp12.coef2.sm9Fp4Mul(elementA.coef2, elementBFp4, bigModule, ModuleConst);

        this.sm9Fp12Assign(tmpFp12);

        return;
    }

    public void sm9Fp12MulConBigNum(SM9Fp12 elementA, BigNum bigNum, BigNum bigModule, long ModuleConst) //乘常数
    {
        SM9Fp12 tmp = new SM9Fp12();

        tmp.coef0.sm9Fp4MulConBigNum(elementA.coef0, bigNum, bigModule, ModuleConst);
        tmp.coef1.sm9Fp4MulConBigNum(elementA.coef1, bigNum, bigModule, ModuleConst);
        tmp.coef2.sm9Fp4MulConBigNum(elementA.coef2, bigNum, bigModule, ModuleConst);

        this.sm9Fp12Assign(tmp);

        return;
    }

    /**
     * Multiplies by w without any Fp4 product: coefficients shift up one place and the w²
     * coefficient wraps into coef0 through upsilon, so a0 + a1w + a2w² becomes υa2 + a0w + a1w².
     */
    public void sm9Fp12MulOmega(SM9Fp12 elementA, BigNum bigModule) //乘ω
    {
        SM9Fp12 tmp = new SM9Fp12();

        tmp.coef0.sm9Fp4MulUpsilon(elementA.coef2, bigModule);
        tmp.coef1.sm9Fp4Assign(elementA.coef0);
        tmp.coef2.sm9Fp4Assign(elementA.coef1);

        this.sm9Fp12Assign(tmp);

        return;
    }

    /**
     * The result is zero everywhere except the two BigNums of coef1.coef1: coef1.coef1.coef1 =
     * a0·bigCoe and coef1.coef1.coef0 = −2·a1·bigCoe. That pair is what sm9Fp2MulMu yields for
     * elementAFp2 scaled by bigCoe.
     */
    public void sm9Fp12Fp2MulCubRoot(SM9Fp2 elementAFp2, BigNum bigCoe, BigNum bigModule, long ModuleConst) //从fp2映射到fp12
    {
        BigNum bigNumTmp = new BigNum();
        SM9Fp12 fp12Tmp = new SM9Fp12();

        bigNumTmp.bigNumModMulMont(elementAFp2.coef0, bigCoe, bigModule, ModuleConst);
        fp12Tmp.coef1.coef1.coef1.bigNumAssign(bigNumTmp);
        bigNumTmp.bigNumModMulMont(elementAFp2.coef1, bigCoe, bigModule, ModuleConst);
        // Subtracting from the modulus negates the value, and adding it to itself doubles it,
        // giving −2·a1·bigCoe.
        bigNumTmp.bigNumModSub(bigModule, bigNumTmp, bigModule);
        bigNumTmp.bigNumModAdd(bigNumTmp, bigNumTmp, bigModule);
        fp12Tmp.coef1.coef1.coef0.bigNumAssign(bigNumTmp);

        this.sm9Fp12Assign(fp12Tmp);

        return;
    }

    /**
     * Same construction as sm9Fp12Fp2MulCubRoot, except that the two values go into coef0.coef1,
     * in the w⁰ coefficient, instead of coef1.coef1.
     */
    public void sm9Fp12Fp2MulQuaRoot(SM9Fp2 elementAFp2, BigNum bigCoe, BigNum bigModule, long ModuleConst) //从fp2映射到fp12
    {
        BigNum bigNumTmp = new BigNum();
        SM9Fp12 fp12Tmp = new SM9Fp12();

        bigNumTmp.bigNumModMulMont(elementAFp2.coef0, bigCoe, bigModule, ModuleConst);
        fp12Tmp.coef0.coef1.coef1.bigNumAssign(bigNumTmp);
        bigNumTmp.bigNumModMulMont(elementAFp2.coef1, bigCoe, bigModule, ModuleConst);
        bigNumTmp.bigNumModSub(bigModule, bigNumTmp, bigModule);
        bigNumTmp.bigNumModAdd(bigNumTmp, bigNumTmp, bigModule);
        fp12Tmp.coef0.coef1.coef0.bigNumAssign(bigNumTmp);

        this.sm9Fp12Assign(fp12Tmp);

        return;
    }

    /**
     * Needs only one Fp4 inversion. Let u1 and u2 be the factors applied by sm9Fp4MulUpsilon and
     * sm9Fp4MulUpsilon2. The code forms N = a0³ + u1·a1³ + u2·a2³ − 3u1·a0a1a2 and returns ((a0² −
     * u1·a1a2) + (u1·a2² − a0a1)w + (a1² − a0a2)w²)·N⁻¹.
     */
    public void sm9Fp12GetInv(SM9Fp12 elementA, BigNum bigModule, long ModuleConst, BigNum bigRr) //求逆
    {
        SM9Fp12 tmpInv = new SM9Fp12();
        SM9Fp4 fp4V1 = new SM9Fp4();
        SM9Fp4 fp4V2 = new SM9Fp4();
        SM9Fp4 fp4V3 = new SM9Fp4();

        // The squares are kept in tmpInv and reused: a0² and a1² feed the cubes in N and the coef0
        // and coef2 numerators, while a2² feeds both a2³ and the coef1 numerator.
        tmpInv.coef0.sm9Fp4Mul(elementA.coef0, elementA.coef0, bigModule, ModuleConst);
        tmpInv.coef1.sm9Fp4Mul(elementA.coef2, elementA.coef2, bigModule, ModuleConst);
        tmpInv.coef2.sm9Fp4Mul(elementA.coef1, elementA.coef1, bigModule, ModuleConst);
        fp4V1.sm9Fp4Mul(tmpInv.coef0, elementA.coef0, bigModule, ModuleConst);
        fp4V2.sm9Fp4Mul(tmpInv.coef2, elementA.coef1, bigModule, ModuleConst);
        fp4V2.sm9Fp4MulUpsilon(fp4V2, bigModule);
        fp4V1.sm9Fp4Add(fp4V1, fp4V2, bigModule);
        fp4V2.sm9Fp4Mul(tmpInv.coef1, elementA.coef2, bigModule, ModuleConst);
        fp4V2.sm9Fp4MulUpsilon2(fp4V2, bigModule);
        fp4V1.sm9Fp4Add(fp4V1, fp4V2, bigModule);

        // coef1 becomes u1·a2² − a0a1, and the product a0a1 left in fp4V2 is reused to build
        // a0a1a2.
        tmpInv.coef1.sm9Fp4MulUpsilon(tmpInv.coef1, bigModule);
        fp4V2.sm9Fp4Mul(elementA.coef0, elementA.coef1, bigModule, ModuleConst);
        tmpInv.coef1.sm9Fp4Sub(tmpInv.coef1, fp4V2, bigModule);
        fp4V3.sm9Fp4Mul(fp4V2, elementA.coef2, bigModule, ModuleConst);
        fp4V3.sm9Fp4MulUpsilon(fp4V3, bigModule);
        // Adding fp4V3 to itself and then once more gives 3·u1·a0a1a2 without a scalar
        // multiplication.
        fp4V2.sm9Fp4Add(fp4V3, fp4V3, bigModule);
        fp4V2.sm9Fp4Add(fp4V2, fp4V3, bigModule);
        fp4V1.sm9Fp4Sub(fp4V1, fp4V2, bigModule);
        // fp4V1 now holds N and is replaced by its inverse, which scales every numerator below;
        // bigRr is only passed through to sm9Fp4GetInv.
        fp4V1.sm9Fp4GetInv(fp4V1, bigModule, ModuleConst, bigRr);
        tmpInv.coef1.sm9Fp4Mul(tmpInv.coef1, fp4V1, bigModule, ModuleConst);

        // Builds the coef0 numerator a0² − u1·a1a2.
        fp4V2.sm9Fp4Mul(elementA.coef1, elementA.coef2, bigModule, ModuleConst);
        fp4V2.sm9Fp4MulUpsilon(fp4V2, bigModule);
        tmpInv.coef0.sm9Fp4Sub(tmpInv.coef0, fp4V2, bigModule);
        tmpInv.coef0.sm9Fp4Mul(tmpInv.coef0, fp4V1, bigModule, ModuleConst);

        // Builds the coef2 numerator a1² − a0a2.
        fp4V2.sm9Fp4Mul(elementA.coef0, elementA.coef2, bigModule, ModuleConst);
        tmpInv.coef2.sm9Fp4Sub(tmpInv.coef2, fp4V2, bigModule);
        tmpInv.coef2.sm9Fp4Mul(tmpInv.coef2, fp4V1, bigModule, ModuleConst);

        this.sm9Fp12Assign(tmpInv);

        return;
    }

    /**
     * Left-to-right square-and-multiply that reads bit i of bigE as bit i%32 of the word
     * bigE.big[i/32]. tmp starts as elementA to stand for the top bit bitlen−1, and each lower bit
     * squares tmp and multiplies by elementA when set. For bigE = 5 (binary 101, bitlen 3): tmp =
     * A; at i = 1 it squares to A²; at i = 0 it squares to A⁴ and multiplies to A⁵.
     */
    public void sm9Fp12Exp(SM9Fp12 elementA, BigNum bigE, BigNum bigModule, long ModuleConst) //求模指数
    {
        int bitlen = 0;
        int i = 0;
        long check = 0;
        long[] flag = new long[32];
        // flag[k] is the single-bit mask 1 << k for k = 0 to 31.
        flag[0] = 0x0001;
        flag[1] = 0x0002;
        flag[2] = 0x0004;
        flag[3] = 0x0008;
        flag[4] = 0x0010;
        flag[5] = 0x0020;
        flag[6] = 0x0040;
        flag[7] = 0x0080;
        flag[8] = 0x0100;
        flag[9] = 0x0200;
        flag[10] = 0x0400;
        flag[11] = 0x0800;
        flag[12] = 0x1000;
        flag[13] = 0x2000;
        flag[14] = 0x4000;
        flag[15] = 0x8000;
        flag[16] = 0x00010000;
        flag[17] = 0x00020000;
        flag[18] = 0x00040000;
        flag[19] = 0x00080000;
        flag[20] = 0x00100000;
        flag[21] = 0x00200000;
        flag[22] = 0x00400000;
        flag[23] = 0x00800000;
        flag[24] = 0x01000000;
        flag[25] = 0x02000000;
        flag[26] = 0x04000000;
        flag[27] = 0x08000000;
        flag[28] = 0x10000000;
        flag[29] = 0x20000000;
        flag[30] = 0x40000000;
        // The L suffix keeps this mask positive; the int literal 0x80000000 is negative and would
        // sign-extend to set all high bits when widened to long.
        flag[31] = 0x80000000L;

        SM9Fp12 tmp = new SM9Fp12();

        bitlen = bigE.getBigNumBitLen();
        if (bitlen != 0) {
            tmp.sm9Fp12Assign(elementA);
            for (i = bitlen - 2; i >= 0; i--) {
                tmp.sm9Fp12Mul(tmp, tmp, bigModule, ModuleConst);
                check = (bigE.big[i / 32] & flag[i % 32]);
                if (check != 0) {
                    tmp.sm9Fp12Mul(tmp, elementA, bigModule, ModuleConst);
                }
            }
        } else {
            // A bitlen of 0 takes this branch, so the result is one.
            tmp.sm9Fp12SetOne();
        }

        this.sm9Fp12Assign(tmp);

        return;
    }

    public void sm9Fp12GetLastRes(BigNum bigModule) //求其蒙哥马利域的实际表示
    {
        this.coef0.sm9Fp4GetLastRes(bigModule);
        this.coef1.sm9Fp4GetLastRes(bigModule);
        this.coef2.sm9Fp4GetLastRes(bigModule);

        return;
    }

    public void sm9Fp12GetRandom() //产生随机数
    {
        this.coef0.sm9Fp4GetRandom();
        this.coef1.sm9Fp4GetRandom();
        this.coef2.sm9Fp4GetRandom();

        return;
    }

    /**
     * Applies sm9Fp4FrobMap with bigVq to each coefficient, then scales the w coefficient by bigWq
     * and the w² coefficient by bigW2q; coef0 gets no extra factor.
     */
    public void sm9Fp12FrobMap(SM9Fp12 elementA, BigNum bigVq, BigNum bigWq, BigNum bigW2q, BigNum bigModule, long ModuleConst) //fp12域Frobenius映射
    {
        SM9Fp12 tmp = new SM9Fp12();

        tmp.coef0.sm9Fp4FrobMap(elementA.coef0, bigVq, bigModule, ModuleConst);
        tmp.coef1.sm9Fp4FrobMap(elementA.coef1, bigVq, bigModule, ModuleConst);
        tmp.coef2.sm9Fp4FrobMap(elementA.coef2, bigVq, bigModule, ModuleConst);

        tmp.coef1.sm9Fp4MulConBigNum(tmp.coef1, bigWq, bigModule, ModuleConst);
        tmp.coef2.sm9Fp4MulConBigNum(tmp.coef2, bigW2q, bigModule, ModuleConst);

        this.sm9Fp12Assign(tmp);

        return;
    }
}
