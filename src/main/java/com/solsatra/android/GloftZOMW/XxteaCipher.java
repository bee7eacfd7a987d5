/*
 * Byte-array routine built on 32-bit words. decrypt packs the data and key into little-endian
 * ints, runs a number of mixing rounds over the data words using the key, and unpacks the words
 * back to bytes. hexToBytes turns a hex string into bytes.
 */
package com.solsatra.android.GloftZOMW;

public final class XxteaCipher
{
  static
  {
    char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
  }

  public static byte[] decrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    // An empty input is returned as it is.
    if (paramArrayOfByte1.length != 0)
    {
      // The data gets an extra trailing word holding its byte length, so any non-empty input has
      // at least two words and the rounds always run; for example, 5 bytes become 3 words.
      int[] arrayOfInt1 = toIntArray(paramArrayOfByte1, true, null);
      int[] arrayOfInt2 = toIntArray(paramArrayOfByte2, false, null);
      int last = arrayOfInt1.length - 1;
      if (last > 0)
      {
        int[] arrayOfInt3;
        // Keys shorter than four words are zero-padded; only the first four key words are ever
        // indexed.
        if (arrayOfInt2.length < 4)
        {
          arrayOfInt3 = new int[4];
          System.arraycopy(arrayOfInt2, 0, arrayOfInt3, 0, arrayOfInt2.length);
        }
        else
        {
          arrayOfInt3 = arrayOfInt2;
        }
        int z = arrayOfInt1[last];
        // The round count is 6 + 52/words; for example, 3 words give 6 + 17 = 23 rounds.
        int rounds = 52 / (last + 1) + 6;
        int sum = 0;
        while (true)
        {
          // The check reads the count before it is decremented, so the body runs exactly rounds
          // times.
          int remaining = rounds - 1;
          if (rounds <= 0) {
            break;
          }
          sum -= 1640531527;
          // Two bits of the running sum, combined with the word position, pick which key word each
          // step uses.
          int e = sum >>> 2 & 3;
          int p;
          for (p = 0; p < last; p++)
          {
            int y = arrayOfInt1[p + 1];
            int current = arrayOfInt1[p];
            z = ((z ^ arrayOfInt3[p & 3 ^ e]) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) + current;
            arrayOfInt1[p] = z;
          }
          int y = arrayOfInt1[0];
          // The last word wraps around and mixes with the first word.
          z = arrayOfInt1[last] + ((arrayOfInt3[p & 3 ^ e] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
          arrayOfInt1[last] = z;
          rounds = remaining;
        }
      }
      // The output has four bytes per word, including the length word; for example, 5 input bytes
      // give 12 output bytes.
      int byteCount = arrayOfInt1.length << 2;
      paramArrayOfByte1 = new byte[byteCount];
      for (int i = 0; i < byteCount; i++) {
        paramArrayOfByte1[i] = ((byte)(arrayOfInt1[(i >>> 2)] >>> ((i & 0x3) << 3)));
      }
    }
    return paramArrayOfByte1;
  }
  
  // Packs bytes little-endian into ints; with paramBoolean the byte length is appended as an extra element.
  private static int[] toIntArray(byte[] paramArrayOfByte, boolean paramBoolean, int[] paramArrayOfInt)
  {
    int i;
    // Rounds the word count up; for example, 5 bytes need 2 words.
    if ((paramArrayOfByte.length & 0x3) == 0) {
      i = paramArrayOfByte.length >>> 2;
    } else {
      i = 1 + (paramArrayOfByte.length >>> 2);
    }
    int[] arrayOfInt;
    if (paramBoolean)
    {
      arrayOfInt = new int[i + 1];
      arrayOfInt[i] = paramArrayOfByte.length;
    }
    else
    {
      arrayOfInt = new int[i];
    }
    int arrayLength = paramArrayOfByte.length;
    for (int j = 0; j < arrayLength; j++) {
      arrayOfInt[(j >>> 2)] |= (paramArrayOfByte[j] & 0xFF) << ((j & 0x3) << 3);
    }
    return arrayOfInt;
  }
  
  public static byte[] hexToBytes(String paramString)
  {
    byte[] localObject = null;
    try
    {
      // An odd-length string drops its last character; any parse error or a null input returns
      // null.
      byte[] arrayOfByte = new byte[paramString.length() >> 1];
      int i = 0;
      while (i < arrayOfByte.length)
      {
        arrayOfByte[i] = ((byte)Integer.parseInt(paramString.substring(i << 1, 2 + (i << 1)), 16));
        i++;
      }
      localObject = arrayOfByte;
    }
    catch (Exception localException)
    {
      return localObject;
    }
    return localObject;
  }
}
