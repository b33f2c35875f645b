/*
 * Converts between uppercase hex strings, int arrays holding one byte per element, byte arrays and
 * BigNum's eight 32-bit words. Hex goes to BigNum through hexStringToInt and then intToBigNum.
 * BigNum goes back to bytes through bigNumToInt and then intToByte. The byte forms are big-endian,
 * while big[0] is the least significant word. Copy, XOR, compare and random helpers sit alongside.
 */
package cn.edu.norrinor.crypto.sm9.utils;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;

import java.security.SecureRandom;
import java.util.Random;

public class CommonUtil {

	/**
	 * 把16进制的字符串转成二进制
	 * @param hexString
	 * @return
	 */
	public int[] hexStringToInt(String hexString) {
		// Null or empty input returns null. An odd length drops the last character, so "ABC" gives
		// {0xAB}. Any lowercase or non-hex character makes the whole result null.
		if(hexString == null || hexString.equals("")) {
			return null;  
		}
		int length = hexString.length()/2;
		char[] hexChars = hexString.toCharArray();
		int[] bytes = new int[length];
		
		String hexDigits = "0123456789ABCDEF";
		
		for(int i = 0; i < length; i++) {
			int pos = i * 2;
			int h = hexDigits.indexOf(hexChars[pos]);
			int l = hexDigits.indexOf(hexChars[pos+1]);
			if(h == -1 || l == -1) {
				return null;
			}
			// Joins the two nibbles into one value, e.g. "1F" gives h=1 and l=15, so the result is
			// 0x1F = 31.
			bytes[i] = ((h << 4) & 0xff) | (l & 0xff);
		}
		return bytes;
	}
	
	/**
	 * 把二进制的数据转成16进制的字符串
	 * @param byteArray
	 * @return
	 */
	public String intToHexString(int[] byteArray) {
		String tmp = "";
		int length = byteArray.length;
		int i = 0;
		for(i = 0; i < length; i++) {
			// The 0xff mask keeps only the low byte, and %02X pads it, so 5 becomes "05".
			tmp += String.format("%02X", (byteArray[i] & 0xff));
		}
		return tmp;
	}
	
	/*
	* 不是小端，按照大数（8个small）从左到右构成
	*/
	public BigNum intToBigNum(int[] bt) {
		BigNum BN = new BigNum();
		int Explen = 0;
		int Rem = 0;
		int i = 0;
		int j = 0;
		
		// Counts words rounding up: 32 bytes need 8 words, while 33 bytes need 9, which exceeds 8
		// and returns null. An empty array skips both loops.
		Explen = bt.length >> 2;
		Rem = bt.length & 3;
		if (Rem != 0) {
			Explen++;
		}
		if (Explen > 8) {
			return null;
		}
		// Takes whole 4-byte groups from the end, so {01,02,03,04} becomes big[0]=0x01020304. The
		// loop stops before the Rem leading bytes.
		for (i = bt.length - 1, j=0; i >=  Rem; i = i - 4) {
			BN.big[j] = (bt[i] & 0xFFFFFFFFl);
			BN.big[j] = (BN.big[j]| (( bt[i-1] << 8)) & 0xFFFFFFFFl);
			BN.big[j] = (BN.big[j]| (( bt[i-2] << 16)) & 0xFFFFFFFFl);
			BN.big[j] = (BN.big[j]| (( bt[i-3] << 24)) & 0xFFFFFFFFl);
			j++;
		}
		// The Rem leading bytes form the top partial word. For {AA,01,02,03,04}, big[0] is
		// 0x01020304 and big[1] is 0xAA.
		for (i = 0; i < Rem; i++) {
			BN.big[j] = ((BN.big[j] << 8) & 0xFFFFFFFFl);
			BN.big[j] = (BN.big[j] | (bt[i] & 0xFFFFFFFFl));
		}
		
		return BN;
		
	}
	
	public int[] bigNumToInt(BigNum BN) {
		int i = 0;
		long W = 0;
		int[] byteBuff = new int[32];  //32*8/8*8=32
		int pos = 0;
		// Writes big[7] down to big[0], four bytes each and most significant byte first, giving 32
		// bytes. This assumes each word holds at most 32 bits.
		for (i = 7; i >=0; i--) {
			W = BN.big[i];
			byteBuff[pos++] = (int) ((W&(~0xFFFFFFl)) >> 24);
			byteBuff[pos++] = (int) ((W&(0xFFl <<16)) >> 16);
			byteBuff[pos++] = (int) ((W&(0xFFl <<8)) >> 8);
			byteBuff[pos++] = (int) (W&0xFFl);
		}
		return byteBuff;
	}
	
	/**
	 * 用于实现int[] --> byte[]
	 * @param bt
	 * @return
	 */
	public byte[] intToByte(int[] bt) {
		int length = bt.length;
		byte[] tmp = new byte[length];
		for(int i = 0; i < length; i++) {
			int buff = bt[i];
			// The cast keeps the low 8 bits, so 255 becomes -1.
			tmp[i] = (byte)buff;
		}
		return tmp;
	}
	
