/*
 * An affine point on the curve over Fp2, whose coordinates are two Fp2 values. It gives a Jacobian
 * point back its affine form, and it does scalar multiplication by lifting to SM9Fp2ECPJ, running
 * double-and-add there and converting back once at the end. An all-zero point stands for the
 * result both when k is zero and when Z is zero. The equality method returns 1 or 0.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;
import cn.edu.norrinor.crypto.sm9.basic.SM9Fp2;

/**
 * GF(Fp^2)曲线群元素的仿射坐标表示
 */
public class SM9Fp2ECPA {

    public SM9Fp2 X=new SM9Fp2();
    public SM9Fp2 Y=new SM9Fp2();

    public void sm9Fp2ECPAPrint(){
        this.X.sm9Fp2Print();
        this.Y.sm9Fp2Print();
    }

    public void sm9Fp2ECPAReset(){
        this.X.sm9Fp2Reset();
        this.Y.sm9Fp2Reset();
    }

    public int sm9Fp2ECPAEquals(SM9Fp2ECPA elementA_A){
        if(this.X.sm9Fp2Equals(elementA_A.X)!=1){
            return 0;
        }
        if(this.Y.sm9Fp2Equals(elementA_A.Y)!=1){
            return 0;
        }
        return 1;
    }

    public void sm9Fp2ECPAAssign(SM9Fp2ECPA sourceA){
        this.X.sm9Fp2Assign(sourceA.X);
        this.Y.sm9Fp2Assign(sourceA.Y);
    }

    // Jacobian to affine: x = X/Z^2, y = Y/Z^3
    public void sm9Fp2ECPAJToA(SM9Fp2ECPJ elementAJ,SM9Curve sysPara){
        SM9Fp2 fp2Tmp=new SM9Fp2();
        SM9Fp2ECPA tmp=new SM9Fp2ECPA();

        // A zero Z marks the point at infinity, which is returned as the all-zero affine point.
        if(elementAJ.Z.sm9Fp2IsZero()==1){
            this.sm9Fp2ECPAReset();
            return;
        }
        fp2Tmp.sm9Fp2Squ(elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);
        fp2Tmp.sm9Fp2Mul(fp2Tmp,elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);
        // Only one inversion is done: Z^3 is inverted, and Z^-2 is then derived from Z^-3 by one
        // more multiplication by Z.
        fp2Tmp.sm9Fp2GetInv(fp2Tmp,sysPara.EC_Q,sysPara.EC_RR_Q,sysPara.EC_nConst_Q);
        tmp.Y.sm9Fp2Mul(elementAJ.Y,fp2Tmp,sysPara.EC_Q,sysPara.EC_nConst_Q);

        // Z^-3 times Z gives Z^-2, which scales X.
        fp2Tmp.sm9Fp2Mul(fp2Tmp,elementAJ.Z,sysPara.EC_Q,sysPara.EC_nConst_Q);
        tmp.X.sm9Fp2Mul(elementAJ.X,fp2Tmp,sysPara.EC_Q,sysPara.EC_nConst_Q);

        this.sm9Fp2ECPAAssign(tmp);
    }

    public void sm9Fp2ECPAKp(SM9Fp2ECPA elementA,BigNum bigK,SM9Curve sysPara){

        int bitLen=0;
        int i=0;
        SM9Fp2ECPA tmp=new SM9Fp2ECPA();
        SM9Fp2ECPJ tmpJ=new SM9Fp2ECPJ();
        long check=0;
        long flag[]={0x00000001,0x00000002,0x00000004,0x00000008,
                     0x00000010,0x00000020,0x00000040,0x00000080,
                     0x00000100,0x00000200,0x00000400,0x00000800,
                     0x00001000,0x00002000,0x00004000,0x00008000,
                     0x00010000,0x00020000,0x00040000,0x00080000,
                     0x00100000,0x00200000,0x00400000,0x00800000,
                     0x01000000,0x02000000,0x04000000,0x08000000,
                     0x10000000,0x20000000,0x40000000,0x80000000L};

        // A zero scalar yields the all-zero point without any curve arithmetic.
        bitLen=bigK.getBigNumBitLen();
        if(bitLen==0){
            this.sm9Fp2ECPAReset();
            return;
        }
        tmpJ.sm9Fp2ECPJReset();
        // The accumulator starts at the point itself because the top bit of k is always 1. For k=5
        // (101b): bitLen is 3; at i=1 it doubles to 2P and bit 1 is 0; at i=0 it doubles to 4P,
        // bit 0 is 1, and it adds to reach 5P.
        tmpJ.sm9Fp2ECPJAToJ(elementA,sysPara);
        // left-to-right double-and-add, starting below the top bit
        for(i=bitLen-2;i>=0;i--){
            tmpJ.sm9Fp2ECPJDoubleJ(tmpJ,sysPara);
            // bigK.big is indexed as 32-bit words with the low word first, and flag[i%32] selects
            // bit i%32 within word i/32.
            check=bigK.big[i/32]&flag[i%32];
            if(check!=0){
                tmpJ.sm9Fp2ECPJJAddA(tmpJ,elementA,sysPara);
            }
        }
        tmp.sm9Fp2ECPAJToA(tmpJ,sysPara);
        this.sm9Fp2ECPAAssign(tmp);
    }
}
