/*
 * Holds a secp256k1 point in Jacobian coordinates, where (X, Y, Z) stands for the affine point
 * (X/Z^2, Y/Z^3). It supplies the doubling and mixed-addition steps used by secp256k1FpECPAKp.
 * Working without division keeps the scalar loop free of inverses, and only the final conversion
 * to affine takes one. Each step computes into a local Secp256k1FpECPJ and copies it into this at
 * the end. A call such as tmpJ.secp256k1FpECPJJAddA(tmpJ, ...) therefore reads its input unchanged
 * throughout. The modulus, the Mont constant and the curve coefficient come from the
 * Secp256k1SysPara argument.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;

public class Secp256k1FpECPJ
{
    // secp256k1数据类型：Fp椭圆曲线上的的点的雅可比坐标结构体

    public BigNum X ;
    public BigNum Y ;
    public BigNum Z ;

    public Secp256k1FpECPJ() {
        this.X = new BigNum();
        this.Y = new BigNum();
        this.Z = new BigNum();
    }

    /* 打印椭圆曲线上的点的雅可比坐标结构体 */
    public void secp256k1FpECPJPrint()
    {
        this.X.bigNumPrint();
        this.Y.bigNumPrint();
        this.Z.bigNumPrint();
    }

    /* 椭圆曲线上的点的雅可比坐标结构体 重置 */
    public void secp256k1FpECPJReset()
    {
        this.X.bigNumReset();
        this.Y.bigNumReset();
        this.Z.bigNumReset();
    }

    /*
        功能: 将椭圆曲线点A赋值给该椭圆曲线点
        输入: sourceA -- 椭圆曲线点
        输出: null
     */
    public void secp256k1FpECPJAssign(Secp256k1FpECPJ sourceA)
    {
        this.X.bigNumAssign(sourceA.X);
        this.Y.bigNumAssign(sourceA.Y);
        this.Z.bigNumAssign(sourceA.Z);
    }

    /* 将椭圆曲线仿射点A转化为Jacob空间点 */
    /*
        功能: 将椭圆曲线仿射点A转化为Jacob空间点A
        输入: elementA -- 椭圆曲线仿射点A
        输出: 该点 -- Jacob空间点A
     */
    public void secp256k1FpECPJAToJ(Secp256k1FpECPA elementA, Secp256k1SysPara sysPar)
    {
        this.X.bigNumAssign(elementA.X);
        this.Y.bigNumAssign(elementA.Y);
        // Z takes sysPar.EC_R_Q rather than a literal 1, matching the form the Mont products and
        // the later division by Z work on.
        this.Z.bigNumAssign(sysPar.EC_R_Q);
    }

    /* Jacobain射影坐标系下，点A + 点B => 点C */
    /*
        功能: Jacobain射影坐标系下，点A + 点B => 点C
        输入: elementA -- 椭圆曲线点A, elementB -- 椭圆曲线仿射点B
        输出: 该点 -- Jacobain射影坐标系下，点A + 点B
     */
    public void secp256k1FpECPJJAddA(Secp256k1FpECPJ elementA, Secp256k1FpECPA elementB, Secp256k1SysPara sysPar)
    {
        Secp256k1FpECPJ tmp = new Secp256k1FpECPJ();
        BigNum bigNumTmp1 = new BigNum();
        BigNum bigNumTmp2 = new BigNum();
        BigNum bigNumTmp3 = new BigNum();

        // This is mixed addition with B affine. tmp3 = Z1^2 and tmp2 = Z1^3, then tmp3 becomes H =
        // X2*Z1^2 - X1.
        bigNumTmp3.bigNumModMulMont(elementA.Z,    elementA.Z,    sysPar.EC_Q, sysPar.EC_nConst_Q);

        bigNumTmp2.bigNumModMulMont(bigNumTmp3,   elementA.Z,    sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumTmp3.bigNumModMulMont(bigNumTmp3,   elementB.X,    sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumTmp3.bigNumModSub(bigNumTmp3,    elementA.X,    sysPar.EC_Q);
        // Z3 = Z1*H; if B shares A's x, H is zero and so is Z3.
        tmp.Z.bigNumModMulMont(elementA.Z,     bigNumTmp3,   sysPar.EC_Q, sysPar.EC_nConst_Q);
        // tmp2 becomes r = Y2*Z1^3 - Y1.
        bigNumTmp2.bigNumModMulMont(bigNumTmp2,   elementB.Y,    sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumTmp2.bigNumModSub(bigNumTmp2,    elementA.Y,    sysPar.EC_Q);
        // tmp1 = H^2 and tmp3 = H^3, then tmp1 = X1*H^2.
        bigNumTmp1.bigNumModMulMont(bigNumTmp3,   bigNumTmp3,   sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumTmp3.bigNumModMulMont(bigNumTmp3,   bigNumTmp1,   sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumTmp1.bigNumModMulMont(bigNumTmp1,   elementA.X,    sysPar.EC_Q, sysPar.EC_nConst_Q);
        // X3 = r^2 - 2*X1*H^2 - H^3. tmp.Y takes Y1*H^3 before tmp3 is reused for r^2, so these
        // lines must keep their order.
        tmp.X.bigNumModAdd(bigNumTmp1,   bigNumTmp1, sysPar.EC_Q);
        tmp.X.bigNumModAdd(tmp.X,    bigNumTmp3, sysPar.EC_Q);
        tmp.Y.bigNumModMulMont(elementA.Y,  bigNumTmp3, sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumTmp3.bigNumModMulMont(bigNumTmp2,  bigNumTmp2, sysPar.EC_Q, sysPar.EC_nConst_Q);
        tmp.X.bigNumModSub(bigNumTmp3,  tmp.X,    sysPar.EC_Q);
        // Y3 = r*(X1*H^2 - X3) - Y1*H^3.
        bigNumTmp1.bigNumModSub(bigNumTmp1,  tmp.X,    sysPar.EC_Q);
        bigNumTmp1.bigNumModMulMont(bigNumTmp1,  bigNumTmp2,  sysPar.EC_Q, sysPar.EC_nConst_Q);
        tmp.Y.bigNumModSub(bigNumTmp1,  tmp.Y,    sysPar.EC_Q);
        

        this.secp256k1FpECPJAssign(tmp);
    }

    /* Jacobain射影坐标系下，点A + 点A => 点A */
    /*
        函数名: secp256k1FpECPJDoubleJ
        功能: Jacobain射影坐标系下，点A + 点A => 点A
        输入: elementA -- 椭圆曲线点A
        输出: 该点 -- 椭圆曲线点2A
    */
    public void secp256k1FpECPJDoubleJ(Secp256k1FpECPJ elementA, Secp256k1SysPara sysPar)
    {
        BigNum bigNumtmp1;
        BigNum bigNumtmp2;
        BigNum bigNumtmp3;
        BigNum bigNumtmp4;
        BigNum bigNumtmp5;

        Secp256k1FpECPJ tmp = new Secp256k1FpECPJ();

        bigNumtmp1 = new BigNum();
        bigNumtmp2 = new BigNum();
        bigNumtmp3 = new BigNum();
        bigNumtmp4 = new BigNum();
        bigNumtmp5 = new BigNum();

        // tmp4 = Y^2, tmp1 = S = 4*X*Y^2 and tmp2 = 8*Y^4, using self-additions for the small
        // factors.
        bigNumtmp4.bigNumModMulMont(elementA.Y,        elementA.Y,        sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp1.bigNumModMulMont(bigNumtmp4,      elementA.X,        sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp1.bigNumModAdd(bigNumtmp1,           bigNumtmp1,         sysPar.EC_Q);
        bigNumtmp1.bigNumModAdd(bigNumtmp1,           bigNumtmp1,         sysPar.EC_Q);
        bigNumtmp2.bigNumModMulMont(bigNumtmp4,      bigNumtmp4,         sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp2.bigNumModAdd(bigNumtmp2,           bigNumtmp2,         sysPar.EC_Q);
        bigNumtmp2.bigNumModAdd(bigNumtmp2,           bigNumtmp2,         sysPar.EC_Q);
        bigNumtmp2.bigNumModAdd(bigNumtmp2,           bigNumtmp2,         sysPar.EC_Q);
        // tmp4 = a*Z^4 with a from sysPar.EC_Fp_A_Mont. tmp3 becomes M = 3*X^2 + a*Z^4, where tmp5
        // = 2*X^2 supplies the factor 3.
        bigNumtmp4.bigNumModMulMont(elementA.Z,        elementA.Z,        sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp4.bigNumModMulMont(bigNumtmp4,      bigNumtmp4,         sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp4.bigNumModMulMont(bigNumtmp4,      sysPar.EC_Fp_A_Mont,        sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp3.bigNumModMulMont(elementA.X,        elementA.X,        sysPar.EC_Q, sysPar.EC_nConst_Q);
        bigNumtmp5.bigNumModAdd(bigNumtmp3,           bigNumtmp3,         sysPar.EC_Q);
        bigNumtmp3.bigNumModAdd(bigNumtmp3,         bigNumtmp5,         sysPar.EC_Q);
        bigNumtmp3.bigNumModAdd(bigNumtmp3,           bigNumtmp4,         sysPar.EC_Q);
        // X3 = M^2 - 2*S, done as two subtractions of S.
        tmp.X.bigNumModMulMont(bigNumtmp3,      bigNumtmp3,         sysPar.EC_Q, sysPar.EC_nConst_Q);
        tmp.X.bigNumModSub(tmp.X,       bigNumtmp1,         sysPar.EC_Q);
        tmp.X.bigNumModSub(tmp.X,       bigNumtmp1,         sysPar.EC_Q);
        // Y3 = M*(S - X3) - 8*Y^4 and Z3 = 2*Y*Z, both read from the unchanged elementA.
        bigNumtmp1.bigNumModSub(bigNumtmp1,           tmp.X,      sysPar.EC_Q);
        bigNumtmp1.bigNumModMulMont(bigNumtmp1,      bigNumtmp3,         sysPar.EC_Q, sysPar.EC_nConst_Q);
        tmp.Z.bigNumModMulMont(elementA.Y,      elementA.Z,        sysPar.EC_Q, sysPar.EC_nConst_Q);
        tmp.Z.bigNumModAdd(tmp.Z,       tmp.Z,        sysPar.EC_Q);
        tmp.Y.bigNumModSub(bigNumtmp1,           bigNumtmp2,        sysPar.EC_Q);

        this.secp256k1FpECPJAssign(tmp);
    }
}
