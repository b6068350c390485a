/*
 * Computes the MD5 digest of a string's bytes as 32 upper-case hex characters. computeDigest
 * resets the state and feeds the bytes to update, which buffers input and runs processBlock on
 * each full 64-byte block. finish then pads the message, appends its bit length and encodes the
 * four state words into 16 digest bytes. 32-bit words live in longs, and only their low 32 bits
 * matter. md5Of uses a fresh instance on each call.
 */
package com.dalretra.tykk.wonhot.tools;

/**
 * MD5 digest of a string, returned as upper-case hex.
 */
public class Md5Hasher {
	public String hexDigest;
	/**
	 * toHex takes the high nibble, then the low one: byte 0xAB (-85) gives "AB".
	 */
	static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',  '5', '6', '7', '8', '9',  'A', 'B', 'C', 'D', 'E',  'F'};

	/**
	 * 64 bytes with only the first set to 0x80; finish feeds the first j of them as padding.
	 */
	static final byte[] PADDING;

	private long[] state = new long[4];

	/**
	 * Message length in bits: low word in count[0], with carries into count[1].
	 */
	private long[] count = new long[2];

	/**
	 * Holds the partial block until 64 bytes have arrived.
	 */
	private byte[] buffer = new byte[64];

	private byte[] digest = new byte[16];

	public Md5Hasher() {
		resetState();
	}

	public static String md5Of(String str) {
		return new Md5Hasher().computeDigest(str);
	}

	/**
	 * Widens a byte to the range 0..255, so -1 becomes 255.
	 */
	public static long toUnsigned(byte b) {
		return (b < 0 ? b & 0xFF : b);
	}

	public static String toHex(byte b) {
		char[] arr = new char[2];
		arr[0] = HEX_DIGITS[(b >>> 4) & 0x0F];
		arr[1] = HEX_DIGITS[(b & 0x0F)];
		return new String(arr);
	}

	public String computeDigest(String str) {
		resetState();
		// getBytes uses the platform default charset, so for non-ASCII text the digest depends on
		// that charset.
		byte[] bytes = str.getBytes();
		update(bytes, bytes.length);
		finish();
		hexDigest = "";
		for (int i = 0; i < 16; ++i)
			hexDigest += toHex(digest[i]);
		return hexDigest;
	}

	private void resetState() {
		// Runs at construction and at the start of each computeDigest, so one instance can hash
		// several strings in turn.
		count[0] = (count[1] = 0L);

		state[0] = 1732584193L;
		state[1] = 4023233417L;
		state[2] = 2562383102L;
		state[3] = 271733878L;
	}

