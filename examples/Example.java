/*
 * Runs both schemes end to end and prints each step. For the group signature, a 96-byte master key
 * sets up the group, two members join, and member 1 signs a 32-byte hash. The signature is then
 * verified and opened with the master key, and the recovered tag is compared with member 1's. For
 * broadcast encryption, a two-member group is built from two key pairs, one message is encrypted
 * to both members, and each member decrypts it. All keys and nonces are fresh SecureRandom bytes,
 * so the output differs on every run.
 */
import cn.edu.norrinor.crypto.sm9.SM9GroupSign;
import cn.edu.norrinor.crypto.sm9.Secp256k1BroadEnc;
import cn.edu.norrinor.crypto.sm9.utils.CommonUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Run after the build: java -cp target/classes examples/Example.java
 */
public class Example {

	static byte[] random(int length) {
		byte[] b = new byte[length];
		new SecureRandom().nextBytes(b);
		return b;
	}

	public static void main(String[] args) {
		CommonUtil commonUtil = new CommonUtil();

		// Group signature
		SM9GroupSign groupSign = new SM9GroupSign();
		byte[] masterKey = random(96);
		byte[] masterPubKey = groupSign.sm9GroupSignSetup(masterKey);
		System.out.println("master public key: " + commonUtil.byteToString(masterPubKey));
		byte[] member1 = groupSign.sm9GroupSignJoin(random(32), masterKey);
		byte[] member2 = groupSign.sm9GroupSignJoin(random(32), masterKey);
		// A member key is 128 bytes, and its last 32 bytes (96 to 127) are the tag that Open
		// returns, so this copy is what the opened result is checked against.
		byte[] tag1 = Arrays.copyOfRange(member1, 96, 128);
		System.out.println("member 1 tag: " + commonUtil.byteToString(tag1));
		System.out.println("member 2 tag: " + commonUtil.byteToString(Arrays.copyOfRange(member2, 96, 128)));
		byte[] messageHash = random(32);
		byte[] sign = groupSign.sm9GroupSignSign(member1, messageHash, masterPubKey, random(32));
		System.out.println("signature: " + commonUtil.byteToString(sign));
		System.out.println("verify: " + groupSign.sm9GroupSignVerify(sign, messageHash, masterPubKey));
		byte[] opened = groupSign.sm9GroupSignOpen(sign, masterKey);
		System.out.println("open: " + commonUtil.byteToString(opened) + ", member 1: " + Arrays.equals(opened, tag1));

		// Broadcast encryption
		Secp256k1BroadEnc broadEnc = new Secp256k1BroadEnc();
		byte[] priKey1 = random(32);
		byte[] priKey2 = random(32);
		// The group public key is the members' 64-byte public keys placed one after another in
		// order, 2 × 64 = 128 bytes. The member count 2 passed to Encryption and Decryption must
		// match that layout.
		byte[] groupPubKey = new byte[128];
		System.arraycopy(broadEnc.KeyGen(priKey1), 0, groupPubKey, 0, 64);
		System.arraycopy(broadEnc.KeyGen(priKey2), 0, groupPubKey, 64, 64);
		byte[] cipherText = broadEnc.Encryption("hello, group".getBytes(StandardCharsets.UTF_8), 2, groupPubKey, random(32));
		System.out.println("ciphertext: " + commonUtil.byteToString(cipherText));
		System.out.println("member 1 decrypts: " + new String(broadEnc.Decryption(priKey1, cipherText, 2), StandardCharsets.UTF_8));
		System.out.println("member 2 decrypts: " + new String(broadEnc.Decryption(priKey2, cipherText, 2), StandardCharsets.UTF_8));
	}
}
