package com.solsatra.android.GloftZOMW.S800x480;

/** Implementation of the Secure Hash Algorithm (SHA-1) as defined in NIST FIPS 180-1. */
public final class StreamCipher
{

	/* Table of 64 round constants; not used by the SHA-1 rounds below. */
	private static final int[] ROUND_CONSTANTS = {1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993,
			-1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090,
			-1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692,
			1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993,
			338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259,
			-1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734,
			506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815,
			-2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};

	/** Number of words in a block of input data (16 words or 64 bytes). */
	private static final int BLOCK_WORDS = 16;
	private int reserved = 0;
	
	// Five words of saved state data (160 bits).
	private int h0, h1, h2, h3, h4;

	/** Counter for number of bytes read so far (could be>2^32). */
	private long byteCount;

	/** Message schedule; the first 16 words hold the current block. */
	private int[] schedule = new int[80];

	/** Bytes of a word that is not yet complete. */
	private byte[] block = new byte[4];

	/** Index of the next word to fill in the current block. */
	private int wordPos;

	/** Number of bytes held in the partial word buffer. */
	private int blockPos = 0;

	/**
	 * Creates the object and resets it to the standard state.
	 */
	public StreamCipher() { reset(); }

	/** Resets to standard state. */
	private void reset() {
		byteCount = 0;
		blockPos  = 0;
		for (int b = 0; b < block.length; b++) block[b] = 0;

		h0 = 0x67452301;
		h1 = 0xEFCDAB89;
		h2 = 0x98BADCFE;
		h3 = 0x10325476;
		h4 = 0xC3D2E1F0;
		clearWords();
	}

	/** Clear the internal word storage. */
	private void clearWords() {
		wordPos = 0;
		for (int i = 0; i < BLOCK_WORDS; i++) schedule[i] = 0;
	}

	/** Processes one block of 16 words. */
	private void processBlock() {

		// Expand the block into the 80-word schedule.
		for (int i = 16; i < 80; i++)
	    {
			int wi = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
			schedule[i] = (wi>>>31)|(wi)<<1;    
	    }

		// Working copy of the state; the five variables swap roles each step.
		int a = h0, b = h1, c = h2, d = h3, e = h4;
		int dst = 0;

		// First stage.
		for (int i = 0; i < 4; i++) {
			e += ((a << 5) | (a >>> 27)) + choose(b, c, d) + schedule[dst++] + 0x5A827999;
			b = (b >>> 2) | (b << 30);
			d += ((e << 5) | (e >>> 27)) + choose(a, b, c) + schedule[dst++] + 0x5A827999;
			a = (a >>> 2) | (a << 30);
			c += ((d << 5) | (d >>> 27)) + choose(e, a, b) + schedule[dst++] + 0x5A827999;
			e = (e >>> 2) | (e << 30);
			b += ((c << 5) | (c >>> 27)) + choose(d, e, a) + schedule[dst++] + 0x5A827999;
			d = (d >>> 2) | (d << 30);
			a += ((b << 5) | (b >>> 27)) + choose(c, d, e) + schedule[dst++] + 0x5A827999;
			c = (c >>> 2) | (c << 30);
		}

		// Second stage.
		for (int i = 0; i < 4; i++) {
			e += ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + schedule[dst++] + 0x6ED9EBA1;
			b = (b >>> 2) | (b << 30);
			d += ((e << 5) | (e >>> 27)) + (a ^ b ^ c) + schedule[dst++] + 0x6ED9EBA1;
			a = (a >>> 2) | (a << 30);
			c += ((d << 5) | (d >>> 27)) + (e ^ a ^ b) + schedule[dst++] + 0x6ED9EBA1;
			e = (e >>> 2) | (e << 30);
			b += ((c << 5) | (c >>> 27)) + (d ^ e ^ a) + schedule[dst++] + 0x6ED9EBA1;
			d = (d >>> 2) | (d << 30);
			a += ((b << 5) | (b >>> 27)) + (c ^ d ^ e) + schedule[dst++] + 0x6ED9EBA1;
			c = (c >>> 2) | (c << 30);
		}

		// Third stage.
		for (int i = 0; i < 4; i++) {
			e += ((a << 5) | (a >>> 27)) + majority(b, c, d) + schedule[dst++] + 0x8F1BBCDC;
			b = (b >>> 2) | (b << 30);
			d += ((e << 5) | (e >>> 27)) + majority(a, b, c) + schedule[dst++] + 0x8F1BBCDC;
			a = (a >>> 2) | (a << 30);
			c += ((d << 5) | (d >>> 27)) + majority(e, a, b) + schedule[dst++] + 0x8F1BBCDC;
			e = (e >>> 2) | (e << 30);
			b += ((c << 5) | (c >>> 27)) + majority(d, e, a) + schedule[dst++] + 0x8F1BBCDC;
			d = (d >>> 2) | (d << 30);
			a += ((b << 5) | (b >>> 27)) + majority(c, d, e) + schedule[dst++] + 0x8F1BBCDC;
			c = (c >>> 2) | (c << 30);
		}

		// Fourth stage.
		for (int i =0; i <=3; i++) {
			e += ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + schedule[dst++] + 0xCA62C1D6;
			b = (b >>> 2) | (b << 30);
			d += ((e << 5) | (e >>> 27)) + (a ^ b ^ c) + schedule[dst++] + 0xCA62C1D6;
			a = (a >>> 2) | (a << 30);
			c += ((d << 5) | (d >>> 27)) + (e ^ a ^ b) + schedule[dst++] + 0xCA62C1D6;
			e = (e >>> 2) | (e << 30);
			b += ((c << 5) | (c >>> 27)) + (d ^ e ^ a) + schedule[dst++] + 0xCA62C1D6;
			d = (d >>> 2) | (d << 30);
			a += ((b << 5) | (b >>> 27)) + (c ^ d ^ e) + schedule[dst++] + 0xCA62C1D6;
			c = (c >>> 2) | (c << 30);
		}
		// Update the state.
		h0 += a;
		h1 += b;
		h2 += c;
		h3 += d;
		h4 += e;

		// The caller will expect us to be ready for more input.
		clearWords();
	}

