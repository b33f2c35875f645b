/*
 * Parses one concatenated hex string into the curve's constants, field by field in a fixed order:
 * Q, its 8-character reduction factor, R and RR for Q, then the same four for N, then A, B, the
 * base point's X and Y, and the constant one. Each 64-character field is turned into bytes by
 * CommonUtil.hexStringToInt and then into a BigNum by intToBigNum. After each field the string is
 * shortened, so every read starts at index 0.
 */
package cn.edu.norrinor.crypto.sm9.curve;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

public class Secp256k1SysPara {
	//Secp256k1曲线系统常量
	
	//曲线系统常量，模数
	public BigNum EC_Q = new BigNum();//曲线系统常量，参数Q
	/**
	 * Read from 8 hex characters, so the value is at most 0xFFFFFFFF; a long holds it without sign
	 * trouble.
	 */
	public long EC_nConst_Q = 0;//Montgomery规约中的缩减因子
	public BigNum EC_R_Q = new BigNum();//规约中间变量，R=(2^256 % Q)
	public BigNum EC_RR_Q = new BigNum();//规约中间变量，RR = (R^2) % Q
	
	//曲线系统常量，子群阶
	public BigNum EC_N = new BigNum();//曲线系统常量，子群阶
	public long EC_nConst_N = 0;//Montgomery规约中的缩减因子
	public BigNum EC_R_N = new BigNum();//规约中间变量，R=(2^256 % N)
	public BigNum EC_RR_N = new BigNum();//规约中间变量，RR = (R^2) % N
	
	//曲线系统常量，参数A
	public BigNum EC_Fp_A_Mont = new BigNum();
	public BigNum EC_Fp_B_Mont = new BigNum();//曲线系统常量，参数B
	public Secp256k1FpECPA EC_Fp_G_Mont = new Secp256k1FpECPA();//椭圆曲线上的基点G
	
	//曲线系统常量，1
	public BigNum EC_One = new BigNum();
	
	/**
	 * The input needs 11 × 64 + 2 × 8 = 720 hex characters. A shorter string throws
	 * StringIndexOutOfBoundsException. The 64-character fields must use uppercase digits, because
	 * hexStringToInt accepts no others.
	 */
	public Secp256k1SysPara(String secpPara) {

		CommonUtil com = new CommonUtil();//工具函数
		String strBuff = secpPara;
		// 64 hex characters are 32 bytes, which is exactly the eight 32-bit words that intToBigNum
		// can fill.
		String tmp = strBuff.substring(0, 64);
		int[] buff =  com.hexStringToInt(tmp);
		
		EC_Q.bigNumAssign(com.intToBigNum(buff));
		// Drops the field just parsed, so the next substring(0, n) reads the following field.
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 8);
		EC_nConst_Q = Long.parseLong(tmp,16);
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_R_Q.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_RR_Q.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_N.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 8);
		EC_nConst_N = Long.parseLong(tmp,16);
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_R_N.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_RR_N.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_Fp_A_Mont.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_Fp_B_Mont.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		// The coordinates are written in place into the point object that the field initializer
		// created.
		EC_Fp_G_Mont.X.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		EC_Fp_G_Mont.Y.bigNumAssign(com.intToBigNum(buff));
		strBuff = strBuff.substring(tmp.length());
		
		tmp = strBuff.substring(0, 64);
		buff = com.hexStringToInt(tmp);
		// The last field is not cut from the string, so any characters after character 720 are
		// ignored.
		EC_One.bigNumAssign(com.intToBigNum(buff));
		
	}
	
}
