/*
 * Arithmetic in a quadratic extension of the prime field. Each element is held as coef0 + coef1·u
 * with BigNum coefficients, and the product, square and inverse formulas all treat u² as −2. Sums
 * and differences use bigNumModAdd and bigNumModSub against bigModule, while products use
 * bigNumModMulMont with the Montgomery constant ModuleConst. Methods that combine several
 * intermediate values build them in local temporaries and copy them into this with sm9Fp2Assign
 * last, so the receiver may also be an operand.
 */
package cn.edu.norrinor.crypto.sm9.basic;

public class SM9Fp2 {
    public BigNum coef0;//系数
    public BigNum coef1;

    public SM9Fp2() {
        this.coef0 = new BigNum();
        this.coef1 = new BigNum();
    }

    public void sm9Fp2Print()//输出
    {
        this.coef0.bigNumPrint();
        this.coef1.bigNumPrint();

        return;
    }

    public void sm9Fp2Reset()//置零
    {
        this.coef0.bigNumReset();
        this.coef1.bigNumReset();

        return;
    }

    public void sm9Fp2Assign(SM9Fp2 source) //赋值
    {
        this.coef0.bigNumAssign(source.coef0);
        this.coef1.bigNumAssign(source.coef1);

        return;
    }

    /**
     * Reset clears coef1 and every word of coef0, then only the lowest word big[0] of coef0 is set
     * to 1.
     */
    public void sm9Fp2SetOne()//赋值为一
    {
        this.sm9Fp2Reset();
        this.coef0.big[0] = 1;

        return;
    }

    /**
     * Returns the int flag 1 only if both coefficients test zero.
     */
    public int sm9Fp2IsZero()//判零
    {
        if (!(this.coef0.bigNumIsZero())) {
            return 0;
        }
        if (!(this.coef1.bigNumIsZero())) {
            return 0;
        }
        return 1;
    }

    public int sm9Fp2IsOne() //判一
    {
        if (!(this.coef0.bigNumIsOne())) {
            return 0;
        }
        if (!(this.coef1.bigNumIsZero())) {
            return 0;
        }
        return 1;
    }

    public int sm9Fp2Equals(SM9Fp2 element) //判相等
    {
        if (!(this.coef0.bigNumEquals(element.coef0))) {
            return 0;
        }
        if (!(this.coef1.bigNumEquals(element.coef1))) {
            return 0;
        }
        return 1;
    }

    public void sm9Fp2Add(SM9Fp2 elementA, SM9Fp2 elementB, BigNum bigModule) //加
    {
        this.coef0.bigNumModAdd(elementA.coef0, elementB.coef0, bigModule);
        this.coef1.bigNumModAdd(elementA.coef1, elementB.coef1, bigModule);

        return;
    }

    public void sm9Fp2Sub(SM9Fp2 elementA, SM9Fp2 elementB, BigNum bigModule) //减
    {
        this.coef0.bigNumModSub(elementA.coef0, elementB.coef0, bigModule);
        this.coef1.bigNumModSub(elementA.coef1, elementB.coef1, bigModule);

        return;
    }

    /**
     * Negates each coefficient by subtracting it from the modulus, the same idiom SM9Fp12 uses for
     * −2·a1·bigCoe.
     */
    public void sm9Fp2GetMinus(SM9Fp2 elementA, BigNum bigModule) //取负
    {
        this.coef0.bigNumModSub(bigModule, elementA.coef0, bigModule);
        this.coef1.bigNumModSub(bigModule, elementA.coef1, bigModule);

        return;
    }

