package com.solsatra.android.GloftZOMW.S800x480;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;

/**
 * Online helpers: log, seed collection, the key stream cipher for stored profiles (SHA-1 of key and
 * block counter, XORed in), text encoding of bytes, and flags the menus read.
 */
final class Entropy
{
  // Set by MdcChecker from the wrapper's "mdc" feature.
  static boolean mdcEnabled = false;
  // Server text shown by the update prompt; empty shows the default text.
  static String updateMessage = "";

  static void log(String message)
  {
    Log.i("Online", message);
  }

  /** Mixes clocks, memory and thread state into a seed for CipherRandom. */
  static long collectSeed()
  {
    Runtime rt = Runtime.getRuntime();
    long seed = System.currentTimeMillis();
    seed = seed * 31 + System.nanoTime();
    seed = seed * 31 + rt.freeMemory();
    seed = seed * 31 + System.identityHashCode(Thread.currentThread());
    seed = seed * 31 + System.identityHashCode(new Object());
    return seed;
  }

  /** Writes the int big-endian at the offset. */
  static void writeInt(int value, byte[] buf, int offset)
  {
    buf[offset] = (byte) (value >>> 24);
    buf[offset + 1] = (byte) (value >>> 16);
    buf[offset + 2] = (byte) (value >>> 8);
    buf[offset + 3] = (byte) value;
  }

  /** A null key leaves the data as it is. */
  static byte[] encrypt(byte[] data, String key)
  {
    return xorKeyStream(data, key);
  }

  static byte[] decrypt(byte[] data, String key)
  {
    return xorKeyStream(data, key);
  }

  private static byte[] xorKeyStream(byte[] data, String key)
  {
    byte[] out = new byte[data.length];
    System.arraycopy(data, 0, out, 0, data.length);
    if (key == null) {
      return out;
    }
    byte[] keyBytes = key.getBytes();
    StreamCipher sha = new StreamCipher();
    byte[] block = new byte[20];
    byte[] counter = new byte[4];
    for (int i = 0; i < out.length; i++) {
      if (i % 20 == 0) {
        sha.updateBlock(keyBytes, 0, keyBytes.length);
        writeInt(i / 20, counter, 0);
        sha.updateBlock(counter, 0, 4);
        sha.doFinal(block);
      }
      out[i] ^= block[i % 20];
    }
    return out;
  }

  static String encode(byte[] data)
  {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  static byte[] decode(String text) throws IOException
  {
    try {
      return Base64.decode(text, Base64.NO_WRAP);
    } catch (IllegalArgumentException e) {
      throw new IOException("bad encoding: " + e.getMessage());
    }
  }
}
