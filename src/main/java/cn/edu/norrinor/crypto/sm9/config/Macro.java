/*
 * Shared constants: int truth values returned by comparisons, the 32-bit word layout held in
 * longs, sign flags, and the big-number size.
 */
package cn.edu.norrinor.crypto.sm9.config;

/**
 * 宏
 *
 */
public class Macro {
	// 布尔宏定义
	public static final int RIGHT = 1;
	public static final int WRONG = 0;

	// 字配置
	public static final int WordLen = 32;
	public static final int ByteLen = 8;
	public static final int WordByteLen = WordLen / ByteLen;
	public static final long LSBOfWord = 0x0000000000000001;
	public static final long MSBOfWord = 0x0000000080000000L;

	// 浮点宏定义
	public static final long Plus = 0x00000000;
	public static final long Minus = 0x00000001;

	// 大数配置参数
	public static final int BNBitLen = 256;
	/**
	 * 256 / 32 gives 8 words per big number.
	 */
	public static final int BNWordLen = BNBitLen / WordLen;
}
