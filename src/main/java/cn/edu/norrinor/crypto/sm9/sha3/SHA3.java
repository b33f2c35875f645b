/*
 * Fixes a 32-byte digest length on SHA3Core and adds a one-shot hash helper.
 */
package cn.edu.norrinor.crypto.sm9.sha3;

public class SHA3 extends SHA3Core {

	public SHA3Digest copy() {
		return copyState(new SHA3());
	}

	public int getDigestLength() {
		return 32;
	}
	
	protected void engineReset() {}

	public byte[] hash(byte[] data) {
		// Hashes with a new instance, so this object's own buffered state is neither used nor
		// changed.
		SHA3 sha3 = new SHA3();
		sha3.update(data);
		return sha3.digest();
	}
}
