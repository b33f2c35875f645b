/*
 * Implements a pairing-based group signature on the SM9 curves in five stages that pass only byte
 * arrays between them. Setup turns a 96-byte master private key (u, d, s) into a 256-byte master
 * public key D | S | U. Join derives a member key from a random x. Sign uses that member key with
 * the master public key, verify needs only the master public key, and open uses u to recover a
 * 32-byte member tag from a signature. Each stage lifts field elements into Montgomery form with a
 * Montgomery product by EC_RR_Q before curve or pairing arithmetic, and takes them back out with
 * EC_One before serialising. Verification works because e(C2, S)·e(w·G1, G2)/e(D + c·C1, G2)
 * equals the e(k·U, S) that sign hashed, and opening works because C2 − u·C1 leaves x·Z, whose
 * hash is the tag written at join.
 */
package cn.edu.norrinor.crypto.sm9;

import cn.edu.norrinor.crypto.sm9.basic.BigNum;
import cn.edu.norrinor.crypto.sm9.basic.SM9Fp12;
import cn.edu.norrinor.crypto.sm9.basic.SM9Pairing;
import cn.edu.norrinor.crypto.sm9.config.SM9CurvePara;
import cn.edu.norrinor.crypto.sm9.curve.SM9Curve;
import cn.edu.norrinor.crypto.sm9.curve.SM9Fp2ECPA;
import cn.edu.norrinor.crypto.sm9.curve.SM9FpECPA;
import cn.edu.norrinor.crypto.sm9.curve.SM9FpECPJ;
import cn.edu.norrinor.crypto.sm9.sha3.SHA3;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

/**
 * Holds one set of curve parameters in sysPara, which every method reads; the methods keep no
 * other state between calls, so each result depends only on the arguments.
 */
public class SM9GroupSign {
    /**
     * 系统参数
     */
    public SM9Curve sysPara = new SM9Curve(SM9CurvePara.STRCURVE);

