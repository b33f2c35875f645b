/*
 * Declares a streaming hash contract: update overloads take input, digest variants return or write
 * the result, and reset, copy and length queries go with them.
 */
package cn.edu.norrinor.crypto.sm9.sha3;

public interface SHA3Digest {
	public void update(byte input);

	public void update(byte[] input);

	public void update(byte[] input, int offset, int length);

	public byte[] digest();

	public byte[] digest(byte[] buffer);

	public int digest(byte[] buffer, int offset, int length);

	public int getDigestLength();

	public void reset();

	public SHA3Digest copy();

	public int getBlockLength();
}