	/**
	 * Loads four bytes as the next big-endian word. Once 16 words have
	 * been read then the block is processed.
	 */
	private void loadWord(byte[] buf, int offset) {
		schedule[wordPos] = (((((buf[offset] & 0xFF) << 24) |
		                     ((buf[offset + 1] & 0xFF) << 16)) |
		                    ((buf[offset + 2] & 0xFF) << 8)) |
		                   ( buf[offset + 3] & 0xFF));
		wordPos++;
		if (wordPos == BLOCK_WORDS) processBlock();
	}

	private static int majority(int b, int c, int d) {
		return b&c | b&d | c&d;
	}

	private static int choose(int b, int c, int d) {
		return b&c | d&~b;
	}

	/** Adds a single character to the data source. */
	public final void update(byte b) {
		block[blockPos++] = b;
		if (blockPos == block.length) {
			loadWord(block, 0);
			blockPos = 0;
		}
		byteCount += 1;
	}

	/** Adds a character buffer to the data source. */
	public final void updateBlock(byte[] buf, int offset, int len) {

		// First complete a partly filled word.
		for (; blockPos != 0 && len > 0; len--) update(buf[offset++]);

		// Process complete words.
		while (len > block.length) {
			loadWord(buf, offset);
			offset += block.length;
			len -= block.length;
			byteCount += block.length;
		}

		// Remaining bytes.
		for (; len > 0; len--) update(buf[offset++]);
	}

	/** Completes the computation. */
	public final int doFinal(byte[] buf) {
		long bitCount = byteCount * 8;

		// Message must be padded with single 1 followed by 0's.
		update((byte ) -128);
		while (blockPos != 0) update((byte ) 0);

		// If we can't fit 64 bits into this block then do 2 of them.
		if (wordPos> BLOCK_WORDS - 2) processBlock();

		// Put the bit length in the final 2 words.
		schedule[BLOCK_WORDS - 2] = (int ) (bitCount >>> 32); // Hi word.
		schedule[BLOCK_WORDS - 1] = (int ) bitCount;          // Lo word.
		processBlock();

		// Output the state.
		Entropy.writeInt(h0, buf, 0);
		Entropy.writeInt(h1, buf, 4);
		Entropy.writeInt(h2, buf, 8);
		Entropy.writeInt(h3, buf, 12);
		Entropy.writeInt(h4, buf, 16);
		reset();
		return 20;
	}
}
