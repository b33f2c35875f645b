/*
 * Holds an SM9 base-field curve point in affine form and converts Jacobian results back into it.
 * sm9FpECPKp lifts the input point into SM9FpECPJ and runs a left-to-right double-and-add over the
 * bits of k. It then finishes with sm9FpECPAJToA, so the whole loop runs without any inverse.
 * Every step takes its modulus and constants from the SM9Curve passed in.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;

/* Fp椭圆曲线上的的点的仿射坐标结构体 */
public class SM9FpECPA
{
    public BigNum X ;
    public BigNum Y ;
    public SM9FpECPA(){
        this.X = new BigNum();
        this.Y = new BigNum();
    }
    /* 打印椭圆曲线上的点的仿射坐标结构体 */
    public void sm9FpECPAPrint()
    {
        this.X.bigNumPrint();
        this.Y.bigNumPrint();
    }

    /*初始化椭圆曲线上的点的仿射坐标结构体*/
    public void sm9FpECPAReset()
    {
        this.X.bigNumReset();
        this.Y.bigNumReset();
    }

    /* 判断椭圆曲线上的点的仿射坐标结构体 相等 */
    /*
        函数: sm9FpECPAEquals
        说明: 判断椭圆曲线上的点的仿射坐标结构体相等
        参数: elementB -- 椭圆曲线点
        返回值:
            1：是
            0：否
     */
    public int sm9FpECPAEquals(SM9FpECPA elementB)
    {
        if(!this.X.bigNumEquals(elementB.X))
        {
            return 0;
        }
        if(!this.Y.bigNumEquals(elementB.Y))
        {
            return 0;
        }
        return 1;
    }

    /*
        函数: sm9FpECPAAssign
        说明:
            将椭圆曲线点A赋值给该椭圆曲线点
     */
    public void sm9FpECPAAssign(SM9FpECPA source)
    {
        this.X.bigNumAssign(source.X);
        this.Y.bigNumAssign(source.Y);
    }

    /*
        函数: sm9FpECPAJToA
        说明:
            将雅可比坐标点转化为仿射坐标点
     */
    public void sm9FpECPAJToA(SM9FpECPJ elementAJ, SM9Curve sysPara)
    {
        BigNum bigNumtmp = new BigNum();
        SM9FpECPA tmpA = new SM9FpECPA();

        // A zero Z marks the point at infinity in Jacobian form; it has no inverse, so it comes
        // back as the reset pair instead.
        if(elementAJ.Z.bigNumIsZero())
        {
            this.sm9FpECPAReset();
            return;
        }
            
        // One inverse serves both coordinates: Z^3 is built and inverted for y = Y/Z^3, and that
        // inverse times Z gives 1/Z^2 for x = X/Z^2. The multiply by EC_One sets the form
        // getBigNumInvMont works on, so keep these steps in order.
        bigNumtmp.bigNumModSquMont(elementAJ.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp.bigNumModMulMont(bigNumtmp,   elementAJ.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp.bigNumModMulMont(bigNumtmp,   sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp.getBigNumInvMont(bigNumtmp,   sysPara.EC_Q, sysPara.EC_nConst_Q, sysPara.EC_RR_Q); // y
        tmpA.Y.bigNumModMulMont(elementAJ.Y, bigNumtmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

        bigNumtmp.bigNumModMulMont(bigNumtmp, elementAJ.Z, sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmpA.X.bigNumModMulMont(elementAJ.X, bigNumtmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

        this.sm9FpECPAAssign(tmpA);
        return;
    }

    /* Fq256椭圆曲线 A点 乘 Kp 求A */
    /*
        函数: sm9FpECPKp
        说明:
            椭圆曲线点乘: this = k*elementAA
     */
    public void sm9FpECPKp(SM9FpECPA elementAA, BigNum bigK, SM9Curve sysPara)
    {
        int bitLen = 0;
        int i = 0;

        SM9FpECPJ tmpJ = new SM9FpECPJ();
        long check = 0;
        final long flag[] = {0x01,  0x02,  0x04,  0x08,  0x10,  0x20,  0x40,   0x80,  0x100, 0x200, 0x400,
                            0x800, 0x1000, 0x2000, 0x4000,  0x8000,  0x10000,  0x20000,  0x40000,   0x80000,  0x100000,  0x200000,
                            0x400000,   0x800000,   0x1000000,  0x2000000,  0x4000000,  0x8000000,  0x10000000, 0x20000000, 0x40000000, 0x80000000L};
        
        // 取得K的位数
        bitLen = bigK.getBigNumBitLen();
        // k = 0 gives the reset point without reading elementAA.
        if(bitLen == 0)
        {
            this.sm9FpECPAReset();
            return;
        }
        tmpJ.sm9FpECPJReset();
        tmpJ.sm9FpECPJAToJ(elementAA, sysPara);

        // The top bit of k is covered by starting from A, so the loop begins one bit lower. For
        // example, k = 5 (binary 101, bitLen 3): i = 1 doubles to 2A with the bit clear, and i = 0
        // doubles to 4A with the bit set, adding A for 5A.
        for(i = bitLen - 2; i >=0; i--)
        {
            tmpJ.sm9FpECPDoubleJToJ(tmpJ, sysPara);
            // Bit i of k is in 32-bit word i/32, and flag[i%32] is its single-bit mask.
            check = bigK.big[i/32] & flag[i%32];
            if(check != 0)
            {
                tmpJ.sm9FpECPJJAddA(tmpJ, elementAA, sysPara);
            }
        }

        this.sm9FpECPAJToA( tmpJ, sysPara);
    }

}
