/*
 * Holds one SM9 parameter set, all in public fields that the constructor fills once from a single
 * hex string. The set covers integers such as Q and N with their Montgomery helpers, the curve
 * coefficients and generators over Fp and Fp2, and further constants. The point classes in this
 * package read Q, EC_nConst_Q, EC_R_Q, EC_RR_Q and EC_Fp2_A_Mont from an instance on every
 * operation. Changing one of those fields therefore changes every later point result computed with
 * that instance.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;
import cn.edu.norrinor.crypto.sm9.basic.SM9Fp2;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

/**
 * 国密SM9系统曲线类定义
 */
public class SM9Curve {

    //model:Y^2=X^3+AX+B
    public BigNum EC_T=new BigNum();//equal to u
    public BigNum EC_Trace=new BigNum();
    public BigNum EC_6T2=new BigNum();
    public BigNum EC_Q=new BigNum();        //order of Fp
    /**
     * Passed together with EC_Q as the last argument of every Fp2 multiply and square in the point
     * classes.
     */
    public long EC_nConst_Q;                //Montgomery constant for Q
    /**
     * R mod Q is the Montgomery form of 1, so SM9Fp2ECPJAToJ uses this value as the Z coordinate
     * of a freshly lifted point.
     */
    public BigNum EC_R_Q=new BigNum();      //R_Q=2^256 mod Q
    /**
     * SM9Fp2ECPAJToA passes this to sm9Fp2GetInv together with EC_Q and EC_nConst_Q.
     */
    public BigNum EC_RR_Q=new BigNum();     //RR_Q=2^512 mod Q
    public BigNum EC_N=new BigNum();        //order of group G
    /**
     * These are read straight after N in the same layout as the Q group: an 8-digit constant, then
     * R, then RR.
     */
    public long EC_nConst_N;
    public BigNum EC_R_N=new BigNum();
    public BigNum EC_RR_N=new BigNum();

    public BigNum EC_Fp_A_Mont=new BigNum();             //A in montgomery format
    public BigNum EC_Fp_B_Mont=new BigNum();             //B in montgomery format
    /**
     * Filled from two consecutive 64-digit fields, X first and then Y.
     */
    public SM9FpECPA EC_Fp_G_Mont=new SM9FpECPA();       //generator point of group G1
    /**
     * Each Fp2 value is read as coef0 followed by coef1, so it takes two consecutive 64-digit
     * fields; SM9Fp2ECPJDoubleJ multiplies by this A.
     */
    public SM9Fp2 EC_Fp2_A_Mont=new SM9Fp2();            //A in montgomery format
    public SM9Fp2 EC_Fp2_B_Mont=new SM9Fp2();            //B in montgomery format
    /**
     * Filled from four fields in the order X.coef0, X.coef1, Y.coef0, Y.coef1.
     */
    public SM9Fp2ECPA EC_Fp2_G_Mont=new SM9Fp2ECPA();    //generator point of group G2
    public BigNum EC_Vq_Mont=new BigNum();
    public BigNum EC_Wq_Mont=new BigNum();
    public BigNum EC_W2q_Mont=new BigNum();
    public BigNum EC_Root_Mont=new BigNum();
    public BigNum EC_One=new BigNum();
    public BigNum EC_4_Inv_Mont=new BigNum();

    // Parses the curve parameters from one concatenated hex string:
    // 64 hex digits per big number, 8 hex digits per Montgomery constant
    public SM9Curve(String strCurve){
        CommonUtil com=new CommonUtil();
        String strBuff=strCurve;
        // Every field follows the same steps: take the next 64 digits, convert them with
        // hexStringToInt and intToBigNum, copy the result into the preallocated field, then drop
        // those digits from strBuff. The input needs 27 such fields plus two 8-digit constants,
        // 1744 digits in total, or substring throws StringIndexOutOfBoundsException.
        String tmp=strBuff.substring(0,64);
        int buff[]=com.hexStringToInt(tmp);
        EC_T.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Trace.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_6T2.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Q.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,8);
        // A long keeps an 8-digit value above 0x7FFFFFFF positive; parseLong throws
        // NumberFormatException if these digits are not hex.
        EC_nConst_Q=Long.parseLong(tmp,16);
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_R_Q.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_RR_Q.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_N.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,8);
        EC_nConst_N=Long.parseLong(tmp,16);
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_R_N.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_RR_N.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp_A_Mont.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp_B_Mont.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp_G_Mont.X.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp_G_Mont.Y.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_A_Mont.coef0.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_A_Mont.coef1.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_B_Mont.coef0.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_B_Mont.coef1.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_G_Mont.X.coef0.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_G_Mont.X.coef1.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_G_Mont.Y.coef0.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Fp2_G_Mont.Y.coef1.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Vq_Mont.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Wq_Mont.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_W2q_Mont.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_Root_Mont.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        EC_One.bigNumAssign(com.intToBigNum(buff));
        strBuff=strBuff.substring(tmp.length());

        tmp=strBuff.substring(0,64);
        buff=com.hexStringToInt(tmp);
        // strBuff is not trimmed after this last field, so any characters beyond digit 1744 are
        // ignored.
        EC_4_Inv_Mont.bigNumAssign(com.intToBigNum(buff));

    }
}
