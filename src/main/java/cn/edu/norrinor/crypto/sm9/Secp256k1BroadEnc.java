/*
 * Encrypts one message to a group of secp256k1 public keys, so that any one member's private key
 * can recover it. KeyGen turns a private scalar into a public point. Encryption picks r, publishes
 * U = rG, and gives each member a slot that hides a random session key under a value derived from
 * r times that member's point. Decryption recomputes the same value as d times U, finds its slot,
 * unwraps the key and checks a hash. Points enter Montgomery form by Montgomery multiplication
 * with EC_RR_Q and leave it with EC_One.
 */
package cn.edu.norrinor.crypto.sm9;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;
import cn.edu.norrinor.crypto.sm9.config.Secp256k1CurvePara;
import cn.edu.norrinor.crypto.sm9.curve.Secp256k1FpECPA;
import cn.edu.norrinor.crypto.sm9.curve.Secp256k1SysPara;
import cn.edu.norrinor.crypto.sm9.sha3.SHA3;
import cn.edu.norrinor.crypto.sm9.utils.AES;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class Secp256k1BroadEnc {

	/**
	 * Curve parameters shared by all three methods; G, the constants and the moduli EC_Q and EC_N
	 * all come from here.
	 */
	Secp256k1SysPara secp256k1_sys_para = new Secp256k1SysPara(Secp256k1CurvePara.STRCURVE);

	//密钥生成算法
	public byte[] KeyGen(byte[] bPriKey) {

		CommonUtil commonUtil = new CommonUtil();
		
		BigNum BN_prikey = new BigNum();		//存储私钥
		Secp256k1FpECPA Point_pubkey = new Secp256k1FpECPA();	//存储公钥
		
		int[] prikeyTmp = commonUtil.byteToInt(bPriKey);			//读取私钥字节数组，转换为32bit整形
				
		int[] pubkeyTmp = new int[64];			//存储公钥临时整形数组
		
//      将私钥字节数组复制到私钥，自己设定的私钥		
		BN_prikey.bigNumAssign(commonUtil.intToBigNum(prikeyTmp));
		// Final reduction of the private scalar against the group order EC_N before it is used as
		// a multiplier.
		BN_prikey.getBigNumLastRes(secp256k1_sys_para.EC_N);
		
//		生成公钥
		Point_pubkey.secp256k1FpECPAKp(secp256k1_sys_para.EC_Fp_G_Mont, BN_prikey, secp256k1_sys_para);
		Point_pubkey.X.bigNumModMulMont(Point_pubkey.X, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
		Point_pubkey.Y.bigNumModMulMont(Point_pubkey.Y, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
		Point_pubkey.X.getBigNumLastRes(secp256k1_sys_para.EC_Q);
		Point_pubkey.Y.getBigNumLastRes(secp256k1_sys_para.EC_Q);
		
//		将BigNum类型大数的公钥转换为整形publicKey
		int tag = 0;
		// Y is written directly after X, at offset buff.length, so the output is X followed by Y.
		int[] buff = commonUtil.bigNumToInt(Point_pubkey.X);		
		tag = buff.length;
		commonUtil.intCopy(pubkeyTmp, 0, buff, 0, buff.length);
		buff = commonUtil.bigNumToInt(Point_pubkey.Y);
		commonUtil.intCopy(pubkeyTmp, tag, buff, 0, buff.length);		
		return commonUtil.intToByte(pubkeyTmp);
	}

	/**
	 * Ciphertext layout is C1 (U = rG, 64 bytes), C2 (32-byte hash), C3 (64 bytes per member) and
	 * C4 (AES output of the message).
	 */
	public byte[] Encryption(byte[] bMessage, int iGroupNum, byte[] bGroupPubKey, byte[] bRandom) {
		
	//	bMessage为明文，iGroupNum为群组成员，bGroupPubKey为群公钥,bRandom为随机数

		CommonUtil commonUtil = new CommonUtil();
		
		SHA3 sha3 = new SHA3();
		AES aes = new AES();
		
		BigNum		bigNumRandom = new BigNum();
		BigNum		bigNumKey = new BigNum();

		Secp256k1FpECPA		pointU = new Secp256k1FpECPA();
		Secp256k1FpECPA		pointPubKeyTmp = new Secp256k1FpECPA();	 

		List<Secp256k1FpECPA> groupPubKey = new ArrayList<Secp256k1FpECPA>();

		byte[]	buffX = new byte[32];
		byte[]	buffY = new byte[32];
		
		byte[]  bKey = new byte[32];
		byte[]	aesKey = new byte[16];
		
		byte[]	uxTmp = new byte[32];
		byte[]	fxTmp = new byte[32];
		byte[]	ufTmp = new byte[64];

		byte[]	tTmp = new byte[32];
		byte[]	tAddTmp = new byte[33];

		byte[]	cipher1 = new byte[64];
		byte[]	cipher2 = new byte[32];
		byte[]	cipher3 = new byte[iGroupNum * 64];
		byte[]	cipher4;

		// Slot i of C3 is filled from member order[i], not member i, so the slot order does not
		// follow the key order. Decryption tries every slot, so it does not need this order.
		int		order[] = commonUtil.shuffle(iGroupNum);
		int 	i,j;
		
//		将随机数转换为大数，bRandom为字节数组的随机数
		bigNumRandom.bigNumAssign(commonUtil.byteToBigNum(bRandom));
		// Reduces r below EC_N, the same way KeyGen reduces the private key.
		bigNumRandom.getBigNumLastRes(secp256k1_sys_para.EC_N);	
		
//		计算[r]G		
		pointU.secp256k1FpECPAKp(secp256k1_sys_para.EC_Fp_G_Mont, bigNumRandom, secp256k1_sys_para);
		pointU.X.bigNumModMulMont(pointU.X, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
    	pointU.Y.bigNumModMulMont(pointU.Y, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
		pointU.X.getBigNumLastRes(secp256k1_sys_para.EC_Q);
		pointU.Y.getBigNumLastRes(secp256k1_sys_para.EC_Q);
		
		// U.x is kept, because it is hashed again together with each member's shared x-coordinate.
		uxTmp = commonUtil.bigNumToByte(pointU.X);

		commonUtil.byteCopy(cipher1, 0, uxTmp, 0, uxTmp.length);
		
		buffY = commonUtil.bigNumToByte(pointU.Y);		
		commonUtil.byteCopy(cipher1, uxTmp.length, buffY, 0, buffY.length);
		
		for (i = 0; i < iGroupNum; i++) {
			
			Secp256k1FpECPA tmp = new Secp256k1FpECPA();
			
			// bGroupPubKey must hold iGroupNum entries of 64 bytes, X then Y with 32 bytes each,
			// so entry i starts at i * 64.
			commonUtil.byteCopy(buffX, 0, bGroupPubKey, i * 64, 32);
			commonUtil.byteCopy(buffY, 0, bGroupPubKey, i * 64 + 32, 32);

			tmp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
			tmp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));
			
			groupPubKey.add(tmp);			
		}

		
		// The session key is a fresh random number below EC_Q, hashed to 32 bytes. It is the same
		// for every member, and its first 16 bytes become the AES key.
		bigNumKey.getBigNumRandom();
		bigNumKey.getBigNumLastRes(secp256k1_sys_para.EC_Q);
		
		bKey = sha3.hash(commonUtil.bigNumToByte(bigNumKey));
		
		for (i = 0; i < iGroupNum; i++) {

			j = order[i];
			
			pointPubKeyTmp.secp256k1FpECPAReset();
			pointPubKeyTmp.X.bigNumAssign(groupPubKey.get(j).X);
			pointPubKeyTmp.Y.bigNumAssign(groupPubKey.get(j).Y);
			
			// Public keys arrive in normal form and must be in Montgomery form before scalar
			// multiplication.
			pointPubKeyTmp.X.bigNumModMulMont(pointPubKeyTmp.X, secp256k1_sys_para.EC_RR_Q, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
	    	pointPubKeyTmp.Y.bigNumModMulMont(pointPubKeyTmp.Y, secp256k1_sys_para.EC_RR_Q, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
			
	    	// Computes r times P_j. Since P_j = d_j times G, this equals d_j times U, which is the
	    	// point Decryption rebuilds from C1 and the member's private key.
	    	pointPubKeyTmp.secp256k1FpECPAKp(pointPubKeyTmp, bigNumRandom, secp256k1_sys_para);
	    	pointPubKeyTmp.X.bigNumModMulMont(pointPubKeyTmp.X, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
	    	pointPubKeyTmp.Y.bigNumModMulMont(pointPubKeyTmp.Y, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
	    	
	    	pointPubKeyTmp.X.getBigNumLastRes(secp256k1_sys_para.EC_Q);
	    	pointPubKeyTmp.Y.getBigNumLastRes(secp256k1_sys_para.EC_Q);
						
			fxTmp = commonUtil.bigNumToByte(pointPubKeyTmp.X);
			
			commonUtil.byteCopy(ufTmp, 0, uxTmp, 0, uxTmp.length);
			commonUtil.byteCopy(ufTmp, uxTmp.length, fxTmp, 0, fxTmp.length);		

			// t = SHA3 of U.x followed by F.x, the secret shared with member j.
			tTmp = sha3.hash(ufTmp);
			
			// The first half of the slot is SHA3 of t followed by one zero byte. It serves as a
			// tag the recipient recomputes to find its slot.
			commonUtil.byteCopy(tAddTmp, 0, tTmp, 0, tTmp.length);
			tAddTmp[32] = 0;
			commonUtil.byteCopy(cipher3, i  * 64, sha3.hash(tAddTmp), 0, 32);
			
			// The second half of the slot is SHA3(t) XOR the session key, which the member
			// reverses with the same t.
			tTmp = sha3.hash(tTmp);

			commonUtil.byteXOR(tTmp,tTmp,bKey);
			commonUtil.byteCopy(cipher3, i * 64 + 32, tTmp, 0, 32);
			
		}
		
			commonUtil.byteCopy(aesKey, 0, bKey, 0, 16);
	
		// If AES fails, the error is printed and null is returned instead of a ciphertext.
		try {
			cipher4 = aes.enc(bMessage,aesKey);
		}catch(Exception e) {
			System.out.println(e);
			return null;		
		}
		// C2 is SHA3 over C1, C3, C4, the session key and the plaintext. Decryption rebuilds this
		// exact order to check its result.
		byte[]	cipher2Tmp = new byte[cipher1.length + cipher3.length + cipher4.length + bKey.length + bMessage.length];
		
		commonUtil.byteCopy(cipher2Tmp, 0, cipher1, 0, cipher1.length);
		commonUtil.byteCopy(cipher2Tmp, cipher1.length, cipher3, 0, cipher3.length);
		commonUtil.byteCopy(cipher2Tmp, cipher1.length + cipher3.length, cipher4, 0, cipher4.length);
		commonUtil.byteCopy(cipher2Tmp, cipher1.length + cipher3.length + cipher4.length, bKey, 0, bKey.length);
		commonUtil.byteCopy(cipher2Tmp, cipher1.length + cipher3.length + cipher4.length + bKey.length, bMessage, 0, bMessage.length);
		
		cipher2 = sha3.hash(cipher2Tmp);
		
		// The total is 64 + 32 + 64n + the length of C4. For example, n = 2 with a 32-byte C4
		// gives 64 + 32 + 128 + 32 = 256 bytes.
		byte[] bCipherText = new byte[64 + cipher2.length + cipher3.length + cipher4.length];
	
		commonUtil.byteCopy(bCipherText, 0, cipher1, 0, cipher1.length);
		commonUtil.byteCopy(bCipherText, cipher1.length, cipher2, 0, cipher2.length);
		commonUtil.byteCopy(bCipherText, cipher1.length + cipher2.length, cipher3, 0, cipher3.length);
		commonUtil.byteCopy(bCipherText, cipher1.length + cipher2.length + cipher3.length, cipher4, 0, cipher4.length);
		
		return bCipherText;
	}

	public byte[] Decryption(byte[] bPriKey, byte[] bCipherText, int iGroupNum) {
		
		// Rejects input shorter than C1 plus C2, and rejects group counts whose slots would not
		// fit. For a 256-byte ciphertext, n may be at most (256 - 96) / 64 = 2, which leaves 32
		// bytes for C4.
		if (bCipherText.length < 64 + 32 || iGroupNum < 0 || iGroupNum > (bCipherText.length - 64 - 32) / 64) {
			return null;
		}
		
		Secp256k1FpECPA		pointU = new Secp256k1FpECPA();
		Secp256k1FpECPA		pointF = new Secp256k1FpECPA();
		BigNum		 		BN_prikey = new BigNum();

		byte[]		cipher1 = new byte[64];
		byte[]		cipher2 = new byte[32];
		byte[]		cipher3 = new byte[iGroupNum * 64];
		byte[]		cipher4;
		
		byte[]      buffX = new byte[32];
		byte[]		buffXf = new byte[32];
		byte[]		ufTmp = new byte[64];
		byte[]      buffY = new byte[32];
		
		byte[]		tTmp = new byte[32];
		byte[]		tAddTmp = new byte[33];
		byte[]		tmp = new byte[64];
		byte[]		wTmp = new byte[32];
	
		byte[]		bKey = new byte[32];
		byte[]		aesKey = new byte[16];
		byte[]		dMessage;
		byte[]		cipher2Tmp;
			
		byte[]		testCipher2 = new byte[32];
	
	
		CommonUtil commonUtil = new CommonUtil();
		SHA3 sha3 = new SHA3();
		AES aes = new AES();
		
		int 		i;
		int			c4Len = bCipherText.length - 64 - 32 - iGroupNum * 64;
		
		cipher4 = new byte[c4Len];
		
		commonUtil.byteCopy(cipher1, 0, bCipherText, 0, 64);
		commonUtil.byteCopy(cipher2, 0, bCipherText, 64, 32);
		commonUtil.byteCopy(cipher3, 0, bCipherText, 96, iGroupNum * 64);
		commonUtil.byteCopy(cipher4, 0, bCipherText, 96 + iGroupNum * 64, c4Len);	
		
		commonUtil.byteCopy(buffX,0,cipher1,0,32);
		commonUtil.byteCopy(buffY,0,cipher1,32,32);
		
		pointU.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
		pointU.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));
		
		BN_prikey.bigNumAssign(commonUtil.byteToBigNum(bPriKey));

//		计算f
		
		pointU.X.bigNumModMulMont(pointU.X, secp256k1_sys_para.EC_RR_Q, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
    	pointU.Y.bigNumModMulMont(pointU.Y, secp256k1_sys_para.EC_RR_Q, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
			
		// F = d times U, the same point as r times P computed for this member during encryption.
		pointF.secp256k1FpECPAKp(pointU, BN_prikey, secp256k1_sys_para);
			
		pointF.X.bigNumModMulMont(pointF.X, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
		pointF.Y.bigNumModMulMont(pointF.Y, secp256k1_sys_para.EC_One, secp256k1_sys_para.EC_Q, secp256k1_sys_para.EC_nConst_Q);
			
		pointF.X.getBigNumLastRes(secp256k1_sys_para.EC_Q);
		pointF.Y.getBigNumLastRes(secp256k1_sys_para.EC_Q);	
		
		commonUtil.byteCopy(buffXf, 0, commonUtil.bigNumToByte(pointF.X), 0, commonUtil.bigNumToByte(pointF.X).length);
		
		commonUtil.byteCopy(ufTmp, 0, buffX, 0, buffX.length);
		commonUtil.byteCopy(ufTmp, buffX.length, buffXf, 0, buffXf.length);
		
		// Rebuilds t and then the slot tag SHA3(t followed by 0x00). The tag replaces the first 32
		// bytes of tAddTmp.
		tTmp = sha3.hash(ufTmp);		
		commonUtil.byteCopy(tAddTmp, 0, tTmp, 0, 32);
		tAddTmp[32] = 0;	
	    commonUtil.byteCopy(tAddTmp, 0, sha3.hash(tAddTmp), 0, 32);

		for (i = 0; i < iGroupNum; i++) {
			
			commonUtil.byteCopy(tmp, 0, cipher3, i * 64, 64);
					
			// byteEquals returns 1 when the first 32 bytes match, which marks this slot as
			// belonging to the key holder.
			if(commonUtil.byteEquals(tmp, tAddTmp, 32) == 1) {

				commonUtil.byteCopy(wTmp, 0, tmp, 32, 32);
				
				commonUtil.byteCopy(tAddTmp, 0,sha3.hash(tTmp), 0, 32);				
				// Undoes the encryption mask: the session key = second half of the slot XOR
				// SHA3(t).
				commonUtil.byteXOR(bKey,wTmp,tAddTmp);
								
				commonUtil.byteCopy(aesKey, 0, bKey, 0, 16);
				try {
					dMessage = aes.dec(cipher4,aesKey);
				}catch(Exception e) {
					return null;	
				}
									
				// Rebuilds the C2 input in Encryption's order, using the recovered session key and
				// plaintext.
				cipher2Tmp = new byte[64 + cipher3.length + cipher4.length + 32 + dMessage.length];
				
				commonUtil.byteCopy(cipher2Tmp, 0, cipher1, 0, cipher1.length);
				commonUtil.byteCopy(cipher2Tmp, cipher1.length, cipher3, 0, cipher3.length);
				commonUtil.byteCopy(cipher2Tmp, cipher1.length + cipher3.length, cipher4, 0, cipher4.length);
				commonUtil.byteCopy(cipher2Tmp, cipher1.length + cipher3.length + cipher4.length, bKey, 0, bKey.length);
				commonUtil.byteCopy(cipher2Tmp, cipher1.length + cipher3.length + cipher4.length + bKey.length, dMessage, 0, dMessage.length);
				testCipher2 = sha3.hash(cipher2Tmp);				
				
				// Returns the plaintext only if the recomputed hash equals C2. On a mismatch the
				// loop keeps scanning, and if no slot verifies, the method returns null.
				if(commonUtil.byteEquals(cipher2, testCipher2, 32) == 1)
					return dMessage;
			}

		}
		
		return null;
		
	}

}