	/**
	 * Decodes the block into 16 little-endian words, runs four rounds of 16 steps and adds the
	 * results into state.
	 */
	private void processBlock(byte[] block) {
		long a = state[0];
		long b = state[1];
		long c = state[2];
		long d = state[3];

		long[] x = new long[16];
		decodeBytes(x, block, 64);

		a = roundF(a, b, c, d, x[0], 7L, 3614090360L);
		d = roundF(d, a, b, c, x[1], 12L, 3905402710L);
		c = roundF(c, d, a, b, x[2], 17L, 606105819L);
		b = roundF(b, c, d, a, x[3], 22L, 3250441966L);
		a = roundF(a, b, c, d, x[4], 7L, 4118548399L);
		d = roundF(d, a, b, c, x[5], 12L, 1200080426L);
		c = roundF(c, d, a, b, x[6], 17L, 2821735955L);
		b = roundF(b, c, d, a, x[7], 22L, 4249261313L);
		a = roundF(a, b, c, d, x[8], 7L, 1770035416L);
		d = roundF(d, a, b, c, x[9], 12L, 2336552879L);
		c = roundF(c, d, a, b, x[10], 17L, 4294925233L);
		b = roundF(b, c, d, a, x[11], 22L, 2304563134L);
		a = roundF(a, b, c, d, x[12], 7L, 1804603682L);
		d = roundF(d, a, b, c, x[13], 12L, 4254626195L);
		c = roundF(c, d, a, b, x[14], 17L, 2792965006L);
		b = roundF(b, c, d, a, x[15], 22L, 1236535329L);

		a = roundG(a, b, c, d, x[1], 5L, 4129170786L);
		d = roundG(d, a, b, c, x[6], 9L, 3225465664L);
		c = roundG(c, d, a, b, x[11], 14L, 643717713L);
		b = roundG(b, c, d, a, x[0], 20L, 3921069994L);
		a = roundG(a, b, c, d, x[5], 5L, 3593408605L);
		d = roundG(d, a, b, c, x[10], 9L, 38016083L);
		c = roundG(c, d, a, b, x[15], 14L, 3634488961L);
		b = roundG(b, c, d, a, x[4], 20L, 3889429448L);
		a = roundG(a, b, c, d, x[9], 5L, 568446438L);
		d = roundG(d, a, b, c, x[14], 9L, 3275163606L);
		c = roundG(c, d, a, b, x[3], 14L, 4107603335L);
		b = roundG(b, c, d, a, x[8], 20L, 1163531501L);
		a = roundG(a, b, c, d, x[13], 5L, 2850285829L);
		d = roundG(d, a, b, c, x[2], 9L, 4243563512L);
		c = roundG(c, d, a, b, x[7], 14L, 1735328473L);
		b = roundG(b, c, d, a, x[12], 20L, 2368359562L);

		a = roundH(a, b, c, d, x[5], 4L, 4294588738L);
		d = roundH(d, a, b, c, x[8], 11L, 2272392833L);
		c = roundH(c, d, a, b, x[11], 16L, 1839030562L);
		b = roundH(b, c, d, a, x[14], 23L, 4259657740L);
		a = roundH(a, b, c, d, x[1], 4L, 2763975236L);
		d = roundH(d, a, b, c, x[4], 11L, 1272893353L);
		c = roundH(c, d, a, b, x[7], 16L, 4139469664L);
		b = roundH(b, c, d, a, x[10], 23L, 3200236656L);
		a = roundH(a, b, c, d, x[13], 4L, 681279174L);
		d = roundH(d, a, b, c, x[0], 11L, 3936430074L);
		c = roundH(c, d, a, b, x[3], 16L, 3572445317L);
		b = roundH(b, c, d, a, x[6], 23L, 76029189L);
		a = roundH(a, b, c, d, x[9], 4L, 3654602809L);
		d = roundH(d, a, b, c, x[12], 11L, 3873151461L);
		c = roundH(c, d, a, b, x[15], 16L, 530742520L);
		b = roundH(b, c, d, a, x[2], 23L, 3299628645L);

		a = roundI(a, b, c, d, x[0], 6L, 4096336452L);
		d = roundI(d, a, b, c, x[7], 10L, 1126891415L);
		c = roundI(c, d, a, b, x[14], 15L, 2878612391L);
		b = roundI(b, c, d, a, x[5], 21L, 4237533241L);
		a = roundI(a, b, c, d, x[12], 6L, 1700485571L);
		d = roundI(d, a, b, c, x[3], 10L, 2399980690L);
		c = roundI(c, d, a, b, x[10], 15L, 4293915773L);
		b = roundI(b, c, d, a, x[1], 21L, 2240044497L);
		a = roundI(a, b, c, d, x[8], 6L, 1873313359L);
		d = roundI(d, a, b, c, x[15], 10L, 4264355552L);
		c = roundI(c, d, a, b, x[6], 15L, 2734768916L);
		b = roundI(b, c, d, a, x[13], 21L, 1309151649L);
		a = roundI(a, b, c, d, x[4], 6L, 4149444226L);
		d = roundI(d, a, b, c, x[11], 10L, 3174756917L);
		c = roundI(c, d, a, b, x[2], 15L, 718787259L);
		b = roundI(b, c, d, a, x[9], 21L, 3951481745L);

		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	private void update(byte[] input, int length) {
		byte[] block = new byte[64];

		// i is the count of bytes already buffered, which is bits/8 mod 64. The bit count then
		// grows by length*8 and carries into count[1] when the low word wraps.
		int i = (int) (count[0] >>> 3) & 0x3F;
		if ((count[0] += (length << 3)) < length << 3)
			count[1] += 1L;
		count[1] += (length >>> 29);

		int j = 64 - i;

		int k = 0;

		// With 10 bytes buffered and 100 new, j=54: 54 bytes complete the buffer, which is
		// processed. The test 54+63<100 fails, so the last 46 bytes go to buffer[0..45]. When
		// length < j, the input is simply appended at i.
		if (length >= j) {
			copyBytes(buffer, input, i, 0, j);
			processBlock(buffer);

			for (k = j; k + 63 < length; k += 64) {
				copyBytes(block, input, 0, k, 64);
				processBlock(block);
			}

			i = 0;
		}

		copyBytes(buffer, input, i, k, length - k);
	}

	private void finish() {
		byte[] bits = new byte[8];

		// The length is captured before padding because the two update calls below raise count.
		encodeLongs(bits, count, 8);

		int i = (int) (count[0] >>> 3) & 0x3F;

		// Pads to 56 mod 64 so the 8 length bytes end a block: 3 buffered bytes need 53 padding
		// bytes, while 60 need 60 and spill into a second block.
		int j = i < 56 ? 56 - i : 120 - i;

		update(PADDING, j);
		update(bits, 8);

		encodeLongs(digest, state, 16);
	}

	private void copyBytes(byte[] output, byte[] input, int outPos, int inPos, int len) {
		for (int i = 0; i < len; ++i)
			output[(outPos + i)] = input[(inPos + i)];
	}

	/**
	 * Writes the low 32 bits of each long as 4 bytes, lowest byte first. len counts bytes, so 8
	 * encodes two words and 16 encodes four.
	 */
	private void encodeLongs(byte[] output, long[] input, int len) {
		int j = 0;
		for (int i = 0; i < len; i += 4) {
			output[i] = ((byte) (int) (input[j] & 0xFF));
			output[(i + 1)] = ((byte) (int) (input[j] >>> 8 & 0xFF));
			output[(i + 2)] = ((byte) (int) (input[j] >>> 16 & 0xFF));
			output[(i + 3)] = ((byte) (int) (input[j] >>> 24 & 0xFF));

			++j;
		}
	}

	/**
	 * Inverse of encodeLongs: each 4 bytes become one unsigned little-endian word, so 64 bytes
	 * fill 16 words.
	 */
	private void decodeBytes(long[] output, byte[] input, int len) {
		int j = 0;
		for (int i = 0; i < len; i += 4) {
			output[j] = (toUnsigned(input[i]) | toUnsigned(input[(i + 1)]) << 8
					| toUnsigned(input[(i + 2)]) << 16 | toUnsigned(input[(i + 3)]) << 24);

			++j;
		}
	}

	private long md5F(long x, long y, long z) {
		return (x & y | (x ^ 0xFFFFFFFF) & z);
	}

	private long md5G(long x, long y, long z) {
		return (x & z | y & (z ^ 0xFFFFFFFF));
	}

	private long md5H(long x, long y, long z) {
		return (x ^ y ^ z);
	}

	private long md5I(long x, long y, long z) {
		return (y ^ (x | (z ^ 0xFFFFFFFF)));
	}

	/**
	 * Each round helper returns b + rotl(a + f(b,c,d) + x + ac, s), with the sum cut to 32 bits by
	 * the int cast before rotating. Any high bits left in the long are later dropped by the 0xFF
	 * masks in encodeLongs.
	 */
	private long roundF(long a, long b, long c, long d, long x, long s, long ac) {
		long l = b + ((int) (a + md5F(b, c, d) + x + ac) << (int) s | (int) (a + md5F(
				b, c, d) + x + ac) >>> (int) (32L - s));

		return l;
	}

	private long roundG(long a, long b, long c, long d, long x, long s, long ac) {
		long l = b + ((int) (a + md5G(b, c, d) + x + ac) << (int) s | (int) (a + md5G(
				b, c, d) + x + ac) >>> (int) (32L - s));

		return l;
	}

	private long roundH(long a, long b, long c, long d, long x, long s, long ac) {
		long l = b + ((int) (a + md5H(b, c, d) + x + ac) << (int) s | (int) (a + md5H(
				b, c, d) + x + ac) >>> (int) (32L - s));

		return l;
	}

	private long roundI(long a, long b, long c, long d, long x, long s, long ac) {
		long l = b + ((int) (a + md5I(b, c, d) + x + ac) << (int) s | (int) (a + md5I(
				b, c, d) + x + ac) >>> (int) (32L - s));

		return l;
	}

	static {
		byte[] arrayOfByte = new byte[64];

		arrayOfByte[0] = -128;

		PADDING = arrayOfByte;
	}
}
