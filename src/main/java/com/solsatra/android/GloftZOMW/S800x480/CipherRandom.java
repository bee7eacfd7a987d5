/*
 * Replaces Random's generator with a StreamCipher: each 20-byte output block comes from feeding a
 * rising block counter, the previous output block and the key buffer into the cipher. The key
 * buffer is re-derived every reseedInterval blocks from a separate counter, and setSeed mixes
 * seeds into it. fillBytes works under the instance lock, and nextInt and next build on it.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import java.util.Random;

public final class CipherRandom extends Random {
    private static long reseedInterval = 10;
    private StreamCipher cipher = new StreamCipher();
    private byte[] keyBuffer = new byte[20];
    private long keyCounter = 1;
    private byte[] outputBuffer = new byte[20];
    private long blockCounter = 1;

    public CipherRandom() {
        // Random's constructor may call the overridden setSeed before these fields are set; a seed
        // of 0 turns that call into a no-op.
        super(0);
        setSeed(Entropy.collectSeed());
    }

    // Produces the next output block; the key state is re-mixed every reseedInterval blocks.
    private void refill() {
        feedCounter(this.blockCounter++);
        this.cipher.updateBlock(this.outputBuffer, 0, this.outputBuffer.length);
        this.cipher.updateBlock(this.keyBuffer, 0, this.keyBuffer.length);
        this.cipher.doFinal(this.outputBuffer);

        // With an interval of 10 this runs when the counter reaches 10, 20, 30 and so on.
        if (this.blockCounter % reseedInterval == 0) {
            this.cipher.updateBlock(this.keyBuffer, 0, this.keyBuffer.length);
            feedCounter(this.keyCounter++);
            this.cipher.doFinal(this.keyBuffer);
        }
    }

    /**
     * Feeds all 8 bytes, lowest first: 0x0102 gives 02, 01, then six zero bytes.
     */
    private void feedCounter(long counter) {
        for (int i = 0; i != 8; i++) {
            this.cipher.update((byte) (int) counter);
            counter >>>= 8;
        }
    }

    public final void fillBytes(byte[] bytes) {
        int length = bytes.length;
        synchronized (this) {
            // Each call starts on a fresh block, so a 45-byte request uses three 20-byte blocks
            // and discards the last 15 bytes.
            refill();
            int srcOffset = 0;
            int index = 0;
            while (srcOffset != length) {
                if (index == this.outputBuffer.length) {
                    refill();
                    index = 0;
                }
                bytes[srcOffset] = this.outputBuffer[index];
                srcOffset++;
                index++;
            }
        }
    }

    @Override
    public final int nextInt() {
        int rnd = 0;
        byte[] rb = new byte[4];
        fillBytes(rb);
        for (int i = 0; i < 4; i++) {
            rnd = (rnd << 8) + (rb[i] & 255);
        }
        return rnd;
    }

    @Override
    protected final int next(int bits) {
        // Takes the top bits of a cipher-derived int, so the inherited methods draw from the cipher.
        return nextInt() >>> (32 - bits);
    }

    @Override
    public final void setSeed(long seed) {
        if (seed != 0) {
            synchronized (this) {
                feedCounter(seed);
                this.cipher.updateBlock(this.keyBuffer, 0, this.keyBuffer.length);
                this.cipher.doFinal(this.keyBuffer);
            }
        }
    }
}