	/**
	 * 用于实现byte[] --> int[]
	 * @param bt
	 * @return
	 */
	public int[] byteToInt(byte[] bt) {
		int length = bt.length;
		int[] tmp = new int[length];
		int i = 0;
		for(i = 0; i < length; i++) {
			// Masking maps signed bytes back to 0..255, so -1 becomes 255.
			tmp[i] = (bt[i] & 0xff);
		}
		return tmp;
	}
	
	/**
	 * byte[] --> Bignum
	 * @param bt
	 * @return
	 */
	public BigNum byteToBigNum(byte[] bt) {
		BigNum bigNum = new BigNum();
		bigNum.bigNumAssign(intToBigNum(byteToInt(bt)));
		return bigNum;
	}
	
	/**
	 * Bignum --> byte[]
	 * @param BN
	 * @return
	 */
	public byte[] bigNumToByte(BigNum BN) {
		return intToByte(bigNumToInt(BN));
	}
	
	/**
	 * byte[] --> 16进制string
	 * @param bt
	 * @return
	 */
	public String byteToString(byte[] bt) {
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < bt.length; i++) {
			// toHexString does not pad, so single digits get a leading '0'. Uppercase matches the
			// form that hexStringToInt reads.
			String hex = Integer.toHexString(bt[i] & 0xff);
			if(hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		
		return sb.toString();
	}
	
	public byte[] hexStringToByte(String hexStr) {
		if(hexStr.length() < 1)
			return null;
		byte[] result;
		// With an odd length, the last character becomes a final byte of its own, so "ABC" gives
		// {0xAB, 0x0C}. This accepts lowercase and throws NumberFormatException on non-hex
		// characters.
		int flag = hexStr.length()%2;
		int size;
		if(flag == 1) {
			size = hexStr.length() / 2 + 1;
		}else {
			size = hexStr.length() / 2;
		}
		result = new byte[size];
		for(int i = 0; i < hexStr.length()/2; i++) {
			int high = Integer.parseInt(hexStr.substring(i*2, i*2+1),16);
			int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2),16);
			result[i] = (byte)(high * 16 + low);
		}
		if(flag == 1) {
			int low = Integer.parseInt(hexStr.substring(hexStr.length()-1, hexStr.length()), 16);
			result[size-1] = (byte)low;
		}
		return result;
	}

	public void printLong(long[] l) {
		int i = 0;
		int len = l.length;
		for (i = len - 1; i >= 0; i--) {
			// Prints from the highest index down, so with BigNum words the most significant word
			// comes first.
			System.out.printf("%08X", l[i]);
		}
		System.out.println();
	}
	
	public void intCopy(int[] des, int pos, int[] src, int begin, int length) {
		// Copies forward element by element with no bounds checks of its own; a range that is too
		// long throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < length; i++) {
			des[pos + i] = src[begin + i];
		}
	}

	public void byteCopy(byte[] des, int pos, byte[] src, int begin, int length) {
		for (int i = 0; i < length; i++) {
			des[pos + i] = src[begin + i];
		}
	}
	
	/**
	 * 产生随机数组
	 * @param iGroupNum
	 * @return
	 */
	public int[] shuffle(int iGroupNum) {
		int i = 0,pos = 0;
		int[] old = new int[iGroupNum];
		int[] newArray = new int[iGroupNum];
		int stop = -1;
		Random random = new Random();
		for(i = 0; i < iGroupNum; i++) {
			old[i] = i;
		}
		
		for(i = 0; i < iGroupNum; i++) {  //产生伪随机数
			// Picks a random slot and then probes forward, wrapping around, to the next unused
			// one. Taken slots are marked with -1, so each index appears once and the result is a
			// permutation of 0..n-1; n=0 gives an empty array.
			pos = random.nextInt(iGroupNum);
			while(old[pos] == stop) {
				pos = (pos + 1)%iGroupNum;
			}
			newArray[i] = old[pos];
			old[pos] = stop;
		}
		
		return newArray;
	}
	
	public void byteXOR(byte[] result, byte[] elementA, byte[] elementB) {
	    int length = 0;
	    int i =0;
	    
	    // XORs only over the shorter input. result must be at least that long, and its later bytes
	    // are left unchanged.
	    if (elementA.length < elementB.length) {
	    	length = elementA.length;
	    } else {
	    	length = elementB.length;
	    }
	    
	    for (i = 0; i < length; i++) {
	    	result[i] = (byte)(elementA[i] ^ elementB[i]);
	    }
	}

	public int byteEquals(byte[] elementA, byte[] elementB, int length) {
		int i = 0;
		
		// Returns 0 at the first differing byte and 1 if the first length bytes all match.
		for (i = 0; i < length; i++) {
			if (elementA[i] != elementB[i]) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * 生成随机字符串
	 * 参数length，表示生成字符串的长度
	 */
	public String getRandomString(int length) {
		// Every character is one of 16 uppercase hex digits, so the output can be fed to
		// hexStringToByte. An even length can also be fed to hexStringToInt.
		String base = "ABCDEF0123456789";
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

}
