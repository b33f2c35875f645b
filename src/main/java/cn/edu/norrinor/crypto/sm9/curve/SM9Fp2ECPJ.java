/*
 * A curve point over Fp2 in Jacobian coordinates, where (X,Y,Z) stands for the affine point
 * (X/Z^2, Y/Z^3) and every coordinate is a Montgomery-form value mod Q. AToJ lifts an affine
 * point, JAddA adds an affine point, and DoubleJ doubles. Scalar multiplication in SM9Fp2ECPA
 * chains these calls with the same object as both target and argument. To make that work, each
 * operation builds its result in a fresh temporary and copies it into this only as the last step.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.SM9Fp2;

/**
 * GF(Fp^2)曲线群元素的Jacobian坐标表示
 */
public class SM9Fp2ECPJ {

    public SM9Fp2 X=new SM9Fp2();
    public SM9Fp2 Y=new SM9Fp2();
    public SM9Fp2 Z=new SM9Fp2();

    public void sm9Fp2ECPJPrint(){
        this.X.sm9Fp2Print();
        this.Y.sm9Fp2Print();
        this.Z.sm9Fp2Print();
    }

    public void sm9Fp2ECPJReset(){
        this.X.sm9Fp2Reset();
        this.Y.sm9Fp2Reset();
        this.Z.sm9Fp2Reset();
    }

    public int sm9Fp2ECPJEquals(SM9Fp2ECPJ elementAJ){
        if(this.X.sm9Fp2Equals(elementAJ.X)!=1){
            return 0;
        }
        if(this.Y.sm9Fp2Equals(elementAJ.Y)!=1){
            return 0;
        }
        if(this.Z.sm9Fp2Equals(elementAJ.Z)!=1){
            return 0;
        }
        return 1;
    }

    public void sm9Fp2ECPJAssign(SM9Fp2ECPJ sourceJ){
        this.X.sm9Fp2Assign(sourceJ.X);
        this.Y.sm9Fp2Assign(sourceJ.Y);
        this.Z.sm9Fp2Assign(sourceJ.Z);

    }

    /**
     * Z is set to R mod Q, the Montgomery form of 1, so X and Y can be copied unchanged and coef1
     * must be cleared.
     */
    public void sm9Fp2ECPJAToJ(SM9Fp2ECPA elementAA,SM9Curve sysPara){
        this.X.sm9Fp2Assign(elementAA.X);
        this.Y.sm9Fp2Assign(elementAA.Y);
        this.Z.coef0.bigNumAssign(sysPara.EC_R_Q);//R
        this.Z.coef1.bigNumReset();
    }