    /**
     * Karatsuba-style product with three Montgomery multiplications: v0 = a0b0, v1 = a1b1, coef1 =
     * (a0 + a1)(b0 + b1) − v0 − v1 = a0b1 + a1b0, and coef0 = v0 − 2v1, which encodes u² = −2.
     */
    public void sm9Fp2Mul(SM9Fp2 elementA, SM9Fp2 elementB, BigNum bigModule, long ModuleConst) //乘
    {
        BigNum bigNumV0 = new BigNum();
        BigNum bigNumV1 = new BigNum();
        BigNum bigNumV2 = new BigNum();
        BigNum bigNumV3 = new BigNum();
        SM9Fp2 elementTmp = new SM9Fp2();

        bigNumV0.bigNumModMulMont(elementA.coef0, elementB.coef0, bigModule, ModuleConst);
        bigNumV1.bigNumModMulMont(elementA.coef1, elementB.coef1, bigModule, ModuleConst);

        elementTmp.coef0.bigNumModSub(bigNumV0, bigNumV1, bigModule);
        // v1 is subtracted a second time rather than doubled first, leaving v0 − 2v1.
        elementTmp.coef0.bigNumModSub(elementTmp.coef0, bigNumV1, bigModule);
        bigNumV2.bigNumModAdd(elementA.coef0, elementA.coef1, bigModule);
        bigNumV3.bigNumModAdd(elementB.coef0, elementB.coef1, bigModule);
        elementTmp.coef1.bigNumModMulMont(bigNumV2, bigNumV3, bigModule, ModuleConst);
        elementTmp.coef1.bigNumModSub(elementTmp.coef1, bigNumV0, bigModule);
        elementTmp.coef1.bigNumModSub(elementTmp.coef1, bigNumV1, bigModule);

        this.sm9Fp2Assign(elementTmp);

        return;
    }

    /**
     * Squares with two Montgomery multiplications instead of three. With v1 = a0a1, the product
     * (a0 − a1)(a0 + 2a1) = a0² + a0a1 − 2a1². Adding v1 gives a0² + 2a0a1 − 2a1², and subtracting
     * coef1 = 2a0a1 leaves coef0 = a0² − 2a1².
     */
    public void sm9Fp2Squ(SM9Fp2 elementA, BigNum bigModule, long ModuleConst) //平方
    {
        BigNum bigNumV0 = new BigNum();
        BigNum bigNumV1 = new BigNum();
        BigNum bigNumV2 = new BigNum();
        SM9Fp2 tmp = new SM9Fp2();

        bigNumV0.bigNumModSub(elementA.coef0, elementA.coef1, bigModule);
        bigNumV2.bigNumModAdd(elementA.coef0, elementA.coef1, bigModule);
        // Adding a1 a second time turns a0 + a1 into a0 + 2a1.
        bigNumV2.bigNumModAdd(bigNumV2, elementA.coef1, bigModule);
        bigNumV1.bigNumModMulMont(elementA.coef0, elementA.coef1, bigModule, ModuleConst);
        bigNumV0.bigNumModMulMont(bigNumV0, bigNumV2, bigModule, ModuleConst);
        bigNumV0.bigNumModAdd(bigNumV0, bigNumV1, bigModule);
        tmp.coef1.bigNumModAdd(bigNumV1, bigNumV1, bigModule);
        tmp.coef0.bigNumModSub(bigNumV0, tmp.coef1, bigModule);

        this.sm9Fp2Assign(tmp);

        return;
    }

    public void sm9Fp2MulCon(SM9Fp2 elementA, BigNum bigB, BigNum bigModule, long ModuleConst) //乘大数
    {
        SM9Fp2 tmp = new SM9Fp2();

        tmp.coef0.bigNumModMulMont(elementA.coef0, bigB, bigModule, ModuleConst);
        tmp.coef1.bigNumModMulMont(elementA.coef1, bigB, bigModule, ModuleConst);

        this.sm9Fp2Assign(tmp);

        return;
    }

    /**
     * Multiplies by u without any multiplication: (a0 + a1u)·u = −2a1 + a0u, formed by negating a1
     * against the modulus and then doubling it.
     */
    public void sm9Fp2MulMu(SM9Fp2 elementA, BigNum big_Module) //乘µ
    {
        BigNum tmp = new BigNum();
        SM9Fp2 elementTmp = new SM9Fp2();

        tmp.bigNumModSub(big_Module, elementA.coef1, big_Module);
        elementTmp.coef0.bigNumModAdd(tmp, tmp, big_Module);
        elementTmp.coef1.bigNumAssign(elementA.coef0);

        this.sm9Fp2Assign(elementTmp);

        return;
    }