    /**
     * base setup 算法
     * @param bMPriKey 主私钥
     * @return 主公钥
     */
    public byte[] sm9GroupSignSetup(byte[] bMPriKey) {
        // Computes U = u·G1, D = d·G1 and S = s·G2 from the three master scalars; the master
        // private key holds u at bytes 0-31, d at 32-63 and s at 64-95, and bytes past 96 are
        // ignored.
        SM9FpECPA pointUFp = new SM9FpECPA();
        SM9FpECPA pointDFp = new SM9FpECPA();
        SM9Fp2ECPA pointSFp2 = new SM9Fp2ECPA();
        BigNum bigNumU = new BigNum();
        BigNum bigNumD = new BigNum();
        BigNum bigNumS = new BigNum();
        byte[] bu = new byte[32];
        byte[] bd = new byte[32];
        byte[] bs = new byte[32];
        byte[] bMPubKey = new byte[256];
        CommonUtil commonUtil = new CommonUtil();

        //检查参数正确性
        if (bMPriKey.length < 96)
            return null;

        commonUtil.byteCopy(bu, 0, bMPriKey, 0,
                32);
        commonUtil.byteCopy(bd, 0, bMPriKey, 32,
                32);
        commonUtil.byteCopy(bs, 0, bMPriKey, 64,
                32);
        bigNumU.bigNumAssign(commonUtil.byteToBigNum(bu));
        bigNumD.bigNumAssign(commonUtil.byteToBigNum(bd));
        bigNumS.bigNumAssign(commonUtil.byteToBigNum(bs));

        // Each scalar is reduced against the group order EC_N before use, the same parsing and
        // reduction that join applies to this key.
        bigNumU.getBigNumLastRes(sysPara.EC_N);
        bigNumD.getBigNumLastRes(sysPara.EC_N);
        bigNumS.getBigNumLastRes(sysPara.EC_N);

        // The scalar multiplication starts from the Montgomery-form base point EC_Fp_G_Mont, so
        // its result is in Montgomery form; a Montgomery product with EC_One removes the factor R,
        // and getBigNumLastRes brings the coordinate below EC_Q before it is serialised.
        pointUFp.sm9FpECPKp(sysPara.EC_Fp_G_Mont, bigNumU, sysPara);
        pointUFp.X.bigNumModMulMont(pointUFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointUFp.Y.bigNumModMulMont(pointUFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointUFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointUFp.Y.getBigNumLastRes(sysPara.EC_Q);

        pointDFp.sm9FpECPKp(sysPara.EC_Fp_G_Mont, bigNumD, sysPara);
        pointDFp.X.bigNumModMulMont(pointDFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointDFp.Y.bigNumModMulMont(pointDFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointDFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointDFp.Y.getBigNumLastRes(sysPara.EC_Q);

        // S lies on the curve over Fp2 and is built from the Montgomery-form EC_Fp2_G_Mont; each
        // of its four Fp coefficients is taken out of Montgomery form the same way.
        pointSFp2.sm9Fp2ECPAKp(sysPara.EC_Fp2_G_Mont, bigNumS, sysPara);
        pointSFp2.X.coef0.bigNumModMulMont(pointSFp2.X.coef0, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.X.coef1.bigNumModMulMont(pointSFp2.X.coef1, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.Y.coef0.bigNumModMulMont(pointSFp2.Y.coef0, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.Y.coef1.bigNumModMulMont(pointSFp2.Y.coef1, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // Public key layout (256 bytes): D.X 0-31, D.Y 32-63, S.X.coef0 64-95, S.X.coef1 96-127,
        // S.Y.coef0 128-159, S.Y.coef1 160-191, U.X 192-223, U.Y 224-255. Sign and verify read D
        // and S from these offsets, and sign reads U from 192.
        commonUtil.byteCopy(bMPubKey, 0, commonUtil.bigNumToByte(pointDFp.X), 0, 32);
        commonUtil.byteCopy(bMPubKey, 32, commonUtil.bigNumToByte(pointDFp.Y), 0, 32);
        commonUtil.byteCopy(bMPubKey, 64, commonUtil.bigNumToByte(pointSFp2.X.coef0), 0, 32);
        commonUtil.byteCopy(bMPubKey, 96, commonUtil.bigNumToByte(pointSFp2.X.coef1), 0, 32);
        commonUtil.byteCopy(bMPubKey, 128, commonUtil.bigNumToByte(pointSFp2.Y.coef0), 0, 32);
        commonUtil.byteCopy(bMPubKey, 160, commonUtil.bigNumToByte(pointSFp2.Y.coef1), 0, 32);
        commonUtil.byteCopy(bMPubKey, 192, commonUtil.bigNumToByte(pointUFp.X), 0, 32);
        commonUtil.byteCopy(bMPubKey, 224, commonUtil.bigNumToByte(pointUFp.Y), 0, 32);

        return bMPubKey;
    }

    /**
     * 用户加入群产生 用户公私钥 算法
     * @param bRandom 输入随机数
     * @param bMPriKey 主私钥
     * @return 用户私钥
     */
    public byte[] sm9GroupSignJoin(byte[] bRandom, byte[] bMPriKey) {
        // Derives a member key for a random x: z = (d − x)·(s·x)⁻¹ mod N, Z = z·G1, and the tag
        // SHA3(x·Z). Because s·x·z = d − x, the pairing check in verify cancels d without learning
        // x. Example: d = 14, s = 3, x = 2 gives z = 12/6 = 2.
        SM9FpECPA pointZFp = new SM9FpECPA();
        SM9FpECPA pointxZFp = new SM9FpECPA();
        BigNum bigNumU = new BigNum();
        BigNum bigNumD = new BigNum();
        BigNum bigNumS = new BigNum();
        BigNum bigNumX = new BigNum();
        BigNum bigNumDsx = new BigNum();
        BigNum bigNumSr = new BigNum();
        BigNum bigNumXr = new BigNum();
        BigNum bigNumSx = new BigNum();
        BigNum bigNumSxInv = new BigNum();
        BigNum bigNumZ = new BigNum();
        byte[] bu = new byte[32];
        byte[] bd = new byte[32];
        byte[] bs = new byte[32];
        byte[] bUTag = new byte[32];
        byte[] bPointXz = new byte[64];
        byte[] bUPrikey = new byte[128];
        CommonUtil commonUtil = new CommonUtil();
        SHA3 sha3 = new SHA3();

        //检查参数正确性
        if (bMPriKey.length < 96)
            return null;

        // Master key parsing matches setup; of the three scalars, d and s determine z below.
        commonUtil.byteCopy(bu, 0, bMPriKey, 0,
                32);
        commonUtil.byteCopy(bd, 0, bMPriKey, 32,
                32);
        commonUtil.byteCopy(bs, 0, bMPriKey, 64,
                32);
        bigNumU.bigNumAssign(commonUtil.byteToBigNum(bu));
        bigNumD.bigNumAssign(commonUtil.byteToBigNum(bd));
        bigNumS.bigNumAssign(commonUtil.byteToBigNum(bs));

        bigNumU.getBigNumLastRes(sysPara.EC_N);
        bigNumD.getBigNumLastRes(sysPara.EC_N);
        bigNumS.getBigNumLastRes(sysPara.EC_N);

        // x is the caller's random value reduced against EC_N. The member key stores the unreduced
        // first 32 bytes of bRandom, and sign reduces them again the same way, so both stages work
        // with the same x.
        bigNumX.bigNumAssign(commonUtil.byteToBigNum(bRandom));

        bigNumX.getBigNumLastRes(sysPara.EC_N);

        // d − x is taken mod N and then lifted into Montgomery form by a Montgomery product with
        // EC_RR_N, giving (d − x)·R.
        bigNumDsx.bigNumModSub(bigNumD, bigNumX, sysPara.EC_N);
        bigNumDsx.bigNumModMulMont(bigNumDsx, sysPara.EC_RR_N, sysPara.EC_N, sysPara.EC_nConst_N);

        // s and x are each lifted to Montgomery form, so their Montgomery product is s·x·R; the
        // further product with EC_One strips R, leaving the plain s·x, which is then brought below
        // N.
        bigNumSr.bigNumModMulMont(bigNumS, sysPara.EC_RR_N, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumXr.bigNumModMulMont(bigNumX, sysPara.EC_RR_N, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumSx.bigNumModMulMont(bigNumSr, bigNumXr, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumSx.bigNumModMulMont(bigNumSx, sysPara.EC_One, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumSx.getBigNumLastRes(sysPara.EC_N);

        // s·x must be nonzero mod N for this inverse to exist, so a random x ≡ 0 or a master s ≡ 0
        // gives no valid z.
        bigNumSxInv.getBigNumInvMont(bigNumSx, sysPara.EC_N, sysPara.EC_nConst_N, sysPara.EC_RR_N);

        // Two Montgomery products combine (d − x)·R with the inverse of s·x and strip the
        // remaining factors, giving the scalar z used for z·G1.
        bigNumZ.bigNumModMulMont(bigNumDsx, bigNumSxInv, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumZ.bigNumModMulMont(bigNumZ, sysPara.EC_One, sysPara.EC_N, sysPara.EC_nConst_N);

        // Z = z·G1 comes from the Montgomery base point, and x·Z is computed directly from Z while
        // Z is still in Montgomery form. Converting Z to plain coordinates first would feed the
        // wrong representation into the second scalar multiplication.
        pointZFp.sm9FpECPKp(sysPara.EC_Fp_G_Mont, bigNumZ, sysPara);
        pointxZFp.sm9FpECPKp(pointZFp, bigNumX, sysPara);

        pointZFp.X.bigNumModMulMont(pointZFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointZFp.Y.bigNumModMulMont(pointZFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointZFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointZFp.Y.getBigNumLastRes(sysPara.EC_Q);

        pointxZFp.X.bigNumModMulMont(pointxZFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointxZFp.Y.bigNumModMulMont(pointxZFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointxZFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointxZFp.Y.getBigNumLastRes(sysPara.EC_Q);

        // x·Z equals ((d − x)/s)·G1, and its 64 coordinate bytes are hashed to the 32-byte tag.
        // Open recovers exactly this point from a signature, so the tag identifies the member.
        commonUtil.byteCopy(bPointXz,0,commonUtil.bigNumToByte(pointxZFp.X),0,32);
        commonUtil.byteCopy(bPointXz,32,commonUtil.bigNumToByte(pointxZFp.Y),0,32);

        bUTag = sha3.hash(bPointXz);
        // Member key layout (128 bytes): raw x 0-31, Z.X 32-63, Z.Y 64-95, tag 96-127; sign reads
        // x and Z from these offsets.
        commonUtil.byteCopy(bUPrikey, 0, bRandom, 0, 32);
        commonUtil.byteCopy(bUPrikey, 32, commonUtil.bigNumToByte(pointZFp.X), 0, 32);
        commonUtil.byteCopy(bUPrikey, 64, commonUtil.bigNumToByte(pointZFp.Y), 0, 32);
        commonUtil.byteCopy(bUPrikey, 96, bUTag, 0, 32);

        return bUPrikey;
    }

    /**
     * 用户签名 产生 群签名 算法
     * @param bUPriKey 用户私钥
     * @param bMessageHash 消息Hash
     * @param bMPubKey 主公钥
     * @param bRandom 随机数
     * @return 签名结果
     */
    public byte[] sm9GroupSignSign(byte[] bUPriKey, byte[] bMessageHash,
                              byte[] bMPubKey, byte[] bRandom) {
        // Produces C1 = k·G1, C2 = x·Z + k·U, c = SHA3(C1 | C2 | e(k·U, S) | message hash) and w =
        // c·k + x mod N. The output is 192 bytes: C1 (64) | C2 (64) | c (32) | w (32). Reusing k
        // for two messages gives two w values from which k, and then x, can be solved. Only the
        // first 32 bytes of bMessageHash are hashed.
        //用户群密钥对,群公钥
        SM9FpECPA pointUFp = new SM9FpECPA();
        SM9FpECPA pointDFp = new SM9FpECPA();
        SM9Fp2ECPA pointSFp2 = new SM9Fp2ECPA();

        SM9FpECPA pointZFp = new SM9FpECPA();
        SM9FpECPA pointC1Fp = new SM9FpECPA();
        SM9FpECPA pointC2Fp = new SM9FpECPA();
        SM9FpECPA pointXZFp = new SM9FpECPA();
        SM9FpECPA pointKUFp = new SM9FpECPA();

        // Q receives the Fp12 pairing result as twelve Fp coefficients nested three levels deep
        // (coef0..coef2, then coef0..coef1, then coef0..coef1).
        SM9Fp12 Q = new SM9Fp12();

        SM9FpECPJ pointTmpJ = new SM9FpECPJ();

        BigNum bigNumK = new BigNum();
        BigNum bigNumX = new BigNum();
        BigNum bigNumC = new BigNum();
        BigNum bigNumW = new BigNum();

        byte[] mPubkeyD = new byte[64];
        byte[] mPubkeyS = new byte[128];
        byte[] mPubkeyU = new byte[64];

        byte[] bx = new byte[32];
        byte[] bPointZ = new byte[64];
        byte[] buffX = new byte[32];
        byte[] buffY = new byte[32];

        byte[] bc1 = new byte[64];
        byte[] bc2 = new byte[64];
        byte[] bq = new byte[384];

        // tmp is 544 bytes: 64 for C1, 64 for C2, 384 for twelve 32-byte Fp12 coefficients and 32
        // for the message hash. Verify builds its digest buffer with the same sizes and offsets.
        byte[] tmp = new byte[544];
        byte[] bc = new byte[32];
        byte[] bw = new byte[32];
        byte[] sign = new byte[192];

        CommonUtil commonUtil = new CommonUtil();
        SM9Pairing pairing = new SM9Pairing();
        SHA3 sha3 = new SHA3();

        // The master public key is split at offsets 0, 64 and 192 into D, S and U exactly as setup
        // wrote them, so all 256 bytes are read.
        commonUtil.byteCopy(mPubkeyD, 0, bMPubKey, 0, 64);
        commonUtil.byteCopy(mPubkeyS, 0, bMPubKey, 64, 128);
        commonUtil.byteCopy(mPubkeyU, 0, bMPubKey, 192, 64);

        //群公钥
        commonUtil.byteCopy(buffX,0,mPubkeyD,0,32);
        commonUtil.byteCopy(buffY,0,mPubkeyD,32,32);
        pointDFp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointDFp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));

        commonUtil.byteCopy(buffX,0,mPubkeyU,0,32);
        commonUtil.byteCopy(buffY,0,mPubkeyU,32,32);
        pointUFp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointUFp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));

        commonUtil.byteCopy(buffX,0,mPubkeyS,0,32);
        commonUtil.byteCopy(buffY,0,mPubkeyS,32,32);
        // The 128-byte S block is read in setup's order X.coef0, X.coef1, Y.coef0, Y.coef1; buffX
        // and buffY are only reused 32-byte temporaries here.
        pointSFp2.X.coef0.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointSFp2.X.coef1.bigNumAssign(commonUtil.byteToBigNum(buffY));

        commonUtil.byteCopy(buffX,0,mPubkeyS,64,32);
        commonUtil.byteCopy(buffY,0,mPubkeyS,96,32);
        pointSFp2.Y.coef0.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointSFp2.Y.coef1.bigNumAssign(commonUtil.byteToBigNum(buffY));

        //用户密钥对
        commonUtil.byteCopy(bx,0,bUPriKey,0,32);
        // x is reduced against EC_N again because join stores the raw random bytes.
        bigNumX.bigNumAssign(commonUtil.byteToBigNum(bx));
        bigNumX.getBigNumLastRes(sysPara.EC_N);

        // Z is read in plain coordinates from bytes 32-95 of the member key.
        commonUtil.byteCopy(bPointZ,0,bUPriKey,32,64);
        commonUtil.byteCopy(buffX,0,bPointZ,0,32);
        commonUtil.byteCopy(buffY,0,bPointZ,32,32);
        pointZFp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointZFp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));

        //随机数k模N约简
        bigNumK.bigNumAssign(commonUtil.byteToBigNum(bRandom));
        bigNumK.getBigNumLastRes(sysPara.EC_N);

        // C1 = k·G1 is taken out of Montgomery form and brought below EC_Q before it is serialised
        // into bc1.
        pointC1Fp.sm9FpECPKp(sysPara.EC_Fp_G_Mont, bigNumK, sysPara);
        pointC1Fp.X.bigNumModMulMont(pointC1Fp.X, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC1Fp.Y.bigNumModMulMont(pointC1Fp.Y, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC1Fp.X.getBigNumLastRes(sysPara.EC_Q);
        pointC1Fp.Y.getBigNumLastRes(sysPara.EC_Q);

        commonUtil.byteCopy(bc1, 0, commonUtil.bigNumToByte(pointC1Fp.X), 0, 32);
        commonUtil.byteCopy(bc1, 32, commonUtil.bigNumToByte(pointC1Fp.Y), 0, 32);

        // Z arrives in plain form, so its coordinates are multiplied by EC_RR_Q to enter
        // Montgomery form before the scalar multiplication, which takes Montgomery input in the
        // same way as EC_Fp_G_Mont.
        pointZFp.X.bigNumModMulMont(pointZFp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointZFp.Y.bigNumModMulMont(pointZFp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // x·Z is brought to plain coordinates here and later lifted back into Montgomery form for
        // the point addition that forms C2.
        pointXZFp.sm9FpECPKp(pointZFp, bigNumX, sysPara);
        pointXZFp.X.bigNumModMulMont(pointXZFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointXZFp.Y.bigNumModMulMont(pointXZFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);

        pointXZFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointXZFp.Y.getBigNumLastRes(sysPara.EC_Q);

        // U is lifted to Montgomery form in the same way, and k·U is then computed from it.
        pointUFp.X.bigNumModMulMont(pointUFp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointUFp.Y.bigNumModMulMont(pointUFp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        pointKUFp.sm9FpECPKp(pointUFp, bigNumK, sysPara);

        // k·U is normalised to plain, reduced coordinates and then lifted back into Montgomery
        // form, because both the pairing and the addition for C2 take Montgomery input.
        pointKUFp.X.bigNumModMulMont(pointKUFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointKUFp.Y.bigNumModMulMont(pointKUFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointKUFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointKUFp.Y.getBigNumLastRes(sysPara.EC_Q);

        pointKUFp.X.bigNumModMulMont(pointKUFp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointKUFp.Y.bigNumModMulMont(pointKUFp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // S is lifted coefficient by coefficient so that the pairing receives both of its
        // arguments in Montgomery form.
        pointSFp2.X.coef0.bigNumModMulMont(pointSFp2.X.coef0, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.X.coef1.bigNumModMulMont(pointSFp2.X.coef1, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.Y.coef0.bigNumModMulMont(pointSFp2.Y.coef0, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.Y.coef1.bigNumModMulMont(pointSFp2.Y.coef1, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        pairing.sm9PairingRAte(Q, pointKUFp, pointSFp2, sysPara);

        // Each of the twelve Fp coefficients of the pairing result leaves Montgomery form through
        // a product with EC_One, and sm9Fp12GetLastRes then brings them below EC_Q. Verify applies
        // the same steps, so an equal Fp12 value serialises to identical bytes.
        Q.coef0.coef0.coef0.bigNumModMulMont(Q.coef0.coef0.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef0.coef0.coef1.bigNumModMulMont(Q.coef0.coef0.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef0.coef1.coef0.bigNumModMulMont(Q.coef0.coef1.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef0.coef1.coef1.bigNumModMulMont(Q.coef0.coef1.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef0.coef0.bigNumModMulMont(Q.coef1.coef0.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef0.coef1.bigNumModMulMont(Q.coef1.coef0.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef1.coef0.bigNumModMulMont(Q.coef1.coef1.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef1.coef1.bigNumModMulMont(Q.coef1.coef1.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef0.coef0.bigNumModMulMont(Q.coef2.coef0.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef0.coef1.bigNumModMulMont(Q.coef2.coef0.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef1.coef0.bigNumModMulMont(Q.coef2.coef1.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef1.coef1.bigNumModMulMont(Q.coef2.coef1.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);

        Q.sm9Fp12GetLastRes(sysPara.EC_Q);

        // Coefficients are serialised from coef0.coef0.coef0 first to coef2.coef1.coef1 last, 32
        // bytes each; verify uses the same order, which the matching digests depend on.
        commonUtil.byteCopy(bq, 0, commonUtil.bigNumToByte(Q.coef0.coef0.coef0), 0, 32);
        commonUtil.byteCopy(bq, 32, commonUtil.bigNumToByte(Q.coef0.coef0.coef1), 0, 32);
        commonUtil.byteCopy(bq, 64, commonUtil.bigNumToByte(Q.coef0.coef1.coef0), 0, 32);
        commonUtil.byteCopy(bq, 96, commonUtil.bigNumToByte(Q.coef0.coef1.coef1), 0, 32);
        commonUtil.byteCopy(bq, 128, commonUtil.bigNumToByte(Q.coef1.coef0.coef0), 0, 32);
        commonUtil.byteCopy(bq, 160, commonUtil.bigNumToByte(Q.coef1.coef0.coef1), 0, 32);
        commonUtil.byteCopy(bq, 192, commonUtil.bigNumToByte(Q.coef1.coef1.coef0), 0, 32);
        commonUtil.byteCopy(bq, 224, commonUtil.bigNumToByte(Q.coef1.coef1.coef1), 0, 32);
        commonUtil.byteCopy(bq, 256, commonUtil.bigNumToByte(Q.coef2.coef0.coef0), 0, 32);
        commonUtil.byteCopy(bq, 288, commonUtil.bigNumToByte(Q.coef2.coef0.coef1), 0, 32);
        commonUtil.byteCopy(bq, 320, commonUtil.bigNumToByte(Q.coef2.coef1.coef0), 0, 32);
        commonUtil.byteCopy(bq, 352, commonUtil.bigNumToByte(Q.coef2.coef1.coef1), 0, 32);

        // x·Z re-enters Montgomery form so that the Jacobian addition sees both operands in one
        // representation; the sum is converted from Jacobian coordinates back to affine.
        pointXZFp.X.bigNumModMulMont(pointXZFp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointXZFp.Y.bigNumModMulMont(pointXZFp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        pointTmpJ.sm9FpECPJAToJ(pointXZFp, sysPara);
        pointTmpJ.sm9FpECPJJAddA(pointTmpJ, pointKUFp, sysPara);
        pointC2Fp.sm9FpECPAJToA(pointTmpJ, sysPara);

        pointC2Fp.X.bigNumModMulMont(pointC2Fp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC2Fp.Y.bigNumModMulMont(pointC2Fp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC2Fp.X.getBigNumLastRes(sysPara.EC_Q);
        pointC2Fp.Y.getBigNumLastRes(sysPara.EC_Q);

        commonUtil.byteCopy(bc2, 0, commonUtil.bigNumToByte(pointC2Fp.X), 0, 32);
        commonUtil.byteCopy(bc2, 32, commonUtil.bigNumToByte(pointC2Fp.Y), 0, 32);

        //合并

        commonUtil.byteCopy(tmp, 0, bc1, 0, 64);
        commonUtil.byteCopy(tmp, 64, bc2, 0, 64);
        commonUtil.byteCopy(tmp, 128, bq, 0, 384);
        commonUtil.byteCopy(tmp, 512, bMessageHash, 0, 32);

        // c is the 32-byte SHA3 digest. It is kept raw for the signature output, while its value
        // reduced against EC_N is used to compute w.
        bc = sha3.hash(tmp);
        bigNumC.bigNumAssign(commonUtil.byteToBigNum(bc));
        bigNumC.getBigNumLastRes(sysPara.EC_N);

        // c and k are lifted to Montgomery form, their product is c·k·R, the EC_One product strips
        // R, and x is added mod N. This overwrites bigNumK with k·R, so the step must stay after
        // both scalar multiplications by k. Example: c = 7, k = 4, x = 2 give w = 30.
        bigNumC.bigNumModMulMont(bigNumC, sysPara.EC_RR_N, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumK.bigNumModMulMont(bigNumK, sysPara.EC_RR_N, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumW.bigNumModMulMont(bigNumC, bigNumK, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumW.bigNumModMulMont(bigNumW, sysPara.EC_One, sysPara.EC_N, sysPara.EC_nConst_N);
        bigNumW.getBigNumLastRes(sysPara.EC_N);
        bigNumW.bigNumModAdd(bigNumW, bigNumX, sysPara.EC_N);

        // w fills the last 32-byte field; verify reads c at offset 128 and w at 160.
        bw=commonUtil.bigNumToByte(bigNumW);

        //拼接
        commonUtil.byteCopy(sign, 0, bc1, 0, bc1.length);
        commonUtil.byteCopy(sign, bc1.length, bc2, 0, bc2.length);
        commonUtil.byteCopy(sign, bc1.length+bc2.length, bc, 0, 32);
        commonUtil.byteCopy(sign, bc1.length+bc2.length+32, bw, 0, bw.length);

        return sign;
    }

    /**
     * 验证 群签名 算法
     * @param bsign 群签名
     * @param bMessageHash 消息Hash
     * @param bMPubKey 主公钥
     * @return 1：验证通过，0：验证不通过
     */
    public int sm9GroupSignVerify(byte[] bsign, byte[] bMessageHash, byte[] bMPubKey) {
        // Recomputes the pairing value that the signer hashed and accepts when the hash matches c.
        // Writing gT = e(G1, G2): e(C2, S) = gT^(s·(x·z + k·u)), e(w·G1, G2) = gT^(c·k + x) and
        // e(D + c·C1, G2) = gT^(d + c·k). Since s·x·z = d − x, the quotient is gT^(s·k·u) = e(k·U,
        // S). Example: d = 14, s = 3, x = 2, z = 2, u = 5, k = 4, c = 7 give 72 + 30 − 42 = 60 =
        // 3·4·5.
        SM9FpECPA pointDFp = new SM9FpECPA();
        SM9Fp2ECPA pointSFp2 = new SM9Fp2ECPA();

        SM9FpECPA pointC1Fp = new SM9FpECPA();
        SM9FpECPA pointC2Fp = new SM9FpECPA();
        SM9FpECPA pointWPFp = new SM9FpECPA();
        SM9FpECPA pointTmp = new SM9FpECPA();
        SM9FpECPJ pointTmpJ = new SM9FpECPJ();

        SM9Fp12 csFp12 = new SM9Fp12();
        SM9Fp12 pp2Fp12 = new SM9Fp12();
        SM9Fp12 dp2Fp12 = new SM9Fp12();
        SM9Fp12 dp2InvFp12 = new SM9Fp12();
        SM9Fp12 tmp = new SM9Fp12();
        SM9Fp12 Q = new SM9Fp12();

        BigNum bigNumC = new BigNum();
        BigNum bigNumW = new BigNum();

        byte[] bPointC1 = new byte[64];
        byte[] bPointC2 = new byte[64];
        byte[] bc = new byte[32];
        byte[] bw = new byte[32];

        byte[] buffX = new byte[32];
        byte[] buffY = new byte[32];

        byte[] bMPubkeyD = new byte[64];
        byte[] bMPubkeyS = new byte[128];
        byte[] bq = new byte[384];
        byte[] digest = new byte[544];
        byte[] bcTest = new byte[32];

        CommonUtil commonUtil = new CommonUtil();
        SM9Pairing pairing = new SM9Pairing();
        SHA3 sha3 = new SHA3();

        // The signature is read as C1 at 0-63, C2 at 64-127, c at 128-159 and w at 160-191,
        // matching sign's layout.
        commonUtil.byteCopy(bPointC1, 0, bsign, 0, 64);
        commonUtil.byteCopy(buffX, 0, bPointC1, 0, 32);
        commonUtil.byteCopy(buffY, 0, bPointC1, 32, 32);
        pointC1Fp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointC1Fp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));
        commonUtil.byteCopy(bPointC2, 0, bsign, 64, 64);

        commonUtil.byteCopy(buffX, 0, bPointC2, 0, 32);
        commonUtil.byteCopy(buffY, 0, bPointC2, 32, 32);
        pointC2Fp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointC2Fp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));

        // bc keeps the raw 32 bytes of c for the final comparison with the recomputed digest.
        commonUtil.byteCopy(bc, 0, bsign, 128, 32);
        bigNumC.bigNumAssign(commonUtil.byteToBigNum(bc));

        commonUtil.byteCopy(bw, 0, bsign, 160, 32);
        bigNumW.bigNumAssign(commonUtil.byteToBigNum(bw));

        // Only D and S are read from the master public key; U is not needed because its
        // contribution arrives inside C2 through the k·U term.
        commonUtil.byteCopy(bMPubkeyD, 0, bMPubKey, 0, 64);
        commonUtil.byteCopy(buffX, 0, bMPubkeyD, 0, 32);
        commonUtil.byteCopy(buffY, 0, bMPubkeyD, 32, 32);
        pointDFp.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointDFp.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));

        commonUtil.byteCopy(bMPubkeyS, 0, bMPubKey, 64, 128);
        commonUtil.byteCopy(buffX, 0, bMPubkeyS, 0, 32);
        commonUtil.byteCopy(buffY, 0, bMPubkeyS, 32, 32);
        pointSFp2.X.coef0.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointSFp2.X.coef1.bigNumAssign(commonUtil.byteToBigNum(buffY));
        commonUtil.byteCopy(buffX, 0, bMPubkeyS, 64, 32);
        commonUtil.byteCopy(buffY, 0, bMPubkeyS, 96, 32);
        pointSFp2.Y.coef0.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointSFp2.Y.coef1.bigNumAssign(commonUtil.byteToBigNum(buffY));

        // C2 and then S enter Montgomery form for the first pairing, e(C2, S).
        pointC2Fp.X.bigNumModMulMont(pointC2Fp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC2Fp.Y.bigNumModMulMont(pointC2Fp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        //计算e(C2,S^)
        pointSFp2.X.coef0.bigNumModMulMont(pointSFp2.X.coef0, sysPara.EC_RR_Q,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.X.coef1.bigNumModMulMont(pointSFp2.X.coef1, sysPara.EC_RR_Q,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.Y.coef0.bigNumModMulMont(pointSFp2.Y.coef0, sysPara.EC_RR_Q,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointSFp2.Y.coef1.bigNumModMulMont(pointSFp2.Y.coef1, sysPara.EC_RR_Q,
                sysPara.EC_Q, sysPara.EC_nConst_Q);

        pairing.sm9PairingRAte(csFp12, pointC2Fp, pointSFp2,sysPara);

        //计算w*P
        pointWPFp.sm9FpECPKp(sysPara.EC_Fp_G_Mont, bigNumW,sysPara);
        // w·G1 comes from the Montgomery base point, is normalised to plain reduced coordinates
        // and is then lifted back into Montgomery form. Pairing it with the Montgomery-form G2
        // base EC_Fp2_G_Mont gives e(w·G1, G2).
        pointWPFp.X.bigNumModMulMont(pointWPFp.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointWPFp.Y.bigNumModMulMont(pointWPFp.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointWPFp.X.getBigNumLastRes(sysPara.EC_Q);
        pointWPFp.Y.getBigNumLastRes(sysPara.EC_Q);
        pointWPFp.X.bigNumModMulMont(pointWPFp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointWPFp.Y.bigNumModMulMont(pointWPFp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        //计算e(wP,P^)
        pairing.sm9PairingRAte(pp2Fp12, pointWPFp, sysPara.EC_Fp2_G_Mont, sysPara);

        //计算c*C1
        pointC1Fp.X.bigNumModMulMont(pointC1Fp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // With both coordinates of C1 in Montgomery form, c·C1 is computed and stays in Montgomery
        // form for the following addition.
        pointC1Fp.Y.bigNumModMulMont(pointC1Fp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointTmp.sm9FpECPKp(pointC1Fp, bigNumC, sysPara);
        //计算e(D+c*C1,P^)
        pointDFp.X.bigNumModMulMont(pointDFp.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        // D is lifted so that the Jacobian addition receives D and c·C1 in the same form; the
        // affine sum D + c·C1 is then paired with G2.
        pointDFp.Y.bigNumModMulMont(pointDFp.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointTmpJ.sm9FpECPJAToJ(pointTmp, sysPara);
        pointTmpJ.sm9FpECPJJAddA(pointTmpJ, pointDFp, sysPara);
        pointTmp.sm9FpECPAJToA(pointTmpJ, sysPara);

        pairing.sm9PairingRAte(dp2Fp12, pointTmp, sysPara.EC_Fp2_G_Mont, sysPara);

        // The Fp12 inverse of e(D + c·C1, G2), times e(w·G1, G2), times e(C2, S), rebuilds the
        // signer's e(k·U, S) when the signature is valid.
        dp2InvFp12.sm9Fp12GetInv(dp2Fp12, sysPara.EC_Q, sysPara.EC_nConst_Q, sysPara.EC_RR_Q);
        tmp.sm9Fp12Mul(dp2InvFp12, pp2Fp12, sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.sm9Fp12Mul(csFp12, tmp, sysPara.EC_Q, sysPara.EC_nConst_Q);

        // Coefficients leave Montgomery form and are reduced exactly as in sign, so an equal Fp12
        // value yields identical bytes.
        Q.coef0.coef0.coef0.bigNumModMulMont(Q.coef0.coef0.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef0.coef0.coef1.bigNumModMulMont(Q.coef0.coef0.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef0.coef1.coef0.bigNumModMulMont(Q.coef0.coef1.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef0.coef1.coef1.bigNumModMulMont(Q.coef0.coef1.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef0.coef0.bigNumModMulMont(Q.coef1.coef0.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef0.coef1.bigNumModMulMont(Q.coef1.coef0.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef1.coef0.bigNumModMulMont(Q.coef1.coef1.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef1.coef1.coef1.bigNumModMulMont(Q.coef1.coef1.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef0.coef0.bigNumModMulMont(Q.coef2.coef0.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef0.coef1.bigNumModMulMont(Q.coef2.coef0.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef1.coef0.bigNumModMulMont(Q.coef2.coef1.coef0, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);
        Q.coef2.coef1.coef1.bigNumModMulMont(Q.coef2.coef1.coef1, sysPara.EC_One,
                sysPara.EC_Q, sysPara.EC_nConst_Q);

        Q.sm9Fp12GetLastRes(sysPara.EC_Q);

        commonUtil.byteCopy(bq, 0, commonUtil.bigNumToByte(Q.coef0.coef0.coef0), 0, 32);
        commonUtil.byteCopy(bq, 32, commonUtil.bigNumToByte(Q.coef0.coef0.coef1), 0, 32);
        commonUtil.byteCopy(bq, 64, commonUtil.bigNumToByte(Q.coef0.coef1.coef0), 0, 32);
        commonUtil.byteCopy(bq, 96, commonUtil.bigNumToByte(Q.coef0.coef1.coef1), 0, 32);
        commonUtil.byteCopy(bq,128,commonUtil.bigNumToByte(Q.coef1.coef0.coef0), 0, 32);
        commonUtil.byteCopy(bq,160,commonUtil.bigNumToByte(Q.coef1.coef0.coef1), 0, 32);
        commonUtil.byteCopy(bq,192,commonUtil.bigNumToByte(Q.coef1.coef1.coef0), 0, 32);
        commonUtil.byteCopy(bq,224,commonUtil.bigNumToByte(Q.coef1.coef1.coef1), 0, 32);
        commonUtil.byteCopy(bq,256,commonUtil.bigNumToByte(Q.coef2.coef0.coef0), 0, 32);
        commonUtil.byteCopy(bq,288,commonUtil.bigNumToByte(Q.coef2.coef0.coef1), 0, 32);
        commonUtil.byteCopy(bq,320,commonUtil.bigNumToByte(Q.coef2.coef1.coef0), 0, 32);
        commonUtil.byteCopy(bq,352,commonUtil.bigNumToByte(Q.coef2.coef1.coef1), 0, 32);

        //整合
        commonUtil.byteCopy(digest, 0, bPointC1, 0, 64);
        // The digest input repeats sign's 544-byte layout and takes the C1 and C2 bytes exactly as
        // they appear in the signature.
        commonUtil.byteCopy(digest, 64, bPointC2, 0, 64);
        commonUtil.byteCopy(digest, 128, bq, 0, 384);
        commonUtil.byteCopy(digest, 512, bMessageHash, 0, 32);


        // Returns 1 only when byteEquals reports that the first 32 bytes of c and of the
        // recomputed digest are equal; any difference gives 0.
        bcTest = sha3.hash(digest);
        if (commonUtil.byteEquals(bc, bcTest, 32) == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * 公开 签名 算法
     * @param bsign 群签名
     * @param bMPriKey 主私钥
     * @return 用户 Tag
     */
    public byte[] sm9GroupSignOpen(byte[] bsign, byte[] bMPriKey) {
        // Recovers the member tag: C2 − u·C1 = x·Z + k·U − u·k·G1 = x·Z, because U = u·G1. With u
        // = 5 and k = 4, the two 20·G1 terms cancel. Hashing x·Z reproduces the tag stored at
        // bytes 96-127 of that member's key from join.
        SM9FpECPA pointC1 = new SM9FpECPA();
        SM9FpECPA pointC2 = new SM9FpECPA();
        SM9FpECPA pointTmpA = new SM9FpECPA();
        SM9FpECPA pointUC1 = new SM9FpECPA();
        SM9FpECPJ pointTmpJ = new SM9FpECPJ();
        BigNum bigNumU = new BigNum();
        byte[] bPointC1 = new byte[64];
        byte[] bPointC2 = new byte[64];
        byte[] bu = new byte[32];
        byte[] buffX = new byte[32];
        byte[] buffY = new byte[32];
        byte[] result = new byte[64];
        CommonUtil commonUtil = new CommonUtil();
        SHA3 sha3 = new SHA3();

        // Only u, the first 32 bytes of the master private key, is read here.
        commonUtil.byteCopy(bu, 0, bMPriKey, 0,
                32);
        bigNumU.bigNumAssign(commonUtil.byteToBigNum(bu));
        commonUtil.byteCopy(bPointC1, 0, bsign, 0, 64);
        commonUtil.byteCopy(buffX,0,bPointC1,0,32);
        commonUtil.byteCopy(buffY,0,bPointC1,32,32);
        pointC1.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointC1.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));
        // C1's coordinates are brought below EC_Q and then lifted into Montgomery form for the
        // scalar multiplication by u.
        pointC1.X.getBigNumLastRes(sysPara.EC_Q);
        pointC1.Y.getBigNumLastRes(sysPara.EC_Q);

        commonUtil.byteCopy(bPointC2, 0, bsign, 64, 64);
        commonUtil.byteCopy(buffX,0,bPointC2,0,32);
        commonUtil.byteCopy(buffY,0,bPointC2,32,32);
        pointC2.X.bigNumAssign(commonUtil.byteToBigNum(buffX));
        pointC2.Y.bigNumAssign(commonUtil.byteToBigNum(buffY));

        //计算u*C1
        pointC1.X.bigNumModMulMont(pointC1.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC1.Y.bigNumModMulMont(pointC1.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        pointUC1.sm9FpECPKp(pointC1, bigNumU, sysPara);

        // u·C1 is brought to plain reduced coordinates so that it can be negated directly on its Y
        // coordinate.
        pointUC1.X.bigNumModMulMont(pointUC1.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointUC1.Y.bigNumModMulMont(pointUC1.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointUC1.X.getBigNumLastRes(sysPara.EC_Q);
        pointUC1.Y.getBigNumLastRes(sysPara.EC_Q);

        //计算u*C1点的逆
        pointUC1.Y.bigNumModSub(sysPara.EC_Q, pointUC1.Y, sysPara.EC_Q);

        // Replacing Y by Q − Y mod Q turns u·C1 into its negative. C2 and −u·C1 then both enter
        // Montgomery form, so the Jacobian addition computes C2 + (−u·C1).
        pointC2.X.bigNumModMulMont(pointC2.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointC2.Y.bigNumModMulMont(pointC2.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);

        pointUC1.X.bigNumModMulMont(pointUC1.X, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointUC1.Y.bigNumModMulMont(pointUC1.Y, sysPara.EC_RR_Q, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointTmpJ.sm9FpECPJAToJ(pointUC1, sysPara);
        pointTmpJ.sm9FpECPJJAddA(pointTmpJ, pointC2, sysPara);
        pointTmpA.sm9FpECPAJToA(pointTmpJ, sysPara);

        // The difference x·Z leaves Montgomery form and is brought below EC_Q, so its 64
        // serialised bytes take the same form as those hashed at join.
        pointTmpA.X.bigNumModMulMont(pointTmpA.X, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointTmpA.Y.bigNumModMulMont(pointTmpA.Y, sysPara.EC_One, sysPara.EC_Q, sysPara.EC_nConst_Q);
        pointTmpA.X.getBigNumLastRes(sysPara.EC_Q);
        pointTmpA.Y.getBigNumLastRes(sysPara.EC_Q);

        commonUtil.byteCopy(result,0,commonUtil.bigNumToByte(pointTmpA.X),0,32);
        commonUtil.byteCopy(result,32,commonUtil.bigNumToByte(pointTmpA.Y),0,32);

        // Open performs no pairing check of its own, so the 32-byte result is meaningful only for
        // a signature that verify accepts.
        return sha3.hash(result);
    }
}