    /**
     * Mixed addition of a Jacobian point and an affine point. With H = X2*Z1^2 - X1 and r =
     * Y2*Z1^3 - Y1, it computes Z3 = Z1*H, X3 = r^2 - H^3 - 2*X1*H^2 and Y3 = r*(X1*H^2 - X3) -
     * Y1*H^3. In the steps below, fp2Tmp3 holds H and later H^3, fp2Tmp2 holds r, and fp2Tmp1
     * holds H^2 and later X1*H^2.
     */
    public void sm9Fp2ECPJJAddA(SM9Fp2ECPJ elementAJ,SM9Fp2ECPA elementBA,SM9Curve sysPara){
        SM9Fp2 fp2Tmp1=new SM9Fp2();
        SM9Fp2 fp2Tmp2=new SM9Fp2();
        SM9Fp2 fp2Tmp3=new SM9Fp2();
        SM9Fp2ECPJ sumJTmp=new SM9Fp2ECPJ();

        //T2 = Z1 ^ 2
        fp2Tmp3.sm9Fp2Squ(elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T3 = T2 * Z1
        fp2Tmp2.sm9Fp2Mul(fp2Tmp3,elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T2 = T2 * X2
        fp2Tmp3.sm9Fp2Mul(fp2Tmp3,elementBA.X,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T2 = T2 - X1
        fp2Tmp3.sm9Fp2Sub(fp2Tmp3,elementAJ.X,sysPara.EC_Q);

        //Z3 = Z1 * T2
        sumJTmp.Z.sm9Fp2Mul(elementAJ.Z,fp2Tmp3,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T3 = T3 * Y2
        fp2Tmp2.sm9Fp2Mul(fp2Tmp2,elementBA.Y,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T3 = T3 - Y1
        fp2Tmp2.sm9Fp2Sub(fp2Tmp2,elementAJ.Y,sysPara.EC_Q);

        //T1 = T2 ^ 2
        fp2Tmp1.sm9Fp2Squ(fp2Tmp3,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T2 = T2 * T1
        fp2Tmp3.sm9Fp2Mul(fp2Tmp3,fp2Tmp1,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T1 = T1 * X1
        fp2Tmp1.sm9Fp2Mul(fp2Tmp1,elementAJ.X,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //X3 = 2 * T1
        sumJTmp.X.sm9Fp2Add(fp2Tmp1,fp2Tmp1,sysPara.EC_Q);

        //X3 = X3 + T2
        sumJTmp.X.sm9Fp2Add(sumJTmp.X,fp2Tmp3,sysPara.EC_Q);

        //Y3 = Y1 * T2
        sumJTmp.Y.sm9Fp2Mul(elementAJ.Y,fp2Tmp3,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //T2 = T3 ^ 2
        fp2Tmp3.sm9Fp2Squ(fp2Tmp2,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //X3 = T2 - X3
        sumJTmp.X.sm9Fp2Sub(fp2Tmp3,sumJTmp.X,sysPara.EC_Q);

        //T1 = T1 - X3
        fp2Tmp1.sm9Fp2Sub(fp2Tmp1,sumJTmp.X,sysPara.EC_Q);

        //T1 = T1 * T3
        fp2Tmp1.sm9Fp2Mul(fp2Tmp1,fp2Tmp2,sysPara.EC_Q,sysPara.EC_nConst_Q);

        //Y3 = T1 - Y3
        sumJTmp.Y.sm9Fp2Sub(fp2Tmp1,sumJTmp.Y,sysPara.EC_Q);

        // Inputs are read until the Y3 step, so writing into this any earlier would corrupt them
        // when elementAJ is this, as it is in SM9Fp2ECPAKp.
        this.sm9Fp2ECPJAssign(sumJTmp);
    }

    /**
     * Doubling with S = 4*X*Y^2, M = 3*X^2 + A*Z^4 and T = 8*Y^4 gives X' = M^2 - 2*S, Y' = M*(S -
     * X') - T and Z' = 2*Y*Z. Small multiples are formed by repeated self-addition instead of
     * multiplication.
     */
    public void sm9Fp2ECPJDoubleJ(SM9Fp2ECPJ elementAJ,SM9Curve sysPara){

        SM9Fp2 fp2Tmp1=new SM9Fp2();
        SM9Fp2 fp2Tmp2=new SM9Fp2();
        SM9Fp2 fp2Tmp3=new SM9Fp2();
        SM9Fp2 fp2Tmp4=new SM9Fp2();
        SM9Fp2 fp2Tmp5=new SM9Fp2();
        SM9Fp2ECPJ resJTmp=new SM9Fp2ECPJ();

        //T1=Y^2
        fp2Tmp4.sm9Fp2Squ(elementAJ.Y,sysPara.EC_Q,sysPara.EC_nConst_Q);
        //T2=X*T1
        fp2Tmp1.sm9Fp2Mul(fp2Tmp4,elementAJ.X,sysPara.EC_Q,sysPara.EC_nConst_Q);
        //T2=4*T2
        fp2Tmp1.sm9Fp2Add(fp2Tmp1,fp2Tmp1,sysPara.EC_Q);
        // Two self-additions turn X*Y^2 into 4*X*Y^2.
        fp2Tmp1.sm9Fp2Add(fp2Tmp1,fp2Tmp1,sysPara.EC_Q);
        //T3=T1^2
        fp2Tmp2.sm9Fp2Squ(fp2Tmp4,sysPara.EC_Q,sysPara.EC_nConst_Q);
        //T3=8*T3
        fp2Tmp2.sm9Fp2Add(fp2Tmp2,fp2Tmp2,sysPara.EC_Q);
        // Three self-additions turn Y^4 into 8*Y^4.
        fp2Tmp2.sm9Fp2Add(fp2Tmp2,fp2Tmp2,sysPara.EC_Q);
        fp2Tmp2.sm9Fp2Add(fp2Tmp2,fp2Tmp2,sysPara.EC_Q);
        //T1=Z^2
        fp2Tmp4.sm9Fp2Squ(elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);
        //T1=T1^2
        fp2Tmp4.sm9Fp2Mul(fp2Tmp4,fp2Tmp4,sysPara.EC_Q,sysPara.EC_nConst_Q);
        //T1=A*T1
        fp2Tmp4.sm9Fp2Mul(fp2Tmp4,sysPara.EC_Fp2_A_Mont,sysPara.EC_Q,sysPara.EC_nConst_Q);
        //T4=3*X^2
        fp2Tmp3.sm9Fp2Squ(elementAJ.X,sysPara.EC_Q,sysPara.EC_nConst_Q);
        // fp2Tmp5 holds 2*X^2, and adding X^2 to it gives 3*X^2.
        fp2Tmp5.sm9Fp2Add(fp2Tmp3,fp2Tmp3,sysPara.EC_Q);
        fp2Tmp3.sm9Fp2Add(fp2Tmp3,fp2Tmp5,sysPara.EC_Q);
        //T4=T4+T1
        fp2Tmp3.sm9Fp2Add(fp2Tmp3,fp2Tmp4,sysPara.EC_Q);

        //X'=T4^2-2*T2
        resJTmp.X.sm9Fp2Squ(fp2Tmp3,sysPara.EC_Q,sysPara.EC_nConst_Q);
        resJTmp.X.sm9Fp2Sub(resJTmp.X,fp2Tmp1,sysPara.EC_Q);
        resJTmp.X.sm9Fp2Sub(resJTmp.X,fp2Tmp1,sysPara.EC_Q);

        //Y'=T4*(T2-X')-T3, Z'=2*Y*Z
        fp2Tmp1.sm9Fp2Sub(fp2Tmp1,resJTmp.X,sysPara.EC_Q);
        fp2Tmp1.sm9Fp2Mul(fp2Tmp1,fp2Tmp3,sysPara.EC_Q,sysPara.EC_nConst_Q);
        // This step still reads the original Y and Z, which are untouched because results go to
        // resJTmp; a point with Z zero keeps Z zero here.
        resJTmp.Z.sm9Fp2Mul(elementAJ.Y,elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);
        resJTmp.Z.sm9Fp2Add(resJTmp.Z,resJTmp.Z,sysPara.EC_Q);
        resJTmp.Y.sm9Fp2Sub(fp2Tmp1,fp2Tmp2,sysPara.EC_Q);

        // Copying happens only after all reads of elementAJ, so the call stays correct when
        // elementAJ is this.
        this.sm9Fp2ECPJAssign(resJTmp);

    }
}
