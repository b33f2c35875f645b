/*
 * Implements arithmetic on elements a0 + a1·v over SM9Fp2, where v·v equals the factor applied by
 * sm9Fp2MulMu. Each operation writes its result into this object and passes coefficient work to
 * SM9Fp2, along with the caller's modulus and, for multiplications, ModuleConst. Multiplicative
 * operations build the result in a fresh temporary and copy it in last, so this may also be an
 * operand.
 */
package cn.edu.norrinor.crypto.sm9.basic;

import cn.edu.norrinor.crypto.sm9.config.Macro;

/**
 * 双二次扩域处理类
 *
 */
public class SM9Fp4 {
	/**
	 * coef0 is the part free of v and coef1 is the coefficient of v.
	 */
	public SM9Fp2 coef0;
	public SM9Fp2 coef1;

	public SM9Fp4() {
		coef0 = new SM9Fp2();
		coef1 = new SM9Fp2();
	}

	/**
	 * 输出所有非零十六进制系数
	 */
	public void sm9Fp4Print() {
		coef0.sm9Fp2Print();
		coef1.sm9Fp2Print();
	}

	/**
	 * 重置系数为0
	 */
	public void sm9Fp4Reset() {
		coef0.sm9Fp2Reset();
		coef1.sm9Fp2Reset();
	}

	/**
	 * 二次扩域元素赋值
	 * 
	 * @param source 源元素
	 */
	public void sm9Fp4Assign(SM9Fp4 source) {
		coef0.sm9Fp2Assign(source.coef0);
		coef1.sm9Fp2Assign(source.coef1);
	}

	/**
	 * 设置二次扩域元素为1
	 */
	public void sm9Fp4SetOne() {
		sm9Fp4Reset();
		// One is a0 = 1, a1 = 0; after the reset only the lowest word of coef0's first coefficient
		// needs setting.
		coef0.coef0.big[0] = 1;
	}

	/**
	 * 判断 this 是否为0
	 * 
	 * @return 零返回1，非零返回0
	 */
	public int sm9Fp4IsZero() {
		// Returns WRONG as soon as either half is nonzero, so coef1 is only checked when coef0 is
		// zero.
		if (coef0.sm9Fp2IsZero() == Macro.WRONG)
			return Macro.WRONG;
		if (coef1.sm9Fp2IsZero() == Macro.WRONG)
			return Macro.WRONG;
		return Macro.RIGHT;
	}

	/**
	 * 判断 this 是否为1
	 * 
	 * @return 为1返回1，否则返回0
	 */
	public int sm9Fp4IsOne() {
		if (coef0.sm9Fp2IsOne() == Macro.WRONG)
			return Macro.WRONG;
		if (coef1.sm9Fp2IsZero() == Macro.WRONG)
			return Macro.WRONG;
		return Macro.RIGHT;
	}

	/**
	 * this 与参数比较
	 * 
	 * @param element 比较的元素
	 * @return 相等返回1，否则返回0
	 */
	public int sm9Fp4Equals(SM9Fp4 element) {
		int res = 0;
		res = coef0.sm9Fp2Equals(element.coef0);
		if (res == Macro.WRONG)
			return Macro.WRONG;
		res = coef1.sm9Fp2Equals(element.coef1);
		if (res == Macro.WRONG)
			return Macro.WRONG;
		return Macro.RIGHT;
	}

