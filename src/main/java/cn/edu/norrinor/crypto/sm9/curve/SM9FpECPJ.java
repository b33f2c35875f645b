/*
 * Holds an SM9 base-field curve point in Jacobian coordinates, where (X, Y, Z) stands for the
 * affine point (X/Z^2, Y/Z^3). It supplies the doubling and mixed-addition steps that sm9FpECPKp
 * repeats. Each step writes into a fresh temporary and copies it into this only at the end.
 * Callers can therefore pass this as the input, as sm9FpECPKp does with tmpJ.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;

public class SM9FpECPJ
{

    public BigNum X ;
    public BigNum Y ;
    public BigNum Z ;
    public SM9FpECPJ() {
        this.X = new BigNum();
        this.Y = new BigNum();
        this.Z = new BigNum();
    }
    /* 打印椭圆曲线上的点的雅可比坐标结构体 */
    public void sm9FpECPJPrint()
    {
        this.X.bigNumPrint();
        this.Y.bigNumPrint();
        this.Z.bigNumPrint();
    }
    /* 椭圆曲线上的点的雅可比坐标结构体 重置 */
    public void sm9FpECPJReset()
    {
        this.X.bigNumReset();
        this.Y.bigNumReset();
        this.Z.bigNumReset();
    }

    /*
        功能: 将椭圆曲线点A赋值给该椭圆曲线点
        输入: source -- 椭圆曲线点
        输出: null
     */
    public void sm9FpECPJAssign(SM9FpECPJ source)
    {
        this.X.bigNumAssign(source.X);
        this.Y.bigNumAssign(source.Y);
        this.Z.bigNumAssign(source.Z);
    }

    /* 将椭圆曲线仿射点转化为Jacob空间点 */
    /*
        功能: 将椭圆曲线仿射点转化为Jacob空间点
        输入: elementAA -- 椭圆曲线点
        输出: null
     */
    public void sm9FpECPJAToJ(SM9FpECPA elementAA, SM9Curve sysPara)
    {
        this.X.bigNumAssign(elementAA.X);
        this.Y.bigNumAssign(elementAA.Y);
        // Z takes sysPara.EC_R_Q rather than a literal 1; the Mont products and the division in
        // sm9FpECPAJToA work on Z in that same form.
        this.Z.bigNumAssign(sysPara.EC_R_Q);
    }

    /* Jacobain射影坐标系下，点A + 点B => 点C */
    /*
        功能: Jacobain射影坐标系下，点A + 点B => 点C
        输入: elementAJ -- 椭圆曲线点A, elementBA -- 椭圆曲线仿射点B
        输出: 该点 -- Jacobain射影坐标系下，点A + 点B
     */
    public void sm9FpECPJJAddA(SM9FpECPJ elementAJ, SM9FpECPA elementBA, SM9Curve sysPara)
    {
        SM9FpECPJ tmpSum = new SM9FpECPJ();
        BigNum bigNumtmp1;
        BigNum bigNumtmp2;
        BigNum bigNumtmp3;

        bigNumtmp1 = new BigNum();
        bigNumtmp2 = new BigNum();
        bigNumtmp3 = new BigNum();

        // This is mixed addition with B affine. tmp3 = Z1^2 and tmp2 = Z1^3, then tmp3 becomes H =
        // X2*Z1^2 - X1.
        bigNumtmp3.bigNumModMulMont(elementAJ.Z,    elementAJ.Z,    sysPara.EC_Q, sysPara.EC_nConst_Q);

        bigNumtmp2.bigNumModMulMont(bigNumtmp3, elementAJ.Z,     sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp3.bigNumModMulMont(bigNumtmp3, elementBA.X,     sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp3.bigNumModSub(    bigNumtmp3, elementAJ.X,     sysPara.EC_Q);
        // Z3 = Z1*H; when B has the same x as A, H and therefore Z3 come out zero.
        tmpSum.Z.bigNumModMulMont(  elementAJ.Z,    bigNumtmp3,     sysPara.EC_Q, sysPara.EC_nConst_Q);
        // tmp2 becomes r = Y2*Z1^3 - Y1 and keeps it until the end.
        bigNumtmp2.bigNumModMulMont(bigNumtmp2, elementBA.Y,     sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp2.bigNumModSub(    bigNumtmp2, elementAJ.Y,     sysPara.EC_Q);
        // tmp1 = H^2 and tmp3 = H^3; tmp1 is then reused for X1*H^2.
        bigNumtmp1.bigNumModMulMont(bigNumtmp3,  bigNumtmp3,   sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp3.bigNumModMulMont(bigNumtmp3,  bigNumtmp1,   sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp1.bigNumModMulMont(bigNumtmp1, elementAJ.X,     sysPara.EC_Q, sysPara.EC_nConst_Q);
        // X3 = r^2 - (2*X1*H^2 + H^3). tmpSum.Y takes Y1*H^3 before tmp3 is overwritten with r^2,
        // so these lines must keep their order.
        tmpSum.X.bigNumModAdd(bigNumtmp1,          bigNumtmp1,  sysPara.EC_Q);
        tmpSum.X.bigNumModAdd(tmpSum.X,          bigNumtmp3,  sysPara.EC_Q);
        tmpSum.Y.bigNumModMulMont(elementAJ.Y,     bigNumtmp3,  sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp3.bigNumModMulMont(bigNumtmp2,     bigNumtmp2,  sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmpSum.X.bigNumModSub(bigNumtmp3,      tmpSum.X,    sysPara.EC_Q);
        // Y3 = r*(X1*H^2 - X3) - Y1*H^3.
        bigNumtmp1.bigNumModSub(bigNumtmp1,      tmpSum.X,    sysPara.EC_Q);
        bigNumtmp1.bigNumModMulMont(bigNumtmp1,  bigNumtmp2,     sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmpSum.Y.bigNumModSub(bigNumtmp1,      tmpSum.Y,    sysPara.EC_Q);

        this.sm9FpECPJAssign(tmpSum);
    }

    /* Jacobain射影坐标系下，点A + 点A => 点A */
    /*
        函数名: sm9FpECPDoubleJToJ
        功能: Jacobain射影坐标系下，点A + 点A => 点A
        输入: elementAJ -- 椭圆曲线点A
        输出: 该点 -- 椭圆曲线点2A
    */
    public void sm9FpECPDoubleJToJ(SM9FpECPJ elementAJ, SM9Curve sysPara)
    {
        BigNum bigNumtmp1;
        BigNum bigNumtmp2;
        BigNum bigNumtmp3;
        BigNum bigNumtmp4;
        BigNum bigNumtmp5;

        SM9FpECPJ tmpResult = new SM9FpECPJ();

        bigNumtmp1 = new BigNum();
        bigNumtmp2 = new BigNum();
        bigNumtmp3 = new BigNum();
        bigNumtmp4 = new BigNum();
        bigNumtmp5 = new BigNum();

        // tmp4 = Y^2, tmp1 = S = 4*X*Y^2 and tmp2 = 8*Y^4; repeated self-additions stand in for
        // multiplying by 4 and 8.
        bigNumtmp4.bigNumModMulMont(elementAJ.Y,        elementAJ.Y,        sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp1.bigNumModMulMont(bigNumtmp4,      elementAJ.X,        sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp1.bigNumModAdd(bigNumtmp1,           bigNumtmp1,         sysPara.EC_Q);
        bigNumtmp1.bigNumModAdd(bigNumtmp1,           bigNumtmp1,         sysPara.EC_Q);
        bigNumtmp2.bigNumModMulMont(bigNumtmp4,      bigNumtmp4,         sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp2.bigNumModAdd(bigNumtmp2,           bigNumtmp2,         sysPara.EC_Q);
        bigNumtmp2.bigNumModAdd(bigNumtmp2,           bigNumtmp2,         sysPara.EC_Q);
        bigNumtmp2.bigNumModAdd(bigNumtmp2,           bigNumtmp2,         sysPara.EC_Q);
        // tmp4 = a*Z^4 with a from sysPara.EC_Fp_A_Mont. tmp3 becomes M = 3*X^2 + a*Z^4, with tmp5
        // holding 2*X^2 so that X^2 + 2*X^2 gives 3*X^2.
        bigNumtmp4.bigNumModMulMont(elementAJ.Z,        elementAJ.Z,        sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp4.bigNumModMulMont(bigNumtmp4,      bigNumtmp4,         sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp4.bigNumModMulMont(bigNumtmp4,      sysPara.EC_Fp_A_Mont,        sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp3.bigNumModMulMont(elementAJ.X,        elementAJ.X,        sysPara.EC_Q, sysPara.EC_nConst_Q);
        bigNumtmp5.bigNumModAdd(bigNumtmp3,           bigNumtmp3,         sysPara.EC_Q);
        bigNumtmp3.bigNumModAdd(bigNumtmp3,         bigNumtmp5,         sysPara.EC_Q);
        bigNumtmp3.bigNumModAdd(bigNumtmp3,           bigNumtmp4,         sysPara.EC_Q);
        // X3 = M^2 - 2*S, done as two subtractions of S.
        tmpResult.X.bigNumModMulMont(bigNumtmp3,      bigNumtmp3,         sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmpResult.X.bigNumModSub(tmpResult.X,       bigNumtmp1,         sysPara.EC_Q);
        tmpResult.X.bigNumModSub(tmpResult.X,       bigNumtmp1,         sysPara.EC_Q);
        // Y3 = M*(S - X3) - 8*Y^4 and Z3 = 2*Y*Z. These read the original elementAJ, which is
        // unchanged because results go into tmpResult.
        bigNumtmp1.bigNumModSub(bigNumtmp1,           tmpResult.X,      sysPara.EC_Q);
        bigNumtmp1.bigNumModMulMont(bigNumtmp1,      bigNumtmp3,         sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmpResult.Z.bigNumModMulMont(elementAJ.Y,      elementAJ.Z,        sysPara.EC_Q, sysPara.EC_nConst_Q);
        tmpResult.Z.bigNumModAdd(tmpResult.Z,       tmpResult.Z,        sysPara.EC_Q);
        tmpResult.Y.bigNumModSub(bigNumtmp1,           bigNumtmp2,        sysPara.EC_Q);

        this.sm9FpECPJAssign(tmpResult);
    }
}
