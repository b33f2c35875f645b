/*
 * Holds a secp256k1 base-field curve point in affine form, with the same steps as SM9FpECPA but
 * constants from Secp256k1SysPara. secp256k1FpECPAKp lifts the point into Secp256k1FpECPJ and runs
 * a left-to-right double-and-add over the bits of k. It then converts the Jacobian result back
 * with secp256k1FpECPAJToA, which divides by Z with a single modular inverse.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;

public class Secp256k1FpECPA
{
    public BigNum X ;
    public BigNum Y ;
    public Secp256k1FpECPA() {
        this.X = new BigNum();
        this.Y = new BigNum();
    }
    /* 打印椭圆曲线上的点的仿射坐标结构体 */
    public void secp256k1FpECPAPrint()
    {
        this.X.bigNumPrint();
        this.Y.bigNumPrint();
    }

    /*初始化椭圆曲线上的点的仿射坐标结构体*/
    public void secp256k1FpECPAReset()
    {
        this.X.bigNumReset();
        this.Y.bigNumReset();
    }

    /* 判断椭圆曲线上的点的仿射坐标结构体 相等 */
    /*
        函数: secp256k1FpECPAEquals
        说明: 判断椭圆曲线上的点的仿射坐标结构体相等
        参数: elementA -- 椭圆曲线点
        返回值: 
            1：是
            0：否
     */
    public int secp256k1FpECPAEquals(Secp256k1FpECPA elementA)
    {
        if(!this.X.bigNumEquals(elementA.X))
        {
            return 0;
        }
        if(!this.Y.bigNumEquals(elementA.Y))
        {
            return 0;
        }
        return 1;
    }

    /* 
        函数: secp256k1FpECPAAssign
        说明: 
            将椭圆曲线点A赋值给该椭圆曲线点
     */
    public void secp256k1FpECPAAssign(Secp256k1FpECPA source)
    {
        this.X.bigNumAssign(source.X);
        this.Y.bigNumAssign(source.Y);
        return;
    }

    /* 
        函数: secp256k1FpECPAJToA
        说明: 
            将雅可比坐标点转化为仿射坐标点
     */
    public void secp256k1FpECPAJToA(Secp256k1FpECPJ elementJ, Secp256k1SysPara sysPar)
    {
        BigNum bigNumtmp = new BigNum();
        Secp256k1FpECPA tmp = new Secp256k1FpECPA();

        // A zero Z marks the point at infinity in Jacobian form and has no inverse, so the result
        // is the reset pair.
        if(elementJ.Z.bigNumIsZero())
        {
            this.secp256k1FpECPAReset();
            return;
        }
            
        // Z^3 is inverted once. That inverse gives y = Y/Z^3, and the inverse times Z gives 1/Z^2
        // for x = X/Z^2. The multiply by EC_One sets the form getBigNumInvMont works on.
        bigNumtmp.bigNumModSquMont(elementJ.Z, sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp.bigNumModMulMont(bigNumtmp, elementJ.Z, sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp.bigNumModMulMont(bigNumtmp,   sysPar.EC_One, sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp.getBigNumInvMont(bigNumtmp,   sysPar.EC_Q, sysPar.EC_nConst_Q, sysPar.EC_RR_Q); // y
        tmp.Y.bigNumModMulMont(elementJ.Y, bigNumtmp, sysPar.EC_Q, sysPar.EC_nConst_Q);

        bigNumtmp.bigNumModMulMont(bigNumtmp, elementJ.Z, sysPar.EC_Q, sysPar.EC_nConst_Q);
        tmp.X.bigNumModMulMont(elementJ.X, bigNumtmp, sysPar.EC_Q, sysPar.EC_nConst_Q);

        this.secp256k1FpECPAAssign(tmp);
        return;
    }

    /* Fq256椭圆曲线 A点 乘 Kp 求A */
    /*
        函数名称: secp256k1FpECPAKp
        函数功能：椭圆曲线点乘
        输入: elementA -- 点A, bigK -- k: R = k*A
        输出: 该点 -- 点R
     */
    public void secp256k1FpECPAKp(Secp256k1FpECPA elementA, BigNum bigK, Secp256k1SysPara sysPara)
    {
        int bitlen = 0;
        int i = 0;
        Secp256k1FpECPA tmp = new Secp256k1FpECPA();
        Secp256k1FpECPJ tmpJ = new Secp256k1FpECPJ();
        long check = 0;
        final long flag[] = {0x01,  0x02,  0x04,  0x08,  0x10,  0x20,  0x40,  0x80, 0x100, 0x200, 0x400,
                            0x800, 0x1000, 0x2000,  0x4000,  0x8000,  0x10000,  0x20000,  0x40000,  0x80000, 0x100000, 0x200000,
                            0x400000, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x20000000, 0x40000000, 0x80000000L};
        
        // 取得K的位数
        bitlen = bigK.getBigNumBitLen();
        // k = 0 returns the reset point.
        if(bitlen == 0)
        {
            this.secp256k1FpECPAReset();
            return;
        }
        tmpJ.secp256k1FpECPJAToJ(elementA, sysPara);

        // The initial copy of A already stands for the top bit, so the loop starts one bit below
        // it. For example, k = 6 (binary 110, bitlen 3): i = 1 doubles to 2A and adds A for 3A,
        // then i = 0 doubles to 6A with the bit clear.
        for(i = bitlen - 2; i >=0; i--)
        {
            tmpJ.secp256k1FpECPJDoubleJ(tmpJ, sysPara);
            // Bit i is in 32-bit word i/32 of bigK.big, and flag[i%32] is the mask for it.
            check = bigK.big[i/32] & flag[i%32];
            if(check != 0)
            {
                tmpJ.secp256k1FpECPJJAddA(tmpJ, elementA, sysPara);
            }
        }

        // The result goes to tmp and reaches this only at the end. elementA may therefore be this
        // same object, since every addition in the loop still reads it.
        tmp.secp256k1FpECPAJToA(tmpJ, sysPara);
        this.secp256k1FpECPAAssign(tmp);
    }

}
