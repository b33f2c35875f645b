/*
 * Adapts the JDK's SHA3-256 MessageDigest to the SHA3Digest interface. Each update goes straight
 * to the held digest. Each digest call finishes the hash and then calls the subclass's engineReset
 * hook, so subclass state is cleared together with the digest's. copyState clones the underlying
 * digest into another instance so both can go on hashing independently.
 */
package cn.edu.norrinor.crypto.sm9.sha3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of SHA3: holds the JDK's SHA3-256 (FIPS 202) and forwards the SHA3Digest calls to it.
 */
public abstract class SHA3Core implements SHA3Digest {
	// SHA3-256 rate in bytes
	private static final int BLOCK_LENGTH = 136;

	private MessageDigest md;

	/**
	 * Construction throws IllegalStateException when the runtime has no SHA3-256 provider.
	 */
	protected SHA3Core() {
		try {
			md = MessageDigest.getInstance("SHA3-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	protected abstract void engineReset();

	public void update(byte input) {
		md.update(input);
	}

	public void update(byte[] input) {
		md.update(input);
	}

	public void update(byte[] input, int offset, int length) {
		md.update(input, offset, length);
	}

	public byte[] digest() {
		byte[] result = md.digest();
		engineReset();
		return result;
	}

	public byte[] digest(byte[] buffer) {
		md.update(buffer);
		return digest();
	}

	/**
	 * The full 32-byte hash is computed first, and the object is reset. Only min(length, 32) bytes
	 * are then copied: a length of 16 writes the first 16 bytes and returns 16, while a length of
	 * 40 writes 32 and returns 32.
	 */
	public int digest(byte[] buffer, int offset, int length) {
		byte[] result = digest();
		int n = Math.min(length, result.length);
		System.arraycopy(result, 0, buffer, offset, n);
		return n;
	}

	public void reset() {
		md.reset();
		engineReset();
	}

	public int getBlockLength() {
		return BLOCK_LENGTH;
	}

	/**
	 * Gives dst this object's state and returns dst.
	 */
	protected SHA3Digest copyState(SHA3Core dst) {
		try {
			// MessageDigest.clone throws when the provider cannot clone, and that is turned into
			// IllegalStateException.
			dst.md = (MessageDigest) md.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		return dst;
	}
}