    /**
     * Inverts through the norm. N = a0² + 2a1² is the element times its conjugate a0 − a1u, so the
     * inverse is a0·N⁻¹ − a1·N⁻¹·u.
     */
    public void sm9Fp2GetInv(SM9Fp2 elementA, BigNum bigModule, BigNum bigRrM, long ModuleConst) //求逆
    {
        BigNum bigNumTmp1 = new BigNum();
        BigNum bigNumTmp2 = new BigNum();
        BigNum bigNumOne = new BigNum();
        SM9Fp2 tmp = new SM9Fp2();

        bigNumOne.big[0] = 1;

        bigNumTmp1.bigNumModSquMont(elementA.coef0, bigModule, ModuleConst);
        bigNumTmp2.bigNumModSquMont(elementA.coef1, bigModule, ModuleConst);
        bigNumTmp1.bigNumModAdd(bigNumTmp1, bigNumTmp2, bigModule);
        // a1² is added a second time to give the 2a1² term of the norm.
        bigNumTmp1.bigNumModAdd(bigNumTmp1, bigNumTmp2, bigModule);
        // A Montgomery multiplication by the plain integer 1 divides by the Montgomery radix once,
        // changing N's representation before getBigNumInvMont, which also receives bigRrM.
        bigNumTmp1.bigNumModMulMont(bigNumTmp1, bigNumOne, bigModule, ModuleConst);
        bigNumTmp2.getBigNumInvMont(bigNumTmp1, bigModule, ModuleConst, bigRrM);
        tmp.coef0.bigNumModMulMont(elementA.coef0, bigNumTmp2, bigModule, ModuleConst);
        // Negating a1 gives the conjugate's u coefficient, which is then scaled by N⁻¹.
        bigNumTmp1.bigNumModSub(bigModule, elementA.coef1, bigModule);
        tmp.coef1.bigNumModMulMont(bigNumTmp1, bigNumTmp2, bigModule, ModuleConst);

        this.sm9Fp2Assign(tmp);

        return;
    }

    /**
     * Same bit walk as sm9Fp12Exp, squaring through the cheaper sm9Fp2Squ. bigE = 6 (binary 110)
     * goes A, then A² times A = A³, then A⁶. A zero exponent yields sm9Fp2SetOne's value.
     */
    public void sm9Fp2Exp(SM9Fp2 elementA, BigNum bigE, BigNum bigModule, long ModuleConst) //模指数
    {
        int bitlen = 0;
        int i = 0;
        long check = 0;
        long[] flag = new long[32];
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
        flag[31] = 0x80000000L;

        SM9Fp2 tmp = new SM9Fp2();

        bitlen = bigE.getBigNumBitLen();
        if (bitlen != 0) {
            tmp.sm9Fp2Assign(elementA);
            for (i = bitlen - 2; i >= 0; i--) {
                tmp.sm9Fp2Squ(tmp, bigModule, ModuleConst);
                check = (bigE.big[i / 32] & flag[i % 32]);
                if (check != 0) {
                    tmp.sm9Fp2Mul(tmp, elementA, bigModule, ModuleConst);
                }
            }
        } else {
            tmp.sm9Fp2SetOne();
        }

        this.sm9Fp2Assign(tmp);

        return;
    }

    public void sm9Fp2GetRandom()//生成随机数
    {
        this.coef0.getBigNumRandom();
        this.coef1.getBigNumRandom();

        return;
    }

    /**
     * Keeps coef0 and negates coef1, giving a0 − a1u. It writes straight into this, which still
     * works when elementA is this because each coefficient reads only its own counterpart.
     */
    public void sm9Fp2FrobMap(SM9Fp2 elementA, BigNum bigModule)//Frobenius映射
    {
        this.coef0.bigNumAssign(elementA.coef0);
        this.coef1.bigNumModSub(bigModule, elementA.coef1, bigModule);

        return;
    }

    public void sm9Fp2GetLashRes(BigNum bigModule)//求蒙哥马利域的实际表示
    {
        this.coef0.getBigNumLastRes(bigModule);
        this.coef1.getBigNumLastRes(bigModule);

        return;

    }
}