	/**
	 * 二次扩域元素加
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4Add(SM9Fp4 elementA, SM9Fp4 elementB, BigNum bigModule) {
		coef0.sm9Fp2Add(elementA.coef0, elementB.coef0, bigModule);
		coef1.sm9Fp2Add(elementA.coef1, elementB.coef1, bigModule);
	}

	/**
	 * 二次扩域元素减
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4Sub(SM9Fp4 elementA, SM9Fp4 elementB, BigNum bigModule) {
		coef0.sm9Fp2Sub(elementA.coef0, elementB.coef0, bigModule);
		coef1.sm9Fp2Sub(elementA.coef1, elementB.coef1, bigModule);
	}

	/**
	 * 二次扩域元素乘
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4Mul(SM9Fp4 elementA, SM9Fp4 elementB, BigNum bigModule, long ModuleConst) {
		// 临时变量
		SM9Fp2 v0, v1, v2, v3;
		SM9Fp4 tmp;

		v0 = new SM9Fp2();
		v1 = new SM9Fp2();
		v2 = new SM9Fp2();
		v3 = new SM9Fp2();
		tmp = new SM9Fp4();

		// step1:v0 = coef0 * other.coef0
		v0.sm9Fp2Mul(elementA.coef0, elementB.coef0, bigModule, ModuleConst);
		// step2:v1 = coef1 * other.coef1
		v1.sm9Fp2Mul(elementA.coef1, elementB.coef1, bigModule, ModuleConst);
		// step3:tmp.coef0 = v1 * u + v0;
		tmp.coef0.sm9Fp2MulMu(v1, bigModule);
		tmp.coef0.sm9Fp2Add(tmp.coef0, v0, bigModule);
		// step4:v2 = coef0 + coef1; v3 = other.coef0 + other.coef1; v2 = v2 * v3;
		v2.sm9Fp2Add(elementA.coef0, elementA.coef1, bigModule);
		v3.sm9Fp2Add(elementB.coef0, elementB.coef1, bigModule);
		// (a0+a1)(b0+b1) minus a0b0 and a1b1 leaves a0b1 + a1b0, so the product needs three Fp2
		// multiplications instead of four.
		tmp.coef1.sm9Fp2Mul(v2, v3, bigModule, ModuleConst);
		// step5:v2 = v2 - v0; v2 = v2 - v1;
		tmp.coef1.sm9Fp2Sub(tmp.coef1, v0, bigModule);
		tmp.coef1.sm9Fp2Sub(tmp.coef1, v1, bigModule);

		// Copying from tmp last lets elementA, elementB and this be one object, as sm9Fp4Exp does
		// with tmp.sm9Fp4Mul(tmp, tmp, ...).
		sm9Fp4Assign(tmp);
	}

	/**
	 * 二次扩域元素平方
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4Squ(SM9Fp4 elementA, BigNum bigModule, long ModuleConst) {
		SM9Fp2 v0, v1, v2;
		SM9Fp4 tmp;

		v0 = new SM9Fp2();
		v1 = new SM9Fp2();
		v2 = new SM9Fp2();
		tmp = new SM9Fp4();

		// v0·v2 = (a0 - a1)(a0 - u·a1) = a0² - a0a1 - u·a0a1 + u·a1²; adding v1 = a0a1 here and
		// u·a0a1 below gives coef0 = a0² + u·a1² from two multiplications.
		v0.sm9Fp2Sub(elementA.coef0, elementA.coef1, bigModule);
		v2.sm9Fp2MulMu(elementA.coef1, bigModule);
		v2.sm9Fp2Sub(elementA.coef0, v2, bigModule);

		v1.sm9Fp2Mul(elementA.coef0, elementA.coef1, bigModule, ModuleConst);
		v0.sm9Fp2Mul(v0, v2, bigModule, ModuleConst);
		v0.sm9Fp2Add(v0, v1, bigModule);

		// coef1 is 2·a0·a1, formed by addition rather than another multiplication.
		tmp.coef1.sm9Fp2Add(v1, v1, bigModule);
		tmp.coef0.sm9Fp2MulMu(v1, bigModule);
		tmp.coef0.sm9Fp2Add(tmp.coef0, v0, bigModule);

		sm9Fp4Assign(tmp);
	}

	/**
	 * 二次扩域元素求逆
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4GetInv(SM9Fp4 elementA, BigNum bigModule, long ModuleConst, BigNum bigRrM) {
		SM9Fp2 v1, v2;
		SM9Fp4 tmp;
		v1 = new SM9Fp2();
		v2 = new SM9Fp2();
		tmp = new SM9Fp4();

		// 计算v1
		v1.sm9Fp2Mul(elementA.coef0, elementA.coef0, bigModule, ModuleConst);
		v2.sm9Fp2Mul(elementA.coef1, elementA.coef1, bigModule, ModuleConst);
		v2.sm9Fp2MulMu(v2, bigModule);
		v1.sm9Fp2Sub(v1, v2, bigModule);

		v2.sm9Fp2GetInv(v1, bigModule, bigRrM, ModuleConst);
		tmp.coef0.sm9Fp2Mul(elementA.coef0, v2, bigModule, ModuleConst);

		// Subtracting from a reset v1 forms -a1, the conjugate's v coefficient.
		v1.sm9Fp2Reset();
		v1.sm9Fp2Sub(v1, elementA.coef1, bigModule);
		tmp.coef1.sm9Fp2Mul(v1, v2, bigModule, ModuleConst);

		sm9Fp4Assign(tmp);
	}

	/**
	 * 二次扩域元素求相反数
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4GetMinus(SM9Fp4 elementA, BigNum bigModule) {
		coef0.sm9Fp2GetMinus(elementA.coef0, bigModule);
		coef1.sm9Fp2GetMinus(elementA.coef1, bigModule);
	}

	/**
	 * 二次扩域元素求幂
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4Exp(SM9Fp4 elementA, BigNum bigE, BigNum bigModule, long ModuleConst) {
		int bitlen = 0;
		int i = 0;
		long check = 0;
		// flag[k] masks bit k of a 32-bit word held in a long; the L suffix on the last entry
		// keeps it positive.
		long[] flag = new long[] { 0x00000001, 0x00000002, 0x00000004, 0x00000008, 0x00000010, 0x00000020, 0x00000040,
				0x00000080, 0x00000100, 0x00000200, 0x00000400, 0x00000800, 0x00001000, 0x00002000, 0x00004000,
				0x00008000, 0x00010000, 0x00020000, 0x00040000, 0x00080000, 0x00100000, 0x00200000, 0x00400000,
				0x00800000, 0x01000000, 0x02000000, 0x04000000, 0x08000000, 0x10000000, 0x20000000, 0x40000000,
				0x80000000L };
		SM9Fp4 tmp;
		tmp = new SM9Fp4();

		// Left-to-right square-and-multiply: tmp starts at elementA for the top bit, so the loop
		// begins at bitlen - 2. For e = 5 (binary 101), bitlen is 3: i = 1 squares to a², i = 0
		// squares to a⁴ and multiplies to a⁵.
		bitlen = bigE.getBigNumBitLen();
		if (bitlen != 0) {
			tmp.sm9Fp4Assign(elementA);
			for (i = bitlen - 2; i >= 0; i--) {
				tmp.sm9Fp4Mul(tmp, tmp, bigModule, ModuleConst);
				// Bit i lives in word i / 32, at position i % 32.
				check = bigE.big[i / 32] & flag[i % 32];
				if (check != 0) {
					tmp.sm9Fp4Mul(tmp, elementA, bigModule, ModuleConst);
				}
			}
		} else {
			// A zero exponent yields one.
			tmp.sm9Fp4SetOne();
		}
		sm9Fp4Assign(tmp);
	}

	/**
	 * 二次扩域元素求最终结果
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4GetLastRes(BigNum bigModule) {
		coef0.sm9Fp2GetLashRes(bigModule);
		coef1.sm9Fp2GetLashRes(bigModule);
	}

	/**
	 * 获取二次扩域元素随机值
	 * 
	 * @param（this)：模块类型
	 */
	public void sm9Fp4GetRandom() {
		coef0.sm9Fp2GetRandom();
		coef1.sm9Fp2GetRandom();
	}

	/**
	 * 二次扩域元素的frobenius映射
	 * 
	 * @param bigVq Frobenius映射常数
	 */
	public void sm9Fp4FrobMap(SM9Fp4 elementA, BigNum bigVq, BigNum bigModule, long ModuleConst) {
		// Each coefficient is mapped separately; only coef1 carries v, so only it is scaled by the
		// caller's bigVq.
		coef0.sm9Fp2FrobMap(elementA.coef0, bigModule);
		coef1.sm9Fp2FrobMap(elementA.coef1, bigModule);
		coef1.sm9Fp2MulCon(coef1, bigVq, bigModule, ModuleConst);
	}

	/**
	 * 二次扩域元素与二次扩域常数相乘
	 * 
	 * @param elementB:SM9Fp2
	 */
	public void sm9Fp4MulCon(SM9Fp4 elementA, SM9Fp2 elementB, BigNum bigModule, long ModuleConst) {
		coef0.sm9Fp2Mul(elementA.coef0, elementB, bigModule, ModuleConst);
		coef1.sm9Fp2Mul(elementA.coef1, elementB, bigModule, ModuleConst);
	}

	/**
	 * 二次扩域元素乘以大数
	 * 
	 * @param bigB:大数
	 */
	public void sm9Fp4MulConBigNum(SM9Fp4 elementA, BigNum bigB, BigNum bigModule, long ModuleConst) {
		coef0.sm9Fp2MulCon(elementA.coef0, bigB, bigModule, ModuleConst);
		coef1.sm9Fp2MulCon(elementA.coef1, bigB, bigModule, ModuleConst);
	}

	/**
	 * 二次扩域元素乘以υ
	 */
	public void sm9Fp4MulUpsilon(SM9Fp4 elementA, BigNum bigModule) {
		SM9Fp4 tmp;
		tmp = new SM9Fp4();
		// Because v·v equals u, (a0 + a1·v)·v = u·a1 + a0·v; the halves swap through tmp, so
		// elementA may be this.
		tmp.coef0.sm9Fp2MulMu(elementA.coef1, bigModule);
		tmp.coef1.sm9Fp2Assign(elementA.coef0);
		sm9Fp4Assign(tmp);
	}

	/**
	 * 二次扩域元素乘以υ^2
	 */
	public void sm9Fp4MulUpsilon2(SM9Fp4 elementA, BigNum bigModule) {
		SM9Fp4 tmp;
		tmp = new SM9Fp4();

		// Here both coefficients are scaled by u alike, with no swap.
		tmp.coef0.sm9Fp2MulMu(elementA.coef0, bigModule);
		tmp.coef1.sm9Fp2MulMu(elementA.coef1, bigModule);
		sm9Fp4Assign(tmp);
	}
}
